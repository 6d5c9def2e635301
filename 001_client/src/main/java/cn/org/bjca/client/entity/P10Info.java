package cn.org.bjca.client.entity;

/**
 * A certificate request made by the server for a session key pair: the key pair's ID and the
 * PKCS#10 request.
 */
public class P10Info {

	private String keyPairID;

	private byte[] p10Data;

	public String getKeyPairID() {
		return keyPairID;
	}

	public void setKeyPairID(String keyPairID) {
		this.keyPairID = keyPairID;
	}

	public byte[] getP10Data() {
		return p10Data;
	}

	public void setP10Data(byte[] p10Data) {
		this.p10Data = p10Data;
	}
}

package cn.org.bjca.client.valuebean;

/**
 * What an attached PKCS#7 signature file holds: the signer certificate (Base64), the signed
 * content and the signature value (Base64).
 */
public class P7SignInfo {

	private String base64Cert;

	private byte[] oriDataBytes;

	private String signedData;

	public String getBase64Cert() {
		return base64Cert;
	}

	public void setBase64Cert(String base64Cert) {
		this.base64Cert = base64Cert;
	}

	public byte[] getOriDataBytes() {
		return oriDataBytes;
	}

	public void setOriDataBytes(byte[] oriDataBytes) {
		this.oriDataBytes = oriDataBytes;
	}

	public String getSignedData() {
		return signedData;
	}

	public void setSignedData(String signedData) {
		this.signedData = signedData;
	}
}

package cn.org.bjca.client.valuebean;

/**
 * The parts of an attached PKCS#7 signature read from a stream: the signer certificate, its
 * digest algorithm ("SM3", "SHA1" or "SHA256"), where the signed content lies in the stream
 * (byte offset and length) and the same signature in detached form.
 */
public class P7AttachInfo {

	private final byte[] certBytes;

	private final String digestAlg;

	private final long oriDataIndex;

	private final int oriDataLen;

	private final byte[] p7DetachSign;

	public P7AttachInfo(byte[] certBytes, String digestAlg, long oriDataIndex, int oriDataLen, byte[] p7DetachSign) {
		this.certBytes = certBytes;
		this.digestAlg = digestAlg;
		this.oriDataIndex = oriDataIndex;
		this.oriDataLen = oriDataLen;
		this.p7DetachSign = p7DetachSign;
	}

	public byte[] getCertBytes() {
		return certBytes;
	}

	public String getDigestAlg() {
		return digestAlg;
	}

	public long getOriDataIndex() {
		return oriDataIndex;
	}

	public int getOriDataLen() {
		return oriDataLen;
	}

	public byte[] getP7DetachSign() {
		return p7DetachSign;
	}
}

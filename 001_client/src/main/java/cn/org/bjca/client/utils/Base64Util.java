package cn.org.bjca.client.utils;

import org.bouncycastle.util.encoders.Base64;

/**
 * Standard Base64 (RFC 4648, with padding). Decoding skips whitespace and line breaks.
 */
public class Base64Util {

	/** Null in, null out. */
	public String BJS_EncodeBase64(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.toBase64String(data);
	}

	/** Null in, null out; text that is not Base64 throws DecoderException (unchecked). */
	public byte[] BJS_DecodeBase64(String data) {
		if (data == null) {
			return null;
		}
		return Base64.decode(data);
	}
}

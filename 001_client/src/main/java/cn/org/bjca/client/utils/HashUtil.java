package cn.org.bjca.client.utils;

import bjca.org.util.LoggerUtil;
import cn.org.bjca.client.utils.sm3Util.SM3Digest;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

/**
 * Local digests of data, files and streams. alg is "SHA1" ("SHA-1"), "SHA256" ("SHA-256") or
 * "SM3". For SM3, a pubKeyInfo of the form b64(X)###b64(Y)###b64(userID) (X and Y as
 * BigInteger.toByteArray bytes) gives SM3(Z || M), the digest an SM2 signature is made on; a
 * null pubKeyInfo gives the plain digest, as it does for the other algorithms. Every method
 * returns null (and logs why) on an unknown algorithm, a malformed pubKeyInfo or a read error.
 */
public class HashUtil {

	private static final int BUFFER_SIZE = 64 * 1024;

	public static byte[] hash(String alg, byte[] data, String pubKeyInfo) {
		Digest digest = newDigest(alg, pubKeyInfo);
		if (digest == null || data == null) {
			return null;
		}
		digest.update(data, 0, data.length);
		return doFinal(digest);
	}

	public static byte[] hashByFile(String alg, String path, String pubKeyInfo) {
		Digest digest = newDigest(alg, pubKeyInfo);
		if (digest == null || path == null) {
			return null;
		}
		try (InputStream in = new FileInputStream(path)) {
			byte[] buf = new byte[BUFFER_SIZE];
			int n;
			while ((n = in.read(buf)) > 0) {
				digest.update(buf, 0, n);
			}
			return doFinal(digest);
		} catch (IOException e) {
			LoggerUtil.errorlog("hashByFile: can't read " + path, e);
			return null;
		}
	}

	/** Digest of the next len bytes of the stream; null when the stream ends before them. */
	public static byte[] hashByStream(String alg, BufferedInputStream in, int len, String pubKeyInfo) {
		Digest digest = newDigest(alg, pubKeyInfo);
		if (digest == null || in == null) {
			return null;
		}
		try {
			byte[] buf = new byte[BUFFER_SIZE];
			int left = len;
			while (left > 0) {
				int n = in.read(buf, 0, Math.min(buf.length, left));
				if (n < 0) {
					LoggerUtil.errorlog("hashByStream: the stream ended " + left + " bytes early");
					return null;
				}
				digest.update(buf, 0, n);
				left -= n;
			}
			return doFinal(digest);
		} catch (IOException e) {
			LoggerUtil.errorlog("hashByStream: read error", e);
			return null;
		}
	}

	private static Digest newDigest(String alg, String pubKeyInfo) {
		if ("SHA1".equalsIgnoreCase(alg) || "SHA-1".equalsIgnoreCase(alg)) {
			return new SHA1Digest();
		}
		if ("SHA256".equalsIgnoreCase(alg) || "SHA-256".equalsIgnoreCase(alg)) {
			return new SHA256Digest();
		}
		if (!"SM3".equalsIgnoreCase(alg)) {
			LoggerUtil.errorlog("unsupported hash algorithm: " + alg);
			return null;
		}
		if (pubKeyInfo == null) {
			return new SM3Digest();
		}
		String[] parts = pubKeyInfo.split("###", -1);
		if (parts.length != 3) {
			LoggerUtil.errorlog("public key info is not X###Y###ID: " + pubKeyInfo);
			return null;
		}
		try {
			Base64Util b64 = new Base64Util();
			DigestUtil digest = new DigestUtil();
			digest.addId(new BigInteger(b64.BJS_DecodeBase64(parts[0])),
					new BigInteger(b64.BJS_DecodeBase64(parts[1])), b64.BJS_DecodeBase64(parts[2]));
			return digest;
		} catch (RuntimeException e) {
			LoggerUtil.errorlog("bad public key info: " + pubKeyInfo, e);
			return null;
		}
	}

	private static byte[] doFinal(Digest digest) {
		byte[] out = new byte[digest.getDigestSize()];
		digest.doFinal(out, 0);
		return out;
	}
}

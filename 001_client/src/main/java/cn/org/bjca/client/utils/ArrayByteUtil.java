package cn.org.bjca.client.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * The number forms of the server's replies: int as 4 bytes big-endian, long as 8 bytes
 * big-endian, boolean as 1 byte (1 true, 0 false), and objects in Java serialization.
 */
public class ArrayByteUtil {

	public static byte[] intToByte(int v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}

	/** The first 4 bytes, big-endian (fewer bytes are read as the low ones). */
	public static int byteToInt(byte[] b) {
		return (int) toNumber(b, 4);
	}

	public static byte[] longToByte(long v) {
		byte[] b = new byte[8];
		for (int i = 7; i >= 0; i--) {
			b[i] = (byte) v;
			v >>>= 8;
		}
		return b;
	}

	/** The first 8 bytes, big-endian (fewer bytes are read as the low ones). */
	public static long byteToLong(byte[] b) {
		return toNumber(b, 8);
	}

	/** True when the first byte is nonzero; false for null or empty. */
	public static boolean byteToBoolean(byte[] b) {
		return b != null && b.length > 0 && b[0] != 0;
	}

	/**
	 * Reads a Java-serialized object. Only byte arrays (byte[], byte[][]) are accepted, the one
	 * kind of object the server sends this way.
	 */
	public static Object bytesToObject(byte[] b) throws IOException, ClassNotFoundException {
		InputStream bytes = new ByteArrayInputStream(b);
		ObjectInputStream in = new ObjectInputStream(bytes) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!"[B".equals(desc.getName()) && !"[[B".equals(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "not a byte array");
				}
				return super.resolveClass(desc);
			}
		};
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/** The digest of a file, as HashUtil.hashByFile computes it; the key type "RSA" hashes with SHA1. */
	public byte[] hashFile(String alg, String path, String pubKeyInfo) {
		return HashUtil.hashByFile("RSA".equalsIgnoreCase(alg) ? "SHA1" : alg, path, pubKeyInfo);
	}

	private static long toNumber(byte[] b, int size) {
		long v = 0;
		for (int i = 0; i < Math.min(size, b.length); i++) {
			v = (v << 8) | (b[i] & 0xFF);
		}
		return v;
	}
}

package cn.org.bjca.client.utils;

import bjca.org.util.LoggerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Decrypts, within this process, a file made by SecurityEngineDeal.encryptFile(key, in, out):
 * the whole file in ECB mode with PKCS#5 padding, SM4 for a 16-byte key and 3DES for a 24-byte
 * key (the server's symmetric encryption, code 14; the large-file path of encryptFile gives the
 * same bytes, since unpadded ECB blocks followed by a padded last part are one ECB run).
 */
public class LocalCipherUtil {

	/**
	 * @param key the key in Base64 (16 or 24 bytes)
	 * @return true when outPath holds the plain file; on failure false, and a partly written outPath is removed
	 */
	public static boolean decryptFileLocal(String key, String inPath, String outPath) {
		if (key == null || inPath == null || outPath == null) {
			LoggerUtil.errorlog("decryptFileLocal: key, inPath or outPath is null");
			return false;
		}
		boolean started = false;
		try {
			byte[] keyBytes = new Base64Util().BJS_DecodeBase64(key);
			BlockCipher engine;
			if (keyBytes.length == 16) {
				engine = new SM4Engine();
			} else if (keyBytes.length == 24) {
				engine = new DESedeEngine();
			} else {
				LoggerUtil.errorlog("decryptFileLocal: unsupported key length " + keyBytes.length);
				return false;
			}
			PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(engine, new PKCS7Padding());
			cipher.init(false, new KeyParameter(keyBytes));
			try (InputStream in = new FileInputStream(inPath)) {
				try (OutputStream out = new FileOutputStream(outPath)) {
					started = true;
					byte[] buf = new byte[64 * 1024];
					byte[] plain = new byte[buf.length + 2 * engine.getBlockSize()];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(plain, 0, cipher.processBytes(buf, 0, n, plain, 0));
					}
					out.write(plain, 0, cipher.doFinal(plain, 0));
				}
			}
			return true;
		} catch (Exception e) {
			LoggerUtil.errorlog("decryptFileLocal: can't decrypt " + inPath, e);
			if (started) {
				new File(outPath).delete();
			}
			return false;
		}
	}
}

package cn.org.bjca.client.utils;

import bjca.org.util.LoggerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads and writes whole files. Failures are logged, not thrown.
 */
public class FileUtil {

	/** True when the path names an existing, readable file. */
	public boolean checkFilePath(String path) {
		if (path == null || path.length() == 0) {
			LoggerUtil.errorlog("file path is empty");
			return false;
		}
		File file = new File(path);
		if (!file.isFile() || !file.canRead()) {
			LoggerUtil.errorlog("not a readable file: " + path);
			return false;
		}
		return true;
	}

	/** The whole content of the file, or null when it can't be read (or is 2 GB or more). */
	public byte[] readFile(String path) {
		if (!checkFilePath(path)) {
			return null;
		}
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			if (file.length() > Integer.MAX_VALUE) {
				LoggerUtil.errorlog("file too large to read at once: " + path);
				return null;
			}
			byte[] data = new byte[(int) file.length()];
			file.readFully(data);
			return data;
		} catch (IOException e) {
			LoggerUtil.errorlog("can't read file " + path, e);
			return null;
		}
	}

	/** Writes data to the file, replacing it. 0 on success, 1 on failure. */
	public int writeFile(byte[] data, String path) {
		if (data == null || path == null) {
			LoggerUtil.errorlog("writeFile: data or path is null");
			return 1;
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
			return 0;
		} catch (IOException e) {
			LoggerUtil.errorlog("can't write file " + path, e);
			return 1;
		}
	}
}

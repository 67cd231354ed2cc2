/*
 * Static helpers that work on file paths: the external storage root, creating, deleting and
 * checking files, a file's size and its MD5 checksum. No state is kept between calls.
 */
package com.fenbevel.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件操作工具类
 */
public class ToolFileHandler {

	/**
	 * 取得SD卡根目录
	 *
	 * @return 路径, SD卡不可用时返回null
	 */
	public static String getSDRootPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean createDir(String path) {
		File dir = new File(path);
		// Returns true whenever something already exists at the path, even a plain file.
		return dir.exists() || dir.mkdirs();
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		// A missing file returns false, the same as a delete that fails.
		return file.exists() && file.delete();
	}

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/**
	 * @return 文件大小(字节)
	 */
	public static long getFileSizes(String path) {
		// File.length gives 0 for a missing file.
		return new File(path).length();
	}

	/**
	 * @return 文件的md5(十六进制), 出错返回null
	 */
	public static String md5sum(String path) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md.update(buf, 0, n);
			}
			in.close();
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// %02x keeps leading zeros, so the 16-byte digest always gives 32 hex characters.
				// For example, byte 0x0a gives "0a".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

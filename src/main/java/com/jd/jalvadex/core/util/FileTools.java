package com.jd.jalvadex.core.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import cn.drarito.framework.base.file.FileUtil;

/**
 * File helpers. A path that does not start with "/" is taken relative to the SD card root
 * (getSDPath), so "app/cache/1" and getSDPath() + "/app/cache/1" name the same file. Text is
 * written as UTF-8.
 */
public class FileTools {

	/**
	 * Root of the external storage, or null when it is not mounted read-write.
	 */
	public static String getSDPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = Environment.getExternalStorageDirectory();
		return dir == null ? null : dir.getPath();
	}

	private static File toFile(String path) {
		if (path.startsWith("/")) {
			return new File(path);
		}
		String sdPath = getSDPath();
		return sdPath == null ? new File(path) : new File(sdPath, path);
	}

	/**
	 * Writes content to the file, creating missing parent directories. With append false an
	 * existing file is replaced. Returns false if anything fails.
	 */
	public static boolean writeFile(String filePath, String content, boolean append) {
		File file = toFile(filePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			return false;
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
			writer.write(content == null ? "" : content);
			writer.flush();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Whole file content decoded with the given charset, or null when the file does not exist.
	 */
	public static StringBuilder readFile(String filePath, String charsetName) throws IOException {
		File file = toFile(filePath);
		if (!file.isFile()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		Reader reader = null;
		try {
			reader = new InputStreamReader(new FileInputStream(file), charsetName);
			char[] buf = new char[1024];
			int len;
			while ((len = reader.read(buf)) != -1) {
				sb.append(buf, 0, len);
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return sb;
	}

	/**
	 * Names (not paths) of the entries in the directory, or null when it is not a directory.
	 */
	public static String[] readFileToList(String dirPath) {
		File dir = toFile(dirPath);
		if (!dir.isDirectory()) {
			return null;
		}
		return dir.list();
	}

	public static void delFile(String filePath) {
		File file = toFile(filePath);
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * The file's bytes as standard Base64 on one line.
	 */
	public static String encodeBase64File(String filePath) throws IOException {
		InputStream in = null;
		try {
			in = new FileInputStream(toFile(filePath));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return Base64.encode(out.toByteArray());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Deletes everything inside the directory, recursively, and keeps the directory itself. A
	 * plain file at the path is deleted.
	 */
	public void deleteAllFile(String path) {
		File dir = toFile(path);
		if (!dir.isDirectory()) {
			dir.delete();
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			FileUtil.deleteDir(child);
			child.delete();
		}
	}
}

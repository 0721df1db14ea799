/*
 * Reads file sizes, checks whether a path holds anything, and deletes single files or whole
 * directory trees. Failures are logged or returned as false rather than thrown. deleteFile checks
 * whether the path is a directory and calls deleteDirectory or deleteSingleFile. deleteDirectory
 * recurses depth-first and removes every child before the directory itself.
 */
package com.welretix.file;

import com.welretix.util.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {
	/**
	 * Returns 0 both when the path does not exist and when opening or reading it throws, so 0 does
	 * not on its own mean an empty file.
	 */
	public static int getFileLength(String filePath) {
		int length = 0;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				RandomAccessFile randomFile = new RandomAccessFile(file, "r");
				length = (int) randomFile.length();
				randomFile.close();
			}
		} catch (IOException e) {
			LogUtil.debug(TAG, "getLogFileLenth file failed. " + filePath);
		}
		return length;
	}

	/**
	 * Null or missing paths give false. Any existing regular file gives true, even a zero-byte
	 * one. A directory gives true only when it lists at least one entry.
	 */
	public static boolean hasContent(String sourceFilePath) {

		boolean result = false;

		if (sourceFilePath == null) {
			LogUtil.debug(TAG, "sourceFilePath is null");
			return result;
		}
		try {
			final File file = new File(sourceFilePath);
			if (file.exists()) {

				if (file.isDirectory()) {// 判断是否是目录
					File[] files = file.listFiles();
					if (files.length > 0) {
						result = true;
					}
				} else {
					result = true;
				}
			}

		} catch (Exception ex) {
			LogUtil.errorWithThrowable("", "", ex);
		}

		return result;
	}

	public static void deleteFile(String sourceFilePath) {
		if (sourceFilePath == null) {
			LogUtil.debug(TAG, "sourceFilePath is null");
			return;
		}

		try {
			final File file = new File(sourceFilePath);

			if (file.exists()) {

				// A directory cannot be removed while it has children, so it goes through the
				// recursive path.
				if (file.isDirectory()) {// 判断是否是目录
					deleteDirectory(sourceFilePath);
				} else {
					deleteSingleFile(sourceFilePath);
				}
			}

		} catch (Exception ex) {
			LogUtil.errorWithThrowable("", "", ex);
		}

	}

	private static boolean deleteSingleFile(String filePath) {

		if (filePath == null) {
			LogUtil.debug(TAG, "filePath is null");
			return false;
		}

		try {

			final File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				return file.delete();
			}
		} catch (Exception ex) {
			LogUtil.errorWithThrowable("", "", ex);
		}

		return false;
	}

	/**
	 * Stops at the first child that cannot be deleted and returns false. That child, the entries
	 * after it and the directory itself stay in place.
	 */
	private static boolean deleteDirectory(String sourceDir) {

		// 如果目录路径不以文件分隔符结尾，自动添加文件分隔符
		if (!sourceDir.endsWith(File.separator)) {
			sourceDir = sourceDir + File.separator;
		}
		File dirFile = new File(sourceDir);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteSingleFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} // 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		// After a failed child the directory is not empty, so its own delete is not attempted.
		if (!flag)
			return false;
		// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Log tag shared by every message in this class.
	 */
	private static final String TAG = "FileManager";
}

/*
 * Gives a file's path inside a folder, creating the folder and its parents when missing.
 */
package com.calnolix.support.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 获得目录下文件的路径，目录不存在时创建目录
	 * 
	 * @param dir 目录
	 * @param fileName 文件名
	 * @return 文件路径
	 */
	public static String getFilePath(String dir, String fileName) {
		File folder = new File(dir);
		if (!folder.isDirectory()) {
			folder.mkdirs();
		}
		return new File(folder, fileName).getPath();
	}
}

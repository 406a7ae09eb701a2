/*
 * Parses objects such as resource-file strings into int or double by trimming their string form.
 */
package com.calnolix.support.util;

/**
 * 类型转换工具类
 */
public class ConvertUtil {

	/**
	 * 将对象转换为int值
	 * 
	 * @param obj 对象（如资源文件中的字符串）
	 * @return int值
	 */
	public static int objectToInt(Object obj) {
		// A null object becomes the text "null" and, like blank or non-numeric text, makes parsing
		// throw NumberFormatException.
		return Integer.parseInt(String.valueOf(obj).trim());
	}

	/**
	 * 将对象转换为double值
	 * 
	 * @param obj 对象（如资源文件中的字符串）
	 * @return double值
	 */
	public static double objectToDouble(Object obj) {
		return Double.parseDouble(String.valueOf(obj).trim());
	}
}

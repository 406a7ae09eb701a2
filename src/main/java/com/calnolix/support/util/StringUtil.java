/*
 * Tells whether text is null, empty or whitespace only, through Commons Lang StringUtils.
 */
package com.calnolix.support.util;

import org.apache.commons.lang.StringUtils;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 判断字符串是否为空：null、空串或只含空白字符
	 * 
	 * @param str 字符串
	 * @return 为空返回true
	 */
	public static boolean isBlank(String str) {
		return StringUtils.isBlank(str);
	}
}

/*
 * Tests whether a reference is null, as a static helper.
 */
package com.calnolix.support.util;

/**
 * 对象工具类
 */
public class ObjectUtil {

	/**
	 * 判断对象是否为null
	 * 
	 * @param obj 对象
	 * @return 为null返回true
	 */
	public static boolean isNull(Object obj) {
		return obj == null;
	}
}

/*
 * Static table from code strings to descriptions, filled once when the class loads and read by
 * ExceptionCoding.printStackTrace.
 */
package com.calnolix.support.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * 异常错误信息
 */
public class ExceptionMessage {

	// 异常错误信息设置,key是错误类型编码,value是对应的错误描述
	protected static Map<String, String> message = new HashMap<String, String>();
	
	static {
		message.put("0000", "操作成功!");
		message.put("9898", "资源文件属性未发现!");
		message.put("9899", "资源文件未发现!");
		message.put("9998", "乐观锁错误!");
		message.put("9999", "系统错误!");
	}
	
	/**
	 * 按照错误编码获得异常错误描述信息
	 * 
	 * @param errorCode 错误码
	 * @return 错误信息
	 */
	public static String getExceptionMessageByErrorCode(final String errorCode) {
		
		// 判断是否有错误编码对应的错误信息，如果有则返回对应的错误信息，如果没有返回未知错误
		if (message.containsKey(errorCode)) {
			return message.get(errorCode);
		} else {
			// Any code not in the table, such as "0" or "1234", gets this fallback text instead of
			// null.
			return "未知错误";
		}
	}
}

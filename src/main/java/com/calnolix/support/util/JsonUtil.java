/*
 * Parses JSON text into an object of a given class through one shared Jackson ObjectMapper.
 */
package com.calnolix.support.util;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON工具类
 */
public class JsonUtil {

	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * 将JSON字符串解析为指定类的对象
	 * 
	 * @param json JSON字符串
	 * @param clazz 目标类
	 * @return 解析后的对象
	 * @throws IOException 解析失败
	 */
	public static <T> T parseObject(String json, Class<T> clazz) throws IOException {
		// Malformed JSON, or a field the class lacks, makes readValue throw, since Jackson fails
		// on unknown properties by default.
		return mapper.readValue(json, clazz);
	}
}

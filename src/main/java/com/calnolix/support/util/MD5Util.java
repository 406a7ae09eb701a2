/*
 * Computes MD5 digests as lowercase hexadecimal text, of a string's UTF-8 bytes or of all an input
 * stream yields, through Spring's DigestUtils.
 */
package com.calnolix.support.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * MD5工具类，结果为32位小写十六进制字符串
 */
public class MD5Util {

	/**
	 * 计算字符串（UTF-8字节）的MD5
	 * 
	 * @param str 字符串
	 * @return MD5值
	 */
	public static String getMD5String(String str) {
		// The encoding is fixed, so the same text gives the same digest whatever the platform
		// default.
		return DigestUtils.md5DigestAsHex(str.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 计算输入流内容的MD5
	 * 
	 * @param is 输入流
	 * @return MD5值
	 * @throws IOException 读取失败
	 */
	public static String getStreamMD5String(InputStream is) throws IOException {
		// Consumes the stream to its end, so it cannot be read again afterwards.
		return DigestUtils.md5DigestAsHex(is);
	}
}

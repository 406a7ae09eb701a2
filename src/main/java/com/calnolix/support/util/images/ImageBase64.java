/*
 * Converts image bytes to standard Base64 text and back.
 */
package com.calnolix.support.util.images;

import java.util.Base64;

/**
 * 图片内容的base64编码、解码
 */
public class ImageBase64 {

	/**
	 * base64编码
	 * 
	 * @param data 字节内容
	 * @return base64字符串
	 */
	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * base64解码（忽略换行）
	 * 
	 * @param str base64字符串
	 * @return 字节内容
	 */
	public static byte[] decode(String str) {
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
		// wrapped text still decodes.
		return Base64.getMimeDecoder().decode(str);
	}
}

/*
 * Loads the image-server settings once from images.properties into constants, filled when the
 * class is first used.
 */
package config;

import com.calnolix.support.util.Configuration;

/**
 * 图片服务器配置，读取类路径下的images.properties
 */
public class ConfigProperties {

	/**
	 * Must stay above the constants: static fields initialize in source order and each constant
	 * reads config.
	 */
	private static final Configuration config = Configuration.getInstance("images.properties");

	// 图片服务器地址
	public static final String IMAGES_SERVER_ADDRESS = config.getString("images.server.address");

	// 图片服务器密码
	public static final String IMAGES_SERVER_PASSWD = config.getString("images.server.passwd");

	// 本地临时文件目录
	public static final String IMAGES_LOCAL_TEMP_ADDRESS = config.getString("images.local.temp.address");
}

/*
 * Contract for turning a template path and a data map into the rendered text.
 */
package com.calnolix.support.util.freemarker;

import java.util.Map;

public interface TemplateHandler {
	/**
	 * 使用文件模板，生成文本
	 * @param templatePath
	 *            模板文件名
	 * @param root
	 *            模板所需的数据
	 */
	public String applyTemplate(String templatePath, Map<String, Object> root);
	
}

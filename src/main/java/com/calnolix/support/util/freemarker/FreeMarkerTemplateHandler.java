/*
 * Renders classpath FreeMarker templates into strings. Each constructor builds its own
 * Configuration with the same encoding and number-format settings, differing only in the charset
 * and where template paths are resolved from. applyTemplate looks the template up in that charset
 * and merges the data map into an in-memory writer. Any failure is logged at info level and
 * rethrown as an unchecked exception that does not carry the cause.
 */
package com.calnolix.support.util.freemarker;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FreeMarkerTemplateHandler implements TemplateHandler {

	private static final Log log = LogFactory.getLog(FreeMarkerTemplateHandler.class);

	private Configuration cfg = null;

	/**
	 * Used by the no-argument constructor; the other constructors replace it before the
	 * Configuration is built, so templates are read and written in the same charset.
	 */
	private String charset = "UTF-8";

	public FreeMarkerTemplateHandler() {
		cfg = new Configuration();
		cfg.setClassForTemplateLoading(FreeMarkerTemplateHandler.class, "/");
		cfg.setOutputEncoding(charset);
		cfg.setDefaultEncoding(charset);
		// The "#" pattern drops grouping separators, so 1234567 renders as "1234567" rather than
		// "1,234,567".
		cfg.setNumberFormat("#");
	}

	public FreeMarkerTemplateHandler(String diycharset) {
		charset = diycharset;
		cfg = new Configuration();
		cfg.setClassForTemplateLoading(FreeMarkerTemplateHandler.class, "/");
		cfg.setOutputEncoding(charset);
		cfg.setDefaultEncoding(charset);
		cfg.setNumberFormat("#");
	}

	public FreeMarkerTemplateHandler(Class<?> baseClass, String diycharset) {
		charset = diycharset;
		cfg = new Configuration();
		// An empty base path makes template paths relative to baseClass's package instead of the
		// classpath root used by the other constructors.
		cfg.setClassForTemplateLoading(baseClass, "");
		cfg.setOutputEncoding(charset);
		cfg.setDefaultEncoding(charset);
		cfg.setNumberFormat("#");
	}

	/**
	 * 使用文件模板，生成文本
	 * 
	 * @param templatePath
	 *            模板文件路径
	 * @param root
	 *            模板所需的数据
	 * @return 模板处理结果
	 */
	@Override
	public String applyTemplate(String templatePath, Map<String, Object> root) {
		Template template = null;
		StringWriter writer = new StringWriter();
		try {
			template = cfg.getTemplate(templatePath, charset);
			template.process(root, writer);
		} catch (Exception e) {
			// Only the path, the data and the exception message are logged; the thrown exception
			// carries a fixed message, so callers cannot tell a missing template from a rendering
			// error.
			log.info(new StringBuilder("TemplatePath=").append(templatePath).append(", args=").append(root).toString());
			log.info(new StringBuilder("Exception: ").append(e.getMessage()).toString());
			throw new RuntimeException("Tmeplate process error.");
		}
		return writer.toString();
	}

}

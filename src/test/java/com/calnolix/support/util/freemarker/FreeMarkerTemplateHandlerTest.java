/*
 * Renders hello.ftl with FreeMarkerTemplateHandler built three ways, by default, with an encoding,
 * and relative to a class with an encoding, and expects a missing template to throw
 * RuntimeException.
 */
package com.calnolix.support.util.freemarker;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class FreeMarkerTemplateHandlerTest {

	/**
	 * A path from the classpath root, used by the handlers not tied to a class.
	 */
	private static final String PATH = "com/calnolix/support/util/freemarker/hello.ftl";

	private static Map<String, Object> data() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("name", "模板");
		data.put("count", 12345);
		return data;
	}

	@Test
	public void rendersClasspathTemplate() {
		// The expected 12345 has no grouping separator.
		assertEquals("Hello 模板, 12345!", new FreeMarkerTemplateHandler().applyTemplate(PATH, data()));
		assertEquals("Hello 模板, 12345!", new FreeMarkerTemplateHandler("UTF-8").applyTemplate(PATH, data()));
		// Tied to this class, the bare name hello.ftl resolves in this test's package.
		TemplateHandler handler = new FreeMarkerTemplateHandler(FreeMarkerTemplateHandlerTest.class, "UTF-8");
		assertEquals("Hello 模板, 12345!", handler.applyTemplate("hello.ftl", data()));
	}

	@Test(expected = RuntimeException.class)
	public void missingTemplateFails() {
		new FreeMarkerTemplateHandler().applyTemplate("no-such.ftl", data());
	}
}

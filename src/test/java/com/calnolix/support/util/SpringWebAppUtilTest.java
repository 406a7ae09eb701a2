/*
 * Checks that SpringWebAppUtil, once given a servlet context, looks beans up in the root web
 * application context stored there, and that a context without one makes config throw
 * IllegalStateException.
 */
package com.calnolix.support.util;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class SpringWebAppUtilTest {

	@Test
	public void getsBeanFromRootContext() throws Exception {
		MockServletContext sc = new MockServletContext();
		StaticWebApplicationContext ctx = new StaticWebApplicationContext();
		ctx.setServletContext(sc);
		ctx.registerSingleton("items", ArrayList.class);
		// Refreshed before use, so the registered singleton exists.
		ctx.refresh();
		// Stored under the standard root attribute, where a Spring ContextLoader puts it.
		sc.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, ctx);

		// config acts on the shared instance, so the later getBean sees this context.
		SpringWebAppUtil.getInstance().config(sc);
		assertTrue(SpringWebAppUtil.getInstance().getBean("items") instanceof ArrayList);
	}

	@Test(expected = IllegalStateException.class)
	public void servletContextWithoutSpringFails() throws Exception {
		SpringWebAppUtil.getInstance().config(new MockServletContext());
	}
}

/*
 * Exercises Configuration against test.properties on the test classpath: one shared instance per
 * bundle, typed getters, and what a missing key or a missing bundle prints. Nothing is thrown in
 * these cases, so the tests capture stderr and check the value that comes back.
 */
package com.calnolix.support.util;

import static com.calnolix.support.exception.ExceptionCodingTest.stderrOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ConfigurationTest {

	@Test
	public void readsConvertedValuesFromOneInstancePerBundle() {
		Configuration config = Configuration.getInstance("test.properties");
		// The bundle named with or without .properties must give the very same instance.
		assertSame(config, Configuration.getInstance("test"));
		assertEquals("support", config.getString("name"));
		assertEquals(42, config.getInt("count"));
		assertEquals(1.5, config.getDouble("rate"), 0);
		// getKeys gives an Enumeration; it is gathered into a set so key order does not matter.
		Set<String> keys = new HashSet<String>(Collections.list(config.getKeys()));
		assertEquals(new HashSet<String>(Arrays.asList("name", "count", "rate")), keys);
	}

	@Test
	public void missingKeyPrintsCodeAndGivesEmptyValue() {
		Configuration config = Configuration.getInstance("test");
		// A one-slot array lets the lambda hand the value out, since captured locals must be
		// effectively final.
		String[] s = new String[1];
		String err = stderrOf(() -> s[0] = config.getString("none"));
		// A missing key yields an empty string, not null; the int and double getters below fall
		// back to 0.
		assertEquals("", s[0]);
		assertTrue(err, err.startsWith("error code: 9898"));
		assertTrue(stderrOf(() -> assertEquals(0, config.getInt("none"))).startsWith("error code: 9898"));
		// The key exists here but its value support is no number, which also prints code 9898 and
		// gives 0.
		assertTrue(stderrOf(() -> assertEquals(0, config.getDouble("name"), 0)).startsWith("error code: 9898"));
	}

	@Test
	public void missingBundlePrintsCode() {
		String err = stderrOf(() -> Configuration.getInstance("no-such-bundle"));
		assertTrue(err, err.startsWith("error code: 9899, error message: 资源文件未发现!"));
	}
}

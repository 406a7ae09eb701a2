/*
 * Checks how PropertyException prints: its stack trace output starts with one line of code,
 * message and joined descriptions, and an unknown code reads as an unknown-error message. The
 * stderrOf helper, also used by other tests, captures what an action writes to standard error.
 */
package com.calnolix.support.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ExceptionCodingTest {

	/**
	 * 运行代码并返回其打印到标准错误的内容
	 */
	public static String stderrOf(Runnable action) {
		PrintStream old = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush sends each print straight to the buffer; UTF-8 on both ends lets the Chinese
		// messages compare exactly.
		System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			action.run();
		} finally {
			// Restored in finally, so a throwing action does not leave stderr redirected for later
			// tests.
			System.setErr(old);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void printsCodeMessageAndDescriptions() {
		String err = stderrOf(() -> new PropertyException(ExceptionCoding.PROPERTY_NOT_FOUND, "a", "b").printStackTrace());
		// Code 9899 is PROPERTY_NOT_FOUND; the descriptions a and b are joined with || after the
		// message.
		assertTrue(err, err.startsWith("error code: 9899, error message: 资源文件未发现!, error description: a||b\n"));
		// With only a code the line ends after the message, with no description part.
		err = stderrOf(() -> new PropertyException(9898).printStackTrace());
		assertTrue(err, err.startsWith("error code: 9898, error message: 资源文件属性未发现!\n"));
	}

	@Test
	public void unknownCodeReadsUnknownError() {
		assertEquals("未知错误", ExceptionMessage.getExceptionMessageByErrorCode("1234"));
		assertTrue(stderrOf(() -> new PropertyException(1234, "x").printStackTrace()).contains("error message: 未知错误,"));
	}
}

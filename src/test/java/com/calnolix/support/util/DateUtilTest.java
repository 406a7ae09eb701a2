/*
 * Checks DateUtil parsing, formatting, day bounds and shifts by days, minutes and seconds, all
 * with one pattern, plus its results for bad text and a null date.
 */
package com.calnolix.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

	private static final String P = "yyyy-MM-dd HH:mm:ss";

	@Test
	public void parsesFormatsAndShifts() {
		Date d = DateUtil.format("2024-02-28 13:45:10", P);
		assertEquals("2024-02-28 13:45:10", DateUtil.format(d, P));
		assertEquals("2024-02-28 00:00:00", DateUtil.format(DateUtil.getMinTime(d), P));
		assertEquals("2024-02-28 23:59:59", DateUtil.format(DateUtil.getMaxTime(d), P));
		// Two days from 2024-02-28 pass the leap day 29 and land on March 1.
		assertEquals("2024-03-01 13:45:10", DateUtil.format(DateUtil.getNextDay(d, 2), P));
		assertEquals("2024-02-28 14:15:10", DateUtil.format(DateUtil.getNextMinute(d, 30), P));
		// A negative amount shifts backwards: 13:45:10 minus 20 seconds is 13:44:50.
		assertEquals("2024-02-28 13:44:50", DateUtil.format(DateUtil.getNextSecond(d, -20), P));
	}

	@Test
	public void unparsableTextAndNullDate() {
		// Unparsable text gives null rather than throwing; a null date formats to an empty string.
		assertNull(DateUtil.format("not a date", P));
		assertEquals("", DateUtil.format((Date) null, P));
	}
}

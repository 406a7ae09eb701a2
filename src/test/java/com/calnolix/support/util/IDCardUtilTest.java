/*
 * Checks IDCardUtil.checkIDCard on 15- and 18-digit numbers: valid ones pass silently, and each
 * invalid case must throw IllegalArgumentException whose message names the exact fault.
 */
package com.calnolix.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Assume;
import org.junit.Test;

public class IDCardUtilTest {

	@Test
	public void acceptsValidNumbersOfEachSex() {
		IDCardUtil.checkIDCard("11010519491231002X", "f");
		// In 18-digit numbers the 17th digit gives the sex: 2 here is even for f, 1 odd for m.
		IDCardUtil.checkIDCard("110105194912310011", "m");
		// An empty sex is accepted; 2000-02-29 exists because 2000 is a leap year.
		IDCardUtil.checkIDCard("110105200002290021", "");
		// 15-digit numbers carry a two-digit year and no check digit, and their last digit gives
		// the sex.
		IDCardUtil.checkIDCard("110105491231002", "f");
		IDCardUtil.checkIDCard("110105491231001", "m");
	}

	@Test
	public void namesEachFault() {
		assertFault("1101051949", "", "身份证位数错误");
		assertFault("1101054912310A1", "m", "15位身份证格式错误");
		assertFault("1101051949123100A1", "", "18位身份证格式错误");
		assertFault("110105209912310011", "", "身份证年份错误");
		assertFault("110105194913310011", "", "身份证生日月份错误");
		// 1949 is no leap year, so February 29 fails the day count.
		assertFault("110105194902290011", "", "身份证月天数错误");
		assertFault("110105491231001", "f", "性别错误");
		assertFault("11010519491231002X", "m", "性别错误");
		// The same body as the valid f number, but with check digit 1 instead of X.
		assertFault("110105194912310021", "", "身份证验证位错误");
	}

	@Test
	public void rejectsBirthDateAfterToday() {
		LocalDate today = LocalDate.now();
		LocalDate tomorrow = today.plusDays(1);
		// Skipped on December 31, where tomorrow falls in the next year and could trip the year
		// check instead.
		Assume.assumeTrue(tomorrow.getYear() == today.getYear());
		assertFault("110105" + tomorrow.format(DateTimeFormatter.BASIC_ISO_DATE) + "0011", "", "身份证生日超过当前日期");
	}

	/**
	 * Fails when the number passes, and otherwise requires the exact message.
	 */
	private static void assertFault(String id, String sex, String message) {
		try {
			IDCardUtil.checkIDCard(id, sex);
			fail(id + " passed");
		} catch (IllegalArgumentException e) {
			assertEquals(message, e.getMessage());
		}
	}
}

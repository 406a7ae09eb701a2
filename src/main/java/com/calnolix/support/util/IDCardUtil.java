/*
 * Validates identity numbers of 15 or 18 characters and throws IllegalArgumentException with a
 * message at the first failed rule, returning normally only when every rule passes. checkIDCard
 * chooses the path by length. Both paths check the characters, check that the birth date is real
 * and not after today, and match the parity of the sex digit against "m" or "f". The 18-character
 * path also checks the last character against a weighted sum of the first 17 digits modulo 11.
 */
package com.calnolix.support.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验工具类
 */
public class IDCardUtil {

    /**
     * Indexed by the weighted sum modulo 11, so remainder 2 requires 'X' and remainder 0 requires
     * '1'.
     */
    private static String[] checkCodeArray = { "1", "0", "X", "9", "8", "7",
            "6", "5", "4", "3", "2" };

    /**
     * Weight for each of the first 17 digits, in position order.
     */
    private static int[] power = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5,
            8, 4, 2 };

    /**
     * Days in each month of a common year, indexed by month minus one.
     */
    private static int[] monthday = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31,
            30, 31 };

    /**
     * Same table for leap years, where February has 29 days.
     */
    private static int[] monthdayB = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31,
            30, 31 };

    /**
     * 对身份证号码进行检查<br/>
     * 
     * idNumber:	要检查的身份证号码<br/>
     * sex：		性别<br/>
     */
    public static void checkIDCard(String idNumber, String sex) {
    	// Prints the length to standard output on every call, and a null idNumber throws
    	// NullPointerException here.
    	System.out.println(idNumber.length());
    	
        if (18 == idNumber.length()) {
            // 验证18位身份证号码
            IDCardUtil.checkIDCard18(idNumber, sex);
        } else if (15 == idNumber.length()) {
            // 验证15位身份证号码
            IDCardUtil.checkIDCard15(idNumber, sex);
        } else {
        	// Any other length, including an empty string, is rejected before any digit check.
        	throw new IllegalArgumentException("身份证位数错误");
        }
    }

    /**
     * 验证15位身份证号码。<br/>
     * 
     * idNumber:	要检查的身份证号码<br/>
     * sex：		性别<br/>
     */
    private static void checkIDCard15(String idNumber, String sex) {
        int sexNum = 0;

        // 验证数字
        checkNumber(15, idNumber);

        // 验证出生日期
        checkBirthDate(15, idNumber);

        // 检验性别校验位
        sexNum = Integer.parseInt(idNumber.substring(14, 15));
        // The last digit decides the sex: odd needs "m" and even needs "f". Any other sex value,
        // including "", fails, and a null sex throws NullPointerException.
        if (!((sexNum % 2 == 1 && sex.equals("m")) || (sexNum % 2 == 0 && sex
                .equals("f")))) {
        	throw new IllegalArgumentException("性别错误");
        }
    }

    /**
     * 验证18位身份证号码。<br/>
     * 
     * idNumber: 要检查的身份证号码<br/>
     * sex：	 性别<br/>
     */
    private static void checkIDCard18(String idNumber, String sex) {
        int sexNum = 0;

        // 验证数字
        checkNumber(18, idNumber);

        // 验证出生日期
        checkBirthDate(18, idNumber);

        // 检验性别校验位，性别为空时不检验
        sexNum = Integer.parseInt(idNumber.substring(16, 17));
        // Here the sex digit is at index 16, and an empty sex skips the check entirely.
        if(!"".equals(sex)){
        	if(!((sexNum % 2 == 1 && sex.equals("m")) || (sexNum % 2 == 0 && sex.equals("f")))) {
        		throw new IllegalArgumentException("性别错误");
        	}
        }

        // 检查校验位
        checkCheckCode(idNumber);
    }

    /**
     * 验证号码是否为符合规则的数字。<br/>
     * 
     * idType:	 要检查的身份证号码位数<br/>
     * idNumber: 要检查的身份证号码<br/>
     */
    private static void checkNumber(int idType, String idNumber) {
        char[] idChars = idNumber.toCharArray();

        if (idType == 15) {
            for (int i = 0; i < idChars.length; i++) {
                if (idChars[i] < '0' || idChars[i] > '9') {
                    throw new IllegalArgumentException("15位身份证格式错误");
                }
            }
        } else {
            // Only the first 17 characters must be digits, and the last may be a digit or 'x'/'X'.
            for (int i = 0; i < idChars.length - 1; i++) {
                if (idChars[i] < '0' || idChars[i] > '9') {
                    throw new IllegalArgumentException("18位身份证格式错误");
                }
            }

            if ((idChars[17] < '0' || idChars[17] > '9')
                    && (idChars[17] != 'x' && idChars[17] != 'X')) {
            	throw new IllegalArgumentException("18位身份证格式错误");
            }
        }
    }

    /**
     * 验证身份证的出生日期。<br/>
     * 
     * idType: 要检查的身份证号码位数<br/>
     * idNumber: 要检查的身份证号码<br/>
     */
    private static void checkBirthDate(int idType, String idNumber) {
        int year = 0;
        int month = 0;
        int day = 0;
        int yearNow = 0;
        int monthNow = 0;
        int dayNow = 0;
        String dateNow = "";
        boolean bissextile = false; // 是否为闰年

        // 获得系统当前日期
        dateNow = getDate();

        if (idType == 15) {
            // The 15-character form stores a two-digit year that is always placed in the 1900s, so
            // "85" becomes 1985.
            year = Integer.parseInt("19" + idNumber.substring(6, 8));
            month = Integer.parseInt(idNumber.substring(8, 10));
            day = Integer.parseInt(idNumber.substring(10, 12));
        } else {
            year = Integer.parseInt(idNumber.substring(6, 10));
            month = Integer.parseInt(idNumber.substring(10, 12));
            day = Integer.parseInt(idNumber.substring(12, 14));
        }

        yearNow = Integer.parseInt(dateNow.substring(0, 4));
        monthNow = Integer.parseInt(dateNow.substring(4, 6));
        dayNow = Integer.parseInt(dateNow.substring(6, 8));

        // The year must be between 1900 and the current year. The two checks after it reject a
        // later month or day within the current year.
        if (year < 1900 || year > yearNow) {
            throw new IllegalArgumentException("身份证年份错误");
        }
        if ((year == yearNow) && (month > monthNow)) {
        	throw new IllegalArgumentException("身份证生日超过当前日期");
        }
        if ((year == yearNow) && (month == monthNow) && (day > dayNow)) {
        	throw new IllegalArgumentException("身份证生日超过当前日期");
        }
        // This runs after the future-date checks, so a month of 13 in the current year reports the
        // future-date error. It must still come before the table lookup, where month 0 would index
        // -1.
        if (month < 1 || month > 12) {
        	throw new IllegalArgumentException("身份证生日月份错误");
        }

        // A year divisible by 4 but not by 100, or divisible by 400, is leap, so 2000 is leap and
        // 1900 is not.
        if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
            bissextile = true;
        }

        if (!bissextile) {
            if (day < 1 || day > monthday[month - 1]) {
            	throw new IllegalArgumentException("身份证月天数错误");
            }
        } else {
            if (day < 1 || day > monthdayB[month - 1]) {
            	throw new IllegalArgumentException("身份证月天数错误");
            }
        }
    }

    /**
     * 验证 18位身份证的校验码是否正确。<br/>
     * 
     * idNumber：要检查的身份证号码<br/>
     */
    private static void checkCheckCode(String idNumber) {
        int sum = 0;
        int checkCode = 0;
        String tmp = "";

        for (int i = 0; i < 17; i++) {
            // checkNumber has already confirmed the first 17 characters are digits, so parseInt
            // cannot fail. For example, a sum of 123 gives 123 % 11 = 2, which requires "X".
            sum += Integer.parseInt(idNumber.substring(i, i + 1)) * power[i];
        }
        checkCode = sum % 11;
        tmp = idNumber.substring(17, 18);
        // A lowercase final x is normalized so it matches the "X" entry.
        if (tmp.equals("x"))
            tmp = "X";
        if (!tmp.equals(checkCodeArray[checkCode])) {
        	throw new IllegalArgumentException("身份证验证位错误");
        }
    }

    /**
     * 功能：返回yyyyMMdd日期形式的今天日期
     * 
     * @return 今天日期
     */
    private static String getDate() {
        // Today is taken in the default time zone.
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

        String dateNow = format.format(now);

        return dateNow;
    }
}

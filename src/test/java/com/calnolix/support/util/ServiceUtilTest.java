/*
 * Checks ServiceUtil's MD5 signing: checkHamc compares the sign field with the MD5 of the business
 * values, then the listed system values, then the key, leaving excluded keys out, and getRspParam
 * adds a sign entry over the response values.
 */
package com.calnolix.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.util.DigestUtils;

public class ServiceUtilTest {

	private static String md5(String s) {
		return DigestUtils.md5DigestAsHex(s.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, Object> bizParams() {
		// Insertion order is kept, matching the order name then amount in the expected digests.
		Map<String, Object> biz = new LinkedHashMap<String, Object>();
		biz.put("name", "张三");
		biz.put("amount", 12);
		biz.put("token", "skip");
		return biz;
	}

	@Test
	public void checksSignatureOfBusinessValuesAndKey() throws Exception {
		Map<String, String> sys = new HashMap<String, String>();
		sys.put("ts", "20240101");
		// Signed text is 张三 and 12 (token excluded), then ts 20240101, then the key:
		// 张三1220240101secret.
		sys.put("sign", md5("张三1220240101" + "secret"));
		String[] notHamc = { "token" };
		String[] sysKeys = { "ts" };
		assertTrue(ServiceUtil.checkHamc(notHamc, sysKeys, "sign", "secret", sys, bizParams()));

		// An amount of 13 instead of 12 must fail, and so must the right digest checked under
		// another key.
		sys.put("sign", md5("张三1320240101" + "secret"));
		assertFalse(ServiceUtil.checkHamc(notHamc, sysKeys, "sign", "secret", sys, bizParams()));
		assertFalse(ServiceUtil.checkHamc(notHamc, sysKeys, "sign", "other", sys, bizParams()));
	}

	@Test
	public void signsResponseLeavingExcludedKeysUnsigned() throws Exception {
		Map<String, Object> rsp = ServiceUtil.getRspParam(new String[] { "token", "absent" }, bizParams());
		// With no key the signature is just the MD5 of the kept values; the excluded key absent
		// from the map changes nothing.
		assertEquals(md5("张三12"), rsp.get("sign"));
		assertEquals("skip", rsp.get("token"));
		// Three business entries plus sign make four; token stays in the map unsigned.
		assertEquals(4, rsp.size());
	}
}

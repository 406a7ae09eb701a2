/*
 * Builds and checks MD5 signatures over parameter values. checkHamc removes the excluded keys from
 * bizParamTemp, copies the chosen system parameters in, and concatenates the values in the map's
 * iteration order. It then appends the secret, hashes the result with MD5Util.getMD5String and
 * compares it with the signature stored in sysParamMap under hamcKey. getRspParam signs a response
 * map the same way but without a secret, adds the result as "sign" and puts the excluded entries
 * back. Both methods change the maps passed to them, and the signing order depends on the map type
 * the caller supplies.
 */
package com.calnolix.support.util;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 服务层的通用方法
 */
public class ServiceUtil{
	
	static final Log log = LogFactory.getLog(ServiceUtil.class);

	/**
	 * 验证请求参数hamc 
	 * 验证通过返回true ，不通过则返回false
	 * 功能：
	 * 
	 * @param notHamcKey 非hamc统计参数名
	 * @param hamcSysParamKey 个别需要特殊计算hamc的系统参数
	 * @param hamcKey hamck的参数名
	 * @param hamcVal hamck的密钥值
	 * @param sysParamMap 系统参数集合。
	 * @param bizParamTemp
	 * @return
	 */
	public static boolean checkHamc(String[] notHamcKey, String[] hamcSysParamKey, String hamcKey, String hamcVal, Map<String, String> sysParamMap, Map<String, Object> bizParamTemp){
		// hamc统计参与排除参数处理
		if (notHamcKey != null && notHamcKey.length > 0) {
			String key = "";
			// 将hamc统计参与排除的参数从参数集合中移除
			for (int i = 0; i < notHamcKey.length; i++) {
				key = notHamcKey[i];
				// Removal happens in the caller's map, so the caller also loses these keys.
				if (bizParamTemp.containsKey(key)) {
					bizParamTemp.remove(key);
				}
			}
		}
		// 个别需要特殊计算hamc的系统参数处理
		if (hamcSysParamKey != null && hamcSysParamKey.length > 0) {
			// 需要特殊计算hamc的系统参数集合
			String hamcParamKey = "";
			// 将特殊计算hamc的系统参数放入hamc统计参数集合中
			for (int i = 0; i < hamcSysParamKey.length; i++) {
				hamcParamKey = hamcSysParamKey[i];
				// A key missing from sysParamMap is stored as null, and StringBuilder appends it
				// as the text "null".
				bizParamTemp.put(hamcParamKey, sysParamMap.get(hamcParamKey));
			}
		}
		// 按参数集合的顺序拼接参数值
		StringBuilder hamcResource = new StringBuilder();
		// Only values are joined, with no keys or separators, so {a=1, b=23} and {a=12, b=3} both
		// give "123".
		for (Map.Entry<String, Object> entry : bizParamTemp.entrySet()) {
			hamcResource.append(entry.getValue());
		}
		// 记录不含密匙的参数字符串，用于日志
		String hamcSource = hamcResource.toString();
		// 拼接接口专用密匙
		hamcResource.append(hamcVal);
		// 将拼接后的字符串进行MD5加密，然后同请求包中的签名比较
		String reqSign = sysParamMap.get(hamcKey);
		
		String serverSign = MD5Util.getMD5String(hamcResource.toString());
		log.info(new StringBuilder("#### req hamc source: hamcResource=").append(hamcSource).toString());
		log.info(new StringBuilder("#### req hamc check : serverSign=").append(serverSign).append(", reqSign=").append(reqSign).toString());

		// A missing request signature is null and never equals the computed one, so the result is
		// false. The comparison is case-sensitive.
		if (!serverSign.equals(reqSign)) {
			return false;
		}
		return true;
	}
	
	/**
	 * 计算响应报文的hamc并添加到响应包中
	 * 功能：
	 * 
	 * @param notHamcKey 非hamc统计参数名
	 * @param rspParamMap 响应包中的返回参数集合
	 * @return
	 */
	public static Map<String, Object> getRspParam(String[] notHamcKey, Map<String, Object> rspParamMap) {
		
		// An empty array returns the map unsigned, with no "sign" key, and a null array throws
		// NullPointerException.
		if(notHamcKey.length <= 0) {
			return rspParamMap;
		}
		
		// 响应包相关参数
		String key = "";
		Object val = "";
		// Keeps the removed entries aside so they stay out of the signature and can be restored
		// afterward.
		Map<String, Object> vals = new TreeMap<String, Object>();
		
		// 获取响应参数中应该扣除的参数，并将扣除的参数放入vals集合中
		for(int i = 0; i < notHamcKey.length; i++) {
			key = notHamcKey[i];
			if(rspParamMap.containsKey(key)){
				val = rspParamMap.get(key);
				vals.put(key, val);
				rspParamMap.remove(key);
			}
		}
		
		// 给响应报文计算sign签名
		StringBuilder hamc = new StringBuilder();
		for(Map.Entry<String, Object> entry : rspParamMap.entrySet()) {
			hamc.append(entry.getValue());
		}
		// MD5加密
		String sign = MD5Util.getMD5String(hamc.toString());
		log.info(new StringBuilder("#### GenerRsp hamc source: hamcResource=").append(hamc.toString()).toString());
		log.info(new StringBuilder("#### GenerRsp hamc sign: sign=").append(sign).toString());
		
		// The sign is added only after hashing, so it is not part of its own input. The excluded
		// entries are then put back, overwriting any "sign" among them.
		rspParamMap.put("sign", sign);
		rspParamMap.putAll(vals);
		
		return rspParamMap;
	}
}

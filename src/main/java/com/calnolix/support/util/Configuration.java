/*
 * Keeps one Configuration per resource-bundle base name in a static map and creates it on the
 * first getInstance call for that name. Creation loads the ResourceBundle under a global lock. The
 * typed getters read values from that bundle. Each load or read failure is wrapped in a
 * PropertyException, printed and swallowed, so callers get a default (0, 0.0 or "") instead of an
 * exception. If loading failed, the bundle stays null and every getter falls back to its default.
 */
package com.calnolix.support.util;

import com.calnolix.support.exception.ExceptionCoding;
import com.calnolix.support.exception.PropertyException;

import java.util.Enumeration;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 读取应用程序配置文件类
 * 以"单例计划"方式管理配置文件的读取.
 */
public class Configuration{

    // 定义全局锁
    private static Lock lock = new ReentrantLock();
	
	// 存放类的实例对象
    private static Map<String, Configuration> instance = new ConcurrentHashMap<String, Configuration>();
	
	// 资源文件对象
	private ResourceBundle resourceBundle = null;

	/**
	 * 功能：创建类的实例对象
	 * 
	 * @param fileProperties
	 */
	private Configuration(final String fileProperties){
	    // 创建属性文件
	    loadingProperties(fileProperties);    
	}
	
	/**
	 * 装入资源文件。
	 * 如果装入发生异常，则打印PropertyException异常信息
	 * 功能：
	 * 
	 * @param fileProperties
	 */
	private void loadingProperties(final String fileProperties){
		try{
	        // The lock is static, so bundle loads for different names never run at the same time.
	        lock.lock();  
		    // ResourceBundle.getBundle throws MissingResourceException when no bundle matches the
		    // base name, and the catch below handles it.
		    resourceBundle = ResourceBundle.getBundle(fileProperties);
		}catch(Exception e){
            // The exception is thrown and caught at once only to print it with code 9899, so the
            // constructor still returns with a null bundle.
            try {
                // 抛出异常
                throw new PropertyException(ExceptionCoding.PROPERTY_NOT_FOUND, e.getMessage());
            } catch (PropertyException e1) {
                e1.printStackTrace();
            }
        }finally{
            lock.unlock();
        }
	}

	/**
	 * 获得类的实例对象
	 * 保证在多线程情况下的唯一性,防止两个资源文件同时读取的线程冲突.
	 * 功能：
	 * 
	 * @param fileProperties  资源文件名称
	 * @return Configuration  对象
	 */
    public static Configuration getInstance(String fileProperties){
	    // Every ".properties" occurrence is removed, so "app.properties" and "app" share one cache
	    // entry under "app".
	    fileProperties = fileProperties.replace(".properties", "");
	    // 实例对象
	    Configuration config = null;
	    // The lookup and the insert both happen inside the class monitor, so two threads asking
	    // for the same name get one instance. A failed load is cached as well and is not retried
	    // on later calls.
	    synchronized(Configuration.class){
		    config = instance.get(fileProperties);
    		if (config == null) {
    			config = new Configuration(fileProperties);
    			instance.put(fileProperties, config);
    		}
    		return config;
	    }
	}
	
	/**
	 * 读取参数配置中的属性
	 * 功能：
	 * 
	 * @param paramString 文件关键字
	 * @return 属性的int值
	 */
	public int getInt(final String paramString){
	    int result = 0;
	    try {
            // A missing key, a null bundle or a failed conversion ends in the catch with result
            // left at 0, so the caller cannot tell those cases from a stored value of 0.
            result = ConvertUtil.objectToInt(resourceBundle.getObject(paramString));
        } catch (Exception e) {
            try {
                // 抛出异常
                throw new PropertyException(ExceptionCoding.PROPERTY_KEY_NOT_FOUND, e.getMessage());
            } catch (PropertyException e1) {
                e1.printStackTrace();
            }
        }
		return result;
	}
	
	/**
     * 读取参数配置中的属性
     * 功能：
     * 
     * @param paramString 文件关键字
     * @return 属性的double值
     */
    public double getDouble(final String paramString){
        double result = 0;
        try {
            // As with getInt, every failure prints code 9898 and returns 0.0.
            result = ConvertUtil.objectToDouble(resourceBundle.getObject(paramString));
        } catch (Exception e) {
            try {
                // 抛出异常
                throw new PropertyException(ExceptionCoding.PROPERTY_KEY_NOT_FOUND, e.getMessage());
            } catch (PropertyException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }
	
	/**
	 * 读取参数配置中的属性
	 * 功能：
	 * 
	 * @param paramString 文件关键字
	 * @return 属性的字符串值
	 */
	public String getString(final String paramString){
	    String result = "";
        try {
            // ResourceBundle.getString also throws ClassCastException for a non-string value, and
            // that case returns "" here too.
            result = resourceBundle.getString(paramString);
        } catch (Exception e) {
            try {
                // 抛出异常
                throw new PropertyException(ExceptionCoding.PROPERTY_KEY_NOT_FOUND, e.getMessage());
            } catch (PropertyException e1) {
                e1.printStackTrace();
            }
        }
		return result;
	}

	/**
	 * 获得本资原文件的关键字
	 * 功能：
	 * 
	 * @return 资源文件keys
	 */
	public Enumeration<String> getKeys(){
		return resourceBundle.getKeys();
	}
	
}

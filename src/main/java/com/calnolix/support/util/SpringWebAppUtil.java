/*
 * Lazily created singleton that holds the Spring WebApplicationContext for a ServletContext.
 * config must run before getBean. Until then ctx is null and getBean throws NullPointerException.
 */
package com.calnolix.support.util;

import javax.servlet.ServletContext;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Spring web应用获取ApplicationContext工具类
 * 采用单例模式实现
 */
public class SpringWebAppUtil {
	
    // 定义SpringWebAppUtil全局引用
    private volatile static SpringWebAppUtil springWebAppUtil = null;
    
	// 定义WebApplicationContext引用
    private WebApplicationContext ctx = null;
	
	public static SpringWebAppUtil getInstance(){
		// The volatile field and the second null check inside the lock together make sure only one
		// instance is ever published.
		if(springWebAppUtil == null){
			synchronized(SpringWebAppUtil.class){
				if(springWebAppUtil == null){
				    springWebAppUtil =new SpringWebAppUtil();
				}
			}
		}
		return springWebAppUtil;
	}
	
	/**
	 * Each call replaces ctx, so the most recent ServletContext wins.
	 */
	public synchronized void config(ServletContext sc)throws Exception{
		webApplicationContextInit(sc);
	}
	
	public Object getBean(String beanName){
		return ctx.getBean(beanName);
	}
	
	private void webApplicationContextInit(ServletContext sc){
		// Spring throws IllegalStateException here when no root web application context is
		// registered in the ServletContext.
		ctx = WebApplicationContextUtils.getRequiredWebApplicationContext(sc);
	}
}

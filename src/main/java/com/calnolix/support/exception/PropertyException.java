/*
 * ExceptionCoding subtype for resource-file failures, and each constructor hands its arguments
 * unchanged to the matching parent constructor.
 */
package com.calnolix.support.exception;

/**
 * 配置文件各种错误异常类<br/>
 * 包括文件配置不找目录，不能解析等异常
 */
public class PropertyException extends ExceptionCoding {

	private static final long serialVersionUID = -5802778179144029003L;

	/**
	 * 无参构造方法
	 */
	public PropertyException() {
		super();
	}
	
	/**
	 * PropertyException 构造激活异常基类
	 * 
	 * @param errorCode 错误代码
	 * @param errorMsg 错误内容
	 */
    public PropertyException(final int errorCode, final String... errorMsg){
        // The varargs array is stored as errorMsg, so every string is printed in the "||"-joined
        // description.
        super( errorCode, errorMsg );
    }

	/**
     * 构造激活异常基类
     * 
     * @param errorCode 错误代码
     */
    public PropertyException(final int errorCode){
        super(errorCode);
    }
    
	/**
	 * 构造激活异常基类
	 * 
	 * @param errorMsg 错误内容
	 */
	public PropertyException(final String errorMsg) {
		super(errorMsg);
	}
}

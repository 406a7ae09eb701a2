/*
 * Checked exception that carries a numeric error code and optional description strings. Its
 * printStackTrace looks up the text for the code in ExceptionMessage and prints the code, that
 * text and the joined descriptions to standard error, then prints the normal trace. Subclasses
 * such as PropertyException pass their codes and messages through these constructors.
 */
package com.calnolix.support.exception;

/**
 * 异常基类
 */
public class ExceptionCoding extends Exception {

	/**
	 * 标识版本号
	 */
	private static final long serialVersionUID = -1L;

	// 资源文件属性未发现
	public static final int PROPERTY_KEY_NOT_FOUND = 9898;
	
	// 资源文件未发现异常
	public static final int PROPERTY_NOT_FOUND = 9899;
	
	// 乐观锁异常
	public static final int OPTIMISTIC_LOCK_ERROR = 9998;
	
	// 系统错误异常
	public static final int SYS_ERROR = 9999;

	// 错误代码
	private int errorCode;
	
	// 错误描述
	private String[] errorMsg;

	/**
	 * 无参构造方法
	 */
	public ExceptionCoding() {
		super();
	}
	
	/**
	 * 构造激活异常基类
	 * 
	 * @param errorCode 错误代码
	 */
	public ExceptionCoding(final int errorCode) {
		super();
		// Leaves errorMsg null, so printStackTrace takes the branch without a description.
		this.errorCode = errorCode;
	}

	/**
	 * 构造激活异常基类
	 * 
	 * @param errorMsg 错误内容
	 */
	public ExceptionCoding(final String errorMsg) {
		// The text becomes the Throwable message, not errorMsg, and errorCode stays 0, so
		// printStackTrace prints code 0 with the lookup for "0".
		super(errorMsg);
	}

	/**
	 * 构造激活异常基类
	 * 
	 * @param errorCode 错误代码
	 * @param errorMsg 错误内容
	 */
	public ExceptionCoding(final int errorCode, final String... errorMsg) {
		super();
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
	
	@Override
	public void printStackTrace() {
		
		// 如果有差错描述，拼装后打印在控制台
		if (this.errorMsg != null && this.errorMsg.length > 0) {
			// Each entry is followed by "||" and the final two characters are cut off, so
			// {"a","b"} builds "a||b||" and prints "a||b".
			StringBuffer description = new StringBuffer();
			for (int i = 0; i < this.errorMsg.length; i++) {
				description.append(this.errorMsg[i]).append("||");
			}
			// The code is turned into a string for the lookup, so 9999 finds "9999", but 0 becomes
			// "0" rather than "0000" and reports the unknown-error text.
			System.err.print(new StringBuilder("error code: ").append(this.errorCode).append(", error message: ").append(ExceptionMessage.getExceptionMessageByErrorCode(String.valueOf(this.errorCode))).append(", error description: ").append(description.substring(0, description.length() - 2)).append("\n").toString());
		} else {
			System.err.print(new StringBuilder("error code: ").append(this.errorCode).append(", error message: ").append(ExceptionMessage.getExceptionMessageByErrorCode(String.valueOf(this.errorCode))).append("\n").toString());
		}
		super.printStackTrace();
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String[] getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String[] errorMsg) {
		this.errorMsg = errorMsg;
	}

}

/*
 * Enum-like catalogue of login error codes as serializable constants. Each constant is built once
 * during class initialization by the private constructor, which records its name and numeric code
 * and stores the instance in a static table at the given index. toString returns the name. SUCC is
 * code 0, FAIL is 1, and the specific errors run from 1001 upward.
 */
package com.tencent.qqlive.modules.jce;

import java.io.Serializable;

/**
 * 登陆错误类型
 */
public final  class LoginErrCode implements Serializable {

	/**
	 * Sized for the 24 constants, which use indexes 0 to 23. An index at or beyond the length
	 * would throw while the class initializes. The array must be declared before the constants so
	 * it is not null when they register.
	 */
	private static LoginErrCode[] VALUES = new LoginErrCode[24];

	/**
	 * 成功
	 */
	
	public static final LoginErrCode SUCC = new LoginErrCode(0,0,"SUCC");
	/**
	 * 通用失败
	 */
	
	public static final LoginErrCode FAIL = new LoginErrCode(1,1,"FAIL");

	/**
	 * 请求包无效
	 */
	
	public static final LoginErrCode ERR_REQ_PACKAGE = new LoginErrCode(2,1001,"ERR_REQ_PACKAGE");

	/**
	 * 微信代理访问超时
	 */
	
	public static final LoginErrCode ERR_TIMEOUT_WXPROXY = new LoginErrCode(3,1002,"ERR_TIMEOUT_WXPROXY");

	/**
	 * 无效的微信Token
	 */
	
	public static final LoginErrCode ERR_INVALID_WXTOKEN = new LoginErrCode(4,1003,"ERR_INVALID_WXTOKEN");
	
	/**
	 * 创建虚拟用户失败
	 */
	
	public static final LoginErrCode ERR_CREATE_VUSER = new LoginErrCode(5,1004,"ERR_CREATE_VUSER");

	
	/**
	 * 更新ID信息失败
	 */
	
	public static final LoginErrCode ERR_UPDATE_ID= new LoginErrCode(6,1005,"ERR_UPDATE_ID");

	
	/**
	 * 更新Profile失败
	 */
	
	public static final LoginErrCode ERR_UPDATE_PROFILE = new LoginErrCode(7,1006,"ERR_UPDATE_PROFILE");

	/**
	 * 服务器过载
	 */
	
	public static final LoginErrCode ERR_OVERLOAD= new LoginErrCode(8,1007,"ERR_OVERLOAD");

	/**
	 * 更新SNS信息失败
	 */
	
	public static final LoginErrCode ERR_SNS_UPDATE= new LoginErrCode(9,1008,"ERR_SNS_UPDATE");


	/**
	 * M2U读超时
	 */
	
	public static final LoginErrCode ERR_TIMEOUT_M2UREAD = new LoginErrCode(10,1009,"ERR_TIMEOUT_M2UREAD");
	
	/**
	 * 微信代理失败
	 */
	
	public static final LoginErrCode ERR_WXPROXY= new LoginErrCode(11,1010,"ERR_WXPROXY");

	/**
	 * M2U读失败
	 */
	
	public static final LoginErrCode ERR_M2UREAD= new LoginErrCode(12,1011,"ERR_M2UREAD");

	/**
	 * 写UIN到M2U失败
	 */
	
	public static final LoginErrCode ERR_WRITE_UIN = new LoginErrCode(13,1012,"ERR_WRITE_UIN");

	/**
	 * 获取VideoToken失败
	 */
	
	public static final LoginErrCode ERR_GET_VIDEOTOKEN = new LoginErrCode(14,1013,"ERR_GET_VIDEOTOKEN");

		
	/**
	 * 获取VideoToken超时
	 */
	
	public static final LoginErrCode ERR_GET_VIDEOTOKEN_TIMEOUT= new LoginErrCode(15,1014,"ERR_GET_VIDEOTOKEN_TIMEOUT");

	/**
	 * 验证VideoToken失败
	 */
	
	public static final LoginErrCode ERR_CHECK_VIDEOTOKEN= new LoginErrCode(16,1015,"ERR_CHECK_VIDEOTOKEN");

	
	/**
	 * 验证VideoToken超时
	 */
	
	public static final LoginErrCode ERR_CHECK_VIDEOTOKEN_TIMEOUT = new LoginErrCode(17,1016,"ERR_CHECK_VIDEOTOKEN_TIMEOUT");

	/**
	 * 获取 WX QQ 失败
	 */
	
	public static final LoginErrCode ERR_GET_WXQQ = new LoginErrCode(18,1017,"ERR_GET_WXQQ");

	/**
	 * 读取Profile超时
	 */
	
	public static final LoginErrCode ERR_READ_PROFILE_TIMEOUT = new LoginErrCode(19,1018,"ERR_READ_PROFILE_TIMEOUT");

	/**
	 * 读取Profile出错
	 */
	
	public static final LoginErrCode ERR_READ_PROFILE = new LoginErrCode(20,1019,"ERR_READ_PROFILE");

	/**
	 * 校验PTLogin出错
	 */
	
	public static final LoginErrCode ERR_CHECK_PTLOGIN = new LoginErrCode(21,1020,"ERR_CHECK_PTLOGIN");

	/**
	 * 校验PTLogin超时
	 */
	
	public static final LoginErrCode ERR_CHECK_PTLOGIN_TIMEOUT= new LoginErrCode(22,1021,"ERR_CHECK_PTLOGIN_TIMEOUT");
	
	/**
	 * 读取QQ Profile失败
	 */
	
	public static final LoginErrCode ERR_READ_QQ_PROFILE= new LoginErrCode(23,1022,"ERR_READ_QQ_PROFILE");


	// Implements toString()
	@Override
	public String toString() {
		// Returns the stored name string, so printing ERR_OVERLOAD yields "ERR_OVERLOAD" rather
		// than its code 1007.
		return message;
	}

	// Private name
	private String message = new String();

	// Private value
	private int code;

	// Private Constructor
	private LoginErrCode(int index,int val, String n) {
		message = n;
		code = val;
		// Registration happens inside the constructor, so each slot is filled as the matching
		// static field initializer runs. A reused index would silently overwrite the earlier
		// entry.
		VALUES[index]=this;
	}


}

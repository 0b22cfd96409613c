/*
 * Enum-like set of six token key types; the private constructor stores a display name and an int
 * code, and registers the instance in a static table at its index; toString returns the name, such
 * as "EnumSkey" for SKEY.
 */
package com.tencent.qqlive.modules.jce;

import java.io.Serializable;

public final  class ETokenKeyType implements Serializable {

	
	
	
	/**
	 * Must stay declared above the constants, because static fields initialize in text order and
	 * the table would otherwise still be null when the constants register.
	 */
	private static ETokenKeyType[] VALUES = new ETokenKeyType[6];
	
	public static final ETokenKeyType SKEY = new ETokenKeyType(0,1,"EnumSkey");
	
	public static final ETokenKeyType LSKY = new ETokenKeyType(1,7,"EnumLsky");
	
	public static final ETokenKeyType VUSER_KEY = new ETokenKeyType(2,9,"EnumVuserkey");
	
	public static final ETokenKeyType KEY_321 = new ETokenKeyType(3,50,"Enum321Key");
	
	public static final ETokenKeyType ACCESS_TOKEN = new ETokenKeyType(4,100,"EnumAccessToken");
	
	public static final ETokenKeyType WX_CODE = new ETokenKeyType(5,101,"EnumWxCode");
	
	

	// Implements toString()
	@Override
	public String toString() {
		return name;
	}

	// Private name
	private String name = new String();

	// Private value
	private int value;

	// Private Constructor
	private ETokenKeyType(int index,int val, String n) {
		name = n;
		value = val;
		VALUES[index]=this;
	}


}

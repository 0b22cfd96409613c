/*
 * Fixed set of four device platform constants, each carrying an int value and a name returned by
 * toString. The private constructor allows no outside construction and records each constant in
 * ALL_VALUES.
 */
package com.tencent.qqlive.modules.jce;

import java.io.Serializable;

/*
 * 设备平台
 */
public final class DevicePlatType implements Serializable {
	// must be initialized before the constants below, whose constructors fill it
	private static DevicePlatType[] ALL_VALUES = new DevicePlatType[4];

	/**
	 * The first argument is the slot in ALL_VALUES, separate from the stored value.
	 */
	public static final DevicePlatType IPAD = new DevicePlatType(0, 5, "DEV_PLAT_IPAD");

	public static final DevicePlatType APAD = new DevicePlatType(1, 6, "DEV_PLAT_APAD");

	public static final DevicePlatType IPHONE = new DevicePlatType(2, 7, "DEV_PLAT_IPHONE");

	public static final DevicePlatType APHONE = new DevicePlatType(3, 8, "DEV_PLAT_APHONE");

	private String name = new String();
	private int value = 0;

	private DevicePlatType(int index, int value, String name) {
		this.name = name;
		this.value = value;
		ALL_VALUES[index] = this;
	}

	public String toString() {
		return name;
	}
}

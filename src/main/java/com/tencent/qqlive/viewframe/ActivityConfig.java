/*
 * Runtime annotation placed on a class, declaring three per-activity switches: hardware
 * acceleration, pending transition animations and page gestures. Each switch defaults to true.
 */
package com.tencent.qqlive.viewframe;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention lets these flags be read through reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityConfig {

	/**
	 * Activity是否支持打开硬件加速 如果Manifest已经Set了，就忽略这里的配置
	 * 
	 * @return 是否支持打开硬件加速
	 */
	boolean openHardWardAccelerated() default true;

	/**
	 * Activity是否支持打开过渡动画
	 * 
	 * @return Activity是否支持打开过渡动画
	 */
	boolean openPendingTransition() default true;

	/**
	 * Activity是否支持打开滑动手势
	 * 
	 * @return Activity是否支持打开滑动手势
	 */
	boolean openPageGesture() default true;
}

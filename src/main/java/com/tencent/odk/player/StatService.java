/*
 * Offers static entry points for reporting a Throwable through the ExceptionReporter singleton and
 * for tracking a custom key-value event through the EventTracker singleton. Each call obtains its
 * singleton from the Context. The event path may first push the app key, install channel and
 * version into StatConfig.
 */
package com.tencent.odk.player;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.odk.player.client.exception.ExceptionReporter;
import com.tencent.odk.player.client.util.StatLogger;
import com.tencent.odk.player.client.service.event.EventTracker;

import java.util.Properties;

/**
 * StatService为业务统计提供API接口：异常上报与自定义KV事件上报。
 */
public class StatService {

	/**
	 * 上报异常信息
	 *
	 * @param context   应用上下文
	 * @param exception 要上报的异常
	 */
	public static void reportException(Context context, Throwable exception) {
		// The short form reports with no message and the fixed type 8001.
		reportException(context, null, exception, 8001);
	}

	/**
	 * 上报异常信息
	 *
	 * @param context 应用上下文
	 * @param message 附加信息
	 * @param e       要上报的异常
	 * @param type    上报类型
	 */
	public static void reportException(Context context, String message, Throwable e, int type) {
		// An IllegalArgumentException is swallowed silently. Any other Throwable, Errors included,
		// is logged and not rethrown, so this method does not propagate failures to its caller.
		try {
			ExceptionReporter ert = ExceptionReporter.getInstance(context);
			ert.report(e, type, message);
		} catch (IllegalArgumentException e1) {
			// 忽略
		} catch (Throwable throwable) {
			StatLogger.exception("reportException", throwable);
		}
	}

	/**
	 * 自定义事件发送方式
	 *
	 * @param context      应用上下文
	 * @param eventkey     事件id
	 * @param kvs          事件属性
	 * @param reportedInfo 指定的上报信息，可为null
	 */
	public static void trackCustomKVEvent(Context context, String eventkey, Properties kvs, OdkStatReportedInfo reportedInfo) {
		// A null or empty key is logged, and the method returns before any configuration is
		// touched.
		if (TextUtils.isEmpty(eventkey)) {
			StatLogger.error("trackCustomEndEvent event_id can not be null!");
			return;
		}

		// These go through StatConfig's validation, so an empty or over-long app key or channel is
		// rejected and the previous value remains, while the version is forwarded unchecked. The
		// values persist for later events too.
		if (reportedInfo != null) {
			StatConfig.setAppKey(reportedInfo.getAppKey());
			StatConfig.setInstallChannel(reportedInfo.getInstallChannel());
			StatConfig.setVersion(reportedInfo.getVersion());
		}
		EventTracker eventTracker = null;
		try {
			// An IllegalArgumentException here is treated as a null Context: it is logged and no
			// event is tracked.
			eventTracker = EventTracker.getInstance(context);
		} catch (IllegalArgumentException e) {
			StatLogger.error("trackCustomKVEvent The Context can not be null!");
			return;
		}
		// The third argument is passed as null, and kvs is passed on as given, null included.
		eventTracker.trackKVEvent(context, eventkey, null, kvs);
	}
}

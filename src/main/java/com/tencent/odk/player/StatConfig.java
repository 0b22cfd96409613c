/*
 * Holds the reporter's process-wide settings in static fields, with getters and validating setters
 * that callers use before and during reporting. Setters for counts, cycles and URLs first check a
 * range, or build the value and parse it as a URL. On rejection they keep the previous value,
 * often logging through StatLogger. Some settings are not stored here but forwarded to
 * AppInfoRepository, ReportRepository or HttpsSettings, so the matching getters read back whatever
 * those classes hold. The executors and the proxy are null until a caller supplies them. The
 * nested HttpAdapterInterface and HttpAdapterResponse let a caller perform the HTTP exchange and
 * hand back its result.
 */
package com.tencent.odk.player;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.odk.player.client.util.HttpsSettings;
import com.tencent.odk.player.client.util.StatLogger;
import com.tencent.odk.player.client.repository.ReportRepository;
import com.tencent.odk.player.client.repository.AppInfoRepository;
import com.tencent.omg.mid.local.LocalMid;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class StatConfig {
	/**
	 * Default collect address, replaced by setStatReportHost or setStatReportUrl only after the
	 * candidate parses as a URL.
	 */
	private static String statReportUrl = "http://mtrace.example/mkvcollect";
	/**
	 * Declared volatile, so a value written by a setter on one thread is visible to readers on
	 * other threads without locking.
	 */
	private static volatile String bossReportUrl = "https://btrace.example/kvcollect";
	private static boolean debugEnabled = false;
	// 内存中最大的事件数
	private static int maxStoreEventCount = 100000;
	// 一批发送的数据中包含上报的数量
	private static int maxBatchReportCount = 30;
	/**
	 * Default 10; setMaxSendRetryCount accepts only values in [1, 1000].
	 */
	private static int maxSendRetryCount = 10;
	// 配置同步url
	private static String synConfigUrl = "https://mtrace.example/mkvcfg";
	// 批量发送时间间隔
	private static int batchSendCycle = 200;
	// 是否启动事件耗时统计数据上报，默认关闭
	private static boolean statisticsEventReportEnabled = false;
	// 耗时统计数据上报周期，默认180000ms
	private static int statisticsCycle = 180000;
	// 耗时事件统计上传数据量
	private static int statisticsScale = 100;
	/**
	 * These three executors are null until their setters run, and the getters return null before
	 * that.
	 */
	private static ExecutorService sendDataThreadPool;
	private static ExecutorService dbOperatorThreadPool;
	private static ScheduledExecutorService checkOperatorExecutor;
	/**
	 * Default 1; setSendThreadPoolSize ignores zero and negative sizes.
	 */
	private static int sendThreadPoolSize = 1;
	/**
	 * Null until one of the setHttpProxy overloads receives a non-empty host.
	 */
	private static Proxy httpProxy;
	/**
	 * These start empty, and their setters ignore null or empty input, so once set they cannot be
	 * cleared back to empty.
	 */
	private static String androidId = "";
	private static String buildModel = "";
	private static String wifiMacAddress = "";

	/**
	 * 拼接url,支持http/https，没有协议时缺省为https
	 *
	 * @param host 域名或带协议的地址
	 * @param path 路径
	 * @return 完整url
	 */
	private static String buildUrl(String host, String path) {
		StringBuilder builder = new StringBuilder(host.length() + path.length()
				+ 10);
		if (!host.startsWith("http")) {
			builder.append("https://");
		}
		builder.append(host);
		if (!host.endsWith("/") && !path.startsWith("/")) {
			builder.append("/");
		}
		builder.append(path);
		return builder.toString();
	}

	/**
	 * 获取androidId
	 */
	public static String getAndroidID() {
		return androidId;
	}

	/**
	 * 获取应用标记appKey
	 */
	public static String getAppKey(final Context context) {
		return AppInfoRepository.getAppKey(context);
	}

	/**
	 * 获取批量发送时间间隔
	 */
	public static int getBatchSendCycle() {
		return batchSendCycle;
	}

	public static String getBossReportUrl() {
		return bossReportUrl;
	}

	public static String getBuildModel() {
		return buildModel;
	}

	public static ScheduledExecutorService getCheckOperatorExecutor() {
		return checkOperatorExecutor;
	}

	public static String getCustomUserId(final Context context) {
		return AppInfoRepository.getCustomUserId(context);
	}

	public static ExecutorService getDbOperatorThreadPool() {
		return dbOperatorThreadPool;
	}

	public static Proxy getHttpProxy() {
		return httpProxy;
	}

	public static String getInstallchannel(Context context) {
		return AppInfoRepository.getInstallChannel(context);
	}

	/**
	 * 一批发送的数据中包含上报的数量
	 */
	public static int getMaxBatchReportCount() {
		return maxBatchReportCount;
	}

	public static int getMaxReportEventLength() {
		return ReportRepository.getMaxReportEventLength();
	}

	public static int getMaxSendRetryCount() {
		return maxSendRetryCount;
	}

	/**
	 * 内存中最大的事件数
	 */
	public static int getMaxStoreEventCount() {
		return maxStoreEventCount;
	}

	public static String getMid(Context context) {
		return LocalMid.getInstance(context).a();
	}

	public static OdkStatReportStrategy getReportStrategy(final Context context) {
		return ReportRepository.getReportStrategy(context);
	}

	public static ExecutorService getSendDataThreadPool() {
		return sendDataThreadPool;
	}

	public static int getSendThreadPoolSize() {
		return sendThreadPoolSize;
	}

	public static String getStatReportUrl() {
		return statReportUrl;
	}

	public static int getStatisticsCycle() {
		return statisticsCycle;
	}

	public static int getStatisticsScale() {
		return statisticsScale;
	}

	public static String getSynConfigUrl() {
		return synConfigUrl;
	}

	/**
	 * 自定义版本号
	 */
	public static String getVersion(final Context context) {
		return AppInfoRepository.getVersion(context);
	}

	public static String getWifiMacAddress() {
		return wifiMacAddress;
	}

	/**
	 * 是否调试模式
	 */
	public static boolean isDebugEnable() {
		return debugEnabled;
	}

	public static boolean isEnableHttps() {
		return HttpsSettings.isHttpsEnabled();
	}

	public static boolean isEnableStatisticsEventReport() {
		return statisticsEventReportEnabled;
	}

	public static void setAndroidID(final String android_Id) {
		// Null or empty input is ignored, leaving the previous value.
		if (!TextUtils.isEmpty(android_Id)) {
			androidId = android_Id;
		}
	}

	/**
	 * 设置应用的appKey，长度不超过256
	 *
	 * @param appKey 应用的appKey
	 */
	public static void setAppKey(final String appKey) {
		// String.length() counts chars, so 256 is accepted and 257 is rejected with an error log,
		// leaving AppInfoRepository unchanged.
		if (TextUtils.isEmpty(appKey) || appKey.length() > 256) {
			StatLogger.error("appkey in StatConfig.setAppKey() is null or exceed 256 bytes");
			return;
		}
		AppInfoRepository.setAppKey(appKey);
	}

	/**
	 * 设置批量发送时间间隔，范围[10, 60000]
	 *
	 * @param batchSendCycle 发送时间间隔
	 */
	public static void setBatchSendCycle(int batchSendCycle) {
		// Out-of-range values are dropped silently. For example, 5 leaves the default 200 in
		// place.
		if (batchSendCycle >= 10 && batchSendCycle <= 60000) {
			StatLogger.debug("setBatchSendCycle " + batchSendCycle);
			StatConfig.batchSendCycle = batchSendCycle;
		}
	}

	/**
	 * 设置专用上报地址域名，支持http、https，没有协议时缺省为https
	 *
	 * @param host 上报域名
	 */
	public static void setBossReportHost(final String host) {
		if (TextUtils.isEmpty(host)) {
			StatLogger.error("setBossReportUrl host cannot be null or empty.");
			return;
		}

		final String bossReportUrl = buildUrl(host, "kvcollect");
		try {
			// The URL object is built only to validate the string and is then discarded. A
			// MalformedURLException, which includes an unknown protocol, keeps the old address.
			new URL(bossReportUrl);
		} catch (MalformedURLException e) {
			StatLogger.error("setBossReportUrl setBossReportHost " + e);
			return;
		}
		StatConfig.bossReportUrl = bossReportUrl;
		StatLogger.debug("setBossReportUrl url:" + StatConfig.bossReportUrl + ", host:" + host);
	}

	/**
	 * 设置专用上报的完整地址，末尾的"/"会被去掉
	 *
	 * @param url 完整上报地址
	 */
	public static void setBossReportUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			StatLogger.error("setBossReportUrl host cannot be null or empty.");
			return;
		}
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		try {
			new URL(url);
		} catch (MalformedURLException e) {
			StatLogger.error("setBossReportUrl " + url + e);
			return;
		}

		StatConfig.bossReportUrl = url;
		StatLogger.debug("setBossReportHost url:" + StatConfig.bossReportUrl);
	}

	public static void setBuildModel(String buildModel) {
		if (!TextUtils.isEmpty(buildModel)) {
			StatConfig.buildModel = buildModel;
		}
	}

	/**
	 * 设置checkOperatorExecutor
	 *
	 * @param checkOperatorExecutor 定时执行器
	 */
	public static void setCheckOperatorExecutor(
			ScheduledExecutorService checkOperatorExecutor) {
		// There is no null check, so passing null clears the executor.
		StatConfig.checkOperatorExecutor = checkOperatorExecutor;
	}

	/**
	 * 自定义用户uid
	 *
	 * @param userId 用户uid
	 */
	public static void setCustomUserId(final Context ctx, final String userId) {
		AppInfoRepository.setCustomUserId(userId);
	}

	/**
	 * 自定义dbOperatorThreadPool
	 *
	 * @param dbOperatorThreadPool 数据库操作线程池
	 */
	public static void setDbOperatorThreadPool(
			ExecutorService dbOperatorThreadPool) {
		StatConfig.dbOperatorThreadPool = dbOperatorThreadPool;
	}

	/**
	 * 设置是否调试模式
	 *
	 * @param enable 是否开启
	 */
	public static void setDebugEnable(final boolean enable) {
		debugEnabled = enable;
	}

	/**
	 * 设置是否使用https请求
	 *
	 * @param use 是否使用https
	 */
	public static void setEnableHttps(final boolean use) {
		HttpsSettings.setHttpsEnabled(use);
	}

	public static void setHostnameVerifier(final HostnameVerifier hostnameVerifier) {
		HttpsSettings.setHostnameVerifier(hostnameVerifier);
	}

	public static void setHttpAdapter(final HttpAdapterInterface httpAdapter) {
		HttpsSettings.setHttpAdapter(httpAdapter);
	}

	/**
	 * 设置代理地址，用ip格式
	 *
	 * @param host 代理地址
	 * @param proxy 代理端口
	 */
	public static void setHttpProxy(final InetAddress host, final int proxy) {
		if (host == null) {
			return;
		}
		// InetSocketAddress throws IllegalArgumentException for a port outside 0..65535. That
		// exception reaches the caller, and the previous proxy is kept.
		httpProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, proxy));
	}

	/**
	 * 设置代理地址，用string格式
	 *
	 * @param host 代理地址
	 * @param proxy 代理端口
	 */
	public static void setHttpProxy(final String host, final int proxy) {
		if (TextUtils.isEmpty(host)) {
			return;
		}
		// This InetSocketAddress constructor tries to resolve the host name right away and marks
		// the address unresolved if that fails. An out-of-range port throws as in the other
		// overload.
		httpProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, proxy));
	}

	public static void setInstallChannel(final String channel) {
		// Empty input is ignored silently, while input over 128 chars is logged before returning.
		if (TextUtils.isEmpty(channel)) {
			return;
		}
		if (channel.length() > 128) {
			StatLogger.error("the length of installChannel can not exceed the range of 128 bytes.");
			return;
		}
		AppInfoRepository.setInstallChannel(channel);
	}

	public static void setLogCallback(final LogCallback callback) {
		StatLogger.setLogCallback(callback);
	}

	/**
	 * 设置一批发送的数据中包含上报的数量，范围[2,50]
	 *
	 * @param maxBatchReportCount 上报数量
	 */
	public static void setMaxBatchReportCount(int maxBatchReportCount) {
		// Bounds are inclusive: 2 and 50 are stored, while 1 or 51 only log a warning.
		if (maxBatchReportCount >= 2 && maxBatchReportCount <= 50) {
			StatConfig.maxBatchReportCount = maxBatchReportCount;
		} else {
			StatLogger.warn("setMaxBatchReportCount can not exceed the range of [2,50].");
		}
	}

	public static void setMaxReportEventLength(final int len) {
		ReportRepository.setMaxReportEventLength(len);
	}

	public static void setMaxSendRetryCount(int maxSendRetryCount) {
		// Zero and negative counts are rejected, as is anything above 1000.
		if (maxSendRetryCount > 0 && maxSendRetryCount <= 1000) {
			StatConfig.maxSendRetryCount = maxSendRetryCount;
		} else {
			StatLogger.error("setMaxSendRetryCount can not exceed the range of [1,1000].");
		}
	}

	/**
	 * 内存中最大的事件数，设置范围[5000, 100000]
	 *
	 * @param maxStoreEventCount 最大事件数
	 */
	public static void setMaxStoreEventCount(int maxStoreEventCount) {
		// For example, 4999 is rejected with an error log, while 5000 is stored.
		if (maxStoreEventCount >= 5000 && maxStoreEventCount <= 100000) {
			StatConfig.maxStoreEventCount = maxStoreEventCount;
		} else {
			StatLogger.error("setMaxStoreEventCount can not exceed the range of [5000, 100000].");
		}
	}

	public static void setReportStrategy(final Context context,
										 final OdkStatReportStrategy strategy) {
		ReportRepository.setReportStrategy(context, strategy);
	}

	public static void setSendDataThreadPool(ExecutorService sendDataThreadPool) {
		StatConfig.sendDataThreadPool = sendDataThreadPool;
	}

	public static void setSendThreadPoolSize(int size) {
		// Zero or negative sizes are ignored without a log.
		if (size > 0) {
			sendThreadPoolSize = size;
		}
	}

	public static void setSSLSocketFactory(
			final SSLSocketFactory sslSocketFactory) {
		HttpsSettings.setSslSocketFactory(sslSocketFactory);
	}

	/**
	 * 设置数据上报域名，支持http、https，没有协议时缺省为https
	 *
	 * @param host 上报域名
	 */
	public static void setStatReportHost(final String host) {
		if (TextUtils.isEmpty(host)) {
			StatLogger.error("setStatReportHost host cannot be null or empty.");
			return;
		}

		final String statReportUrl = buildUrl(host, "mkvcollect");
		try {
			new URL(statReportUrl);
		} catch (MalformedURLException e) {
			StatLogger.error("setStatReportHost " + host + " " + e.toString());
			return;
		}
		StatConfig.statReportUrl = statReportUrl;
		StatLogger.debug("setStatReportHost url:" + StatConfig.statReportUrl + ", host:" + host);
	}

	/**
	 * 设置数据上报地址
	 *
	 * @param gatherUrl 完整上报地址
	 */
	public static void setStatReportUrl(String gatherUrl) {
		if (TextUtils.isEmpty(gatherUrl)) {
			StatLogger.error("statReportUrl cannot be null or empty.");
			return;
		}
		try {
			// Any exception from parsing rejects the address. Unlike setBossReportUrl, no trailing
			// slash is trimmed, so the string is stored exactly as given.
			new URL(gatherUrl);
		} catch (Exception e) {
			StatLogger.error("setStatReportUrl " + gatherUrl + " " + e.toString());
			return;
		}
		StatConfig.statReportUrl = gatherUrl;

		StatLogger.debug("setStatReportUrl:" + StatConfig.statReportUrl);
	}

	/**
	 * 设置统计数据发送周期，单位ms，范围[10*1000, 60*60*1000]
	 *
	 * @param statisticsCycle 发送周期
	 */
	public static void setStatisticsCycle(int statisticsCycle) {
		// The accepted range is 10000 to 3600000 ms inclusive. Values outside it, such as 5000,
		// are dropped without a log.
		if (statisticsCycle >= 10 * 1000 && statisticsCycle <= 60 * 60 * 1000) {
			StatLogger.debug("setStaticsticsCycle " + statisticsCycle);
			StatConfig.statisticsCycle = statisticsCycle;
		}

	}

	/**
	 * 设置是否启动事件耗时统计数据上报，默认关闭
	 */
	public static void setStatisticsEventReportEnabled(boolean statisticsEventReportEnabled) {
		StatLogger.debug("setStaticsticsEventReportEnabled " + statisticsEventReportEnabled);
		StatConfig.statisticsEventReportEnabled = statisticsEventReportEnabled;
	}

	/**
	 * 设置统计数据发送上限,[0, 10000]
	 *
	 * @param statisticsScale 发送上限
	 */
	public static void setStatisticsScale(int statisticsScale) {
		// Zero is accepted here, unlike the lower bounds of the other count setters.
		if (statisticsScale >= 0 && statisticsScale <= 10000) {
			StatLogger.debug("setStatisticsScale " + statisticsScale);
			StatConfig.statisticsScale = statisticsScale;
		}
	}

	public static void setSynConfigHost(final String host) {
		if (TextUtils.isEmpty(host)) {
			StatLogger.error("setSynConfigUrl host cannot be null or empty.");
			return;
		}

		final String synConfigUrl = buildUrl(host, "mkvcfg");
		try {
			new URL(synConfigUrl);
		} catch (MalformedURLException e) {
			StatLogger.exception("setSynConfigHost ", e);
			return;
		}
		StatConfig.synConfigUrl = synConfigUrl;
		StatLogger.debug("setSynConfigHost url:" + StatConfig.synConfigUrl + ", host:" + host);
	}

	public static void setSynConfigUrl(String synConfigUrl) {
		if (TextUtils.isEmpty(synConfigUrl)) {
			StatLogger.error("synConfigUrl cannot be null or empty.");
			return;
		}
		// As with setStatReportUrl, the string is stored unchanged once it parses.
		try {
			new URL(synConfigUrl);
		} catch (Exception e) {
			StatLogger.error("setSynConfigUrl " + synConfigUrl + " " + e.toString());
			return;
		}
		StatConfig.synConfigUrl = synConfigUrl;
		StatLogger.debug("setSynConfigUrl:" + StatConfig.synConfigUrl);
	}

	public static void setVersion(final String version) {
		// The version is forwarded with no empty or length check, unlike the app key and install
		// channel.
		AppInfoRepository.setVersion(version);
	}

	public static void setWifiMacAddress(final String wifiMacAddress) {
		if (!TextUtils.isEmpty(wifiMacAddress)) {
			StatConfig.wifiMacAddress = wifiMacAddress;
		}
	}

	/**
	 * An implementation performs the request for the given url, method and data and fills the
	 * supplied response object. Failures can surface as IOException.
	 */
	public interface HttpAdapterInterface {

		public void doHttp(final String url, final String method,
						   final byte[] data, HttpAdapterResponse response)
				throws IOException;
	}

	/**
	 * The fields are public and also have setters. mCode stays -1 and mBody stays null unless the
	 * adapter sets them.
	 */
	public static class HttpAdapterResponse {

		public Map<String, List<String>> mHeaders = null;
		public int mCode = -1;
		public String mMsg = "";
		public byte[] mBody = null;
		/**
		 * Holds whatever Closeable the adapter passes in; nothing in this class closes it.
		 */
		public Closeable mCloseable = null;

		public void setBody(byte[] mBody) {
			this.mBody = mBody;
		}

		public void setCloseable(Closeable mCloseable) {
			this.mCloseable = mCloseable;
		}

		public void setCode(int mCode) {
			this.mCode = mCode;
		}

		public void setHeaders(Map<String, List<String>> mHeaders) {
			this.mHeaders = mHeaders;
		}

		public void setMsg(String mMsg) {
			this.mMsg = mMsg;
		}

		@Override
		public String toString() {
			// Only the code and message are included; headers and body are left out.
			return "HttpAdapterResponse{" +
					"code=" + mCode +
					", msg='" + mMsg + '\'' +
					'}';
		}
	}
}

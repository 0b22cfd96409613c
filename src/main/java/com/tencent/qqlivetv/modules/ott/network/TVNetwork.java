/*
 * Static entry point that keeps network settings in static fields, builds a single INetwrok
 * implementation through GlobalManagerFactory on the first operation, and passes every request,
 * cache and cancel call to it. Values handed to the factory (context, DNS interceptor, scheme,
 * strict flag, host, port, verifier, socket factory) only count if they are set before that first
 * build. The domain, SSL-exception and IP-retry interceptors are also pushed to an instance that
 * is already built. The Activity and Fragment overloads tag the request and register a destroy
 * listener that cancels every request with that tag; the request's pre-response listener removes
 * it again.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * tv net work 入口
 */

public class TVNetwork {
	private static final String TAG = "TvNetwork";
	/**
	 * Set to true only after the implementation is built inside the lock, and volatile, so the
	 * unlocked check in each public method sees a fully built sNetWorkImpl once it reads true.
	 */
	private static volatile boolean sInited = false;
	private static INetwrok sNetWorkImpl = null;
	public static boolean mHttpsStrick = false;
	private static Context mApplicationContext = null;
	private static String mHost = "";
	private static int mPort = 8888;
	private static SSLSocketFactory mSSLSocketFactory;
	private static HostnameVerifier mHostnameVerifier;
	public static String mRequestScheme;

	public static ITVHttpDNSInterceptor sTvDnsInterceptor;
	public static ITVDomainInterceptor sITVDomainInterceptor;
	public static ITVSSLExceptionInterceptor sSSLExpInterceptor;
	private static ITVIpRetryInterrupt sMITVIpRetryInterrupt;


	/**
	 * Stores the application context, not the one passed in. A null argument is ignored and keeps
	 * any earlier context. This must happen before the first operation, or initialization throws.
	 */
	public static void setContext(Context applicationContext) {
		if (applicationContext != null) {
			mApplicationContext = applicationContext.getApplicationContext();
		}
	}

	/**
	 * Only given to the factory at build time; unlike the other interceptor setters, it is not
	 * passed to an implementation that already exists.
	 */
	public static void setTvDnsInterceptor(ITVHttpDNSInterceptor interceptor) {
		sTvDnsInterceptor = interceptor;
	}

	public static void setRequestScheme(String urlScheme) {
		mRequestScheme = urlScheme;
	}

	/**
	 * Stored so that a later build picks it up, and also pushed to the live implementation when
	 * one has already been built.
	 */
	public static void setTvDomainInterceptor(ITVDomainInterceptor interceptor) {
		sITVDomainInterceptor = interceptor;
		if (sInited) {
			sNetWorkImpl.setTvDomainInterceptor(sITVDomainInterceptor);
		}
	}

	public static void setSSLExpInterceptor(ITVSSLExceptionInterceptor interceptor) {
		sSSLExpInterceptor = interceptor;
		if (sInited) {
			sNetWorkImpl.setSSLExceptionInterceptor(sSSLExpInterceptor);
		}
	}

	public static void setIpRetryInterrupt(ITVIpRetryInterrupt retryInterrupt) {
		sMITVIpRetryInterrupt = retryInterrupt;
		if (sInited) {
			sNetWorkImpl.setIpRetryInterrupt(sMITVIpRetryInterrupt);
		}
	}

	public static void setIsHttpsStrick(boolean httpsStrick) {
		mHttpsStrick = httpsStrick;
	}

	public static void setHost(String host) {
		TVNetLog.i(TAG, "setHost " + host);
		mHost = host;
	}

	public static void setPort(int port) {
		TVNetLog.i(TAG, "setPort " + port);
		mPort = port;
	}

	public static void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		TVNetLog.i(TAG, "setSSLSocketFactory " + sslSocketFactory);
		mSSLSocketFactory = sslSocketFactory;
	}

	public static void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
		TVNetLog.i(TAG, "setHostnameVerifier " + hostnameVerifier);
		mHostnameVerifier = hostnameVerifier;
	}

	/**
	 * Like every operation below, this builds the implementation on first use, so setContext and
	 * the build-time settings must already be in place.
	 */
	public static void setThreadPriority(int threadPriority) {
		TVNetLog.i(TAG, "setThreadPriority " + threadPriority);
		if (!sInited) {
			init();
		}
		sNetWorkImpl.setThreadPriority(threadPriority);
	}

	public static void setDefaultIpListener(ITVDefaultIpListener listener) {
		if (!sInited) {
			init();
		}
		sNetWorkImpl.setDefaultIpListener(listener);
	}

	public static void clearImageCache() {
		TVNetLog.i(TAG, "clearImageCache ");
		if (!sInited) {
			init();
		}
		sNetWorkImpl.clearImageCache();
	}

	public static void clearCache() {
		TVNetLog.i(TAG, "clearCache");
		if (!sInited) {
			init();
		}
		sNetWorkImpl.clearCache();
	}

	public static void setCacheSize(int size) {
		TVNetLog.i(TAG, "setCacheSize "+size);
		if (!sInited) {
			init();
		}
		sNetWorkImpl.setCacheSize(size);
	}

	/**
	 * Returns at once if an implementation exists. Otherwise it needs a context and throws
	 * RuntimeException without one, then builds from the static settings as they are now.
	 */
	private static void checkAndInitialize() {
		TVNetLog.i(TAG, "checkAndInitialize ");
		if (sNetWorkImpl != null)//double check the singleton
			return;
		if (mApplicationContext == null) {
			TVNetLog.i(TAG, " init failed !! tvnet context can't be null! ");
			throw new RuntimeException("tvnet context can't be null!");
		}
		GlobalManagerFactory factory = new GlobalManagerFactory();
		sNetWorkImpl = factory.build(mApplicationContext, sTvDnsInterceptor, mRequestScheme,mHttpsStrick, mHost, mPort, mHostnameVerifier, mSSLSocketFactory);
		// These are applied after build because the factory does not take them.
		sNetWorkImpl.setTvDomainInterceptor(sITVDomainInterceptor);
		sNetWorkImpl.setIpRetryInterrupt(sMITVIpRetryInterrupt);
		sNetWorkImpl.setSSLExceptionInterceptor(sSSLExpInterceptor);
		if (sNetWorkImpl == null) {
			TVNetLog.i(TAG, " init failed !! networkimpl initialize error!! ");
			throw new RuntimeException("networkimpl initialize error!");
		}
	}

	/**
	 * Double-checked lazy init: the fast path reads the volatile flag and the locked path checks
	 * the instance again. If checkAndInitialize throws, sInited stays false and the next call
	 * tries again.
	 */
	private static void init() {
		if (sInited)//double check the singleton
			return;
		synchronized (TVNetwork.class) {
			if (sNetWorkImpl != null)//double check the singleton
				return;
			checkAndInitialize();
			sInited = true;
		}
	}

	public static <T> void get(ITVRequest<T> request, ITVResponse<T> respListener) {
		if (!sInited) {
			init();
		}
		// Gives the request its sequence before dispatch; sendCacheRequest below skips this step.
		SequenceGenerator.setRequestSequence(request);
		sNetWorkImpl.get(request, respListener);
	}

	public static <T> void get(Activity activity, ITVRequest<T> request, ITVResponse<T> response) {
		if (TVNetLog.DEBUG) {
			TVNetLog.d(TAG,"get request, activity = "+ activity);
		}
		if (!sInited) {
			init();
		}
		// The tag and destroy hook are attached before the request is handed over, so a cancelAll
		// on that tag can already match it.
		addListener(activity, request);
		SequenceGenerator.setRequestSequence(request);
		sNetWorkImpl.get(request, response);
	}

	public static <T> void get(Fragment fragment, ITVRequest<T> request, ITVResponse<T> response) {
		if (TVNetLog.DEBUG) {
			TVNetLog.d(TAG,"get request, fragment = "+ fragment);
		}
		if (!sInited) {
			init();
		}
		addListener(fragment, request);
		SequenceGenerator.setRequestSequence(request);
		sNetWorkImpl.get(request, response);
	}

	public static <T> void get(ITVRequestBase<T> request) {
		if (TVNetLog.DEBUG) {
			TVNetLog.d(TAG,"get requestBase ");
		}
		if (!sInited) {
			init();
		}
		SequenceGenerator.setRequestSequence(request);
		sNetWorkImpl.get(request);
	}

	public static <T> void get(Activity activity, ITVRequestBase<T> request) {
		if (TVNetLog.DEBUG) {
			TVNetLog.d(TAG,"requestBase request, activity = "+ activity);
		}
		if (!sInited) {
			init();
		}
		addListener(activity, request);
		SequenceGenerator.setRequestSequence(request);
		sNetWorkImpl.get(request);
	}


	public static <T> void get(Fragment fragment, ITVRequestBase<T> request) {
		if (TVNetLog.DEBUG) {
			TVNetLog.d(TAG,"requestBase request, fragment = "+ fragment);
		}
		if (!sInited) {
			init();
		}
		addListener(fragment, request);
		SequenceGenerator.setRequestSequence(request);
		sNetWorkImpl.get(request);
	}



	/**
	 * Same order as get, but hands off through the implementation's getOnMainThread.
	 */
	public static <T> void getOnMainThread(ITVRequest<T> request, ITVResponse<T> respListener) {
		if (TVNetLog.DEBUG) {
			TVNetLog.d(TAG,"getOnMainThread request");
		}
		if (!sInited) {
			init();
		}
		SequenceGenerator.setRequestSequence(request);
		sNetWorkImpl.getOnMainThread(request, respListener);
	}

	public static <T> void getOnMainThread(Activity activity, ITVRequest<T> request, ITVResponse<T> respListener) {
		if (TVNetLog.DEBUG) {
			TVNetLog.d(TAG,"getOnMainThread request, activity = "+ activity);
		}
		if (!sInited) {
			init();
		}
		addListener(activity, request);
		SequenceGenerator.setRequestSequence(request);
		sNetWorkImpl.getOnMainThread(request, respListener);
	}

	public static <T> void getOnMainThread(Fragment fragment, ITVRequest<T> request, ITVResponse<T> respListener) {
		if (TVNetLog.DEBUG) {
			TVNetLog.d(TAG,"getOnMainThread request, fragment = "+ fragment);
		}
		if (!sInited) {
			init();
		}
		addListener(fragment, request);
		SequenceGenerator.setRequestSequence(request);
		sNetWorkImpl.getOnMainThread(request, respListener);
	}

	/**
	 * Unlike get and getOnMainThread, no sequence is set on cache requests.
	 */
	public static <T> void sendCacheRequest(ITVRequest<T> request) {
		if (TVNetLog.DEBUG) {
			TVNetLog.d(TAG,"sendCacheRequest request");
		}
		if (!sInited) {
			init();
		}
		sNetWorkImpl.sendCacheRequest(request);
	}

	public static <T> void sendCacheRequest(Activity activity, ITVRequest<T> request) {
		if (TVNetLog.DEBUG) {
			TVNetLog.d(TAG,"sendCacheRequest request, activity = "+ activity);
		}
		if (!sInited) {
			init();
		}
		addListener(activity, request);
		sNetWorkImpl.sendCacheRequest(request);
	}

	public static <T> void sendCacheRequest(Fragment fragment, ITVRequest<T> request) {
		if (TVNetLog.DEBUG) {
			TVNetLog.d(TAG,"sendCacheRequest request, fragment = "+ fragment);
		}
		if (!sInited) {
			init();
		}
		addListener(fragment, request);
		sNetWorkImpl.sendCacheRequest(request);
	}

	public static long getTotalCacheSize() {
		if (TVNetLog.DEBUG) {
			TVNetLog.d(TAG,"getTotalCacheSize");
		}
		if (!sInited) {
			init();
		}
		return sNetWorkImpl.getTotalCacheSize();
	}

	/**
	 * Cancels, through the implementation, every request that carries this tag; the lifecycle
	 * listener also calls it when its Activity or Fragment is destroyed.
	 */
	public static void cancelAll(Object tag) {
		if (TVNetLog.DEBUG) {
			TVNetLog.d(TAG,"cancelAll, tag = " + tag);
		}
		if (!sInited) {
			init();
		}
		sNetWorkImpl.cancelAll(tag);
	}

	/**
	 * Skipped when the activity is null or already destroyed, so the request still goes out but is
	 * not cancelled on destroy. An existing tag is reused, so all requests sharing it are
	 * cancelled together; otherwise a new tag from TagGenerator is set on the request.
	 */
	private static <T> void addListener(Activity activity, ITVRequestBase<T> request) {
		if (activity == null || request == null || isDestoryed(activity)) {
			return;
		}
		Object tag = request.getTag();
		if (tag == null) {
			tag = TagGenerator.getTagNumber();
			request.setTag(tag);
		}
		RequestLifeCycleListener listener = new RequestLifeCycleListener(tag);
		ActivityLifeCycleManager lifeCycleManager = AndroidLifeCycle.with(activity);
		lifeCycleManager.listen(ActivityEvent.DESTROY, listener);
		request.setPreResponseListener(new ActivityUnlistenerPreResponse(listener, lifeCycleManager));
	}

	/**
	 * Same as the Activity variant, but listens for the fragment's DESTROY event; a detached
	 * fragment counts as destroyed and gets no hook.
	 */
	private static <T> void addListener(Fragment fragment, ITVRequestBase<T> request) {
		if (fragment == null || request == null || isDestoryed(fragment)) {
			return;
		}
		Object tag = request.getTag();
		if (tag == null) {
			tag = TagGenerator.getTagNumber();
			request.setTag(tag);
		}
		RequestLifeCycleListener listener = new RequestLifeCycleListener(tag);
		FragmentLifeCycleManager lifeCycleManager = AndroidLifeCycle.with(fragment);
		lifeCycleManager.listen(FragmentEvent.DESTROY, listener);
		request.setPreResponseListener(new FragmentUnlistenerPreResponse(listener, lifeCycleManager));
	}

	private static boolean isDestoryed(Fragment fragment) {
		return fragment.isDetached();
	}

	/**
	 * Activity.isDestroyed exists only from API 17, so older releases use isFinishing instead.
	 */
	private static boolean isDestoryed(Activity activity) {
		if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
			return true;
		} else if (Build.VERSION.SDK_INT < 17 && activity.isFinishing()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Holds the request tag, not the request itself, and cancels by that tag when the destroy
	 * event fires.
	 */
	private static class RequestLifeCycleListener implements LifeCycleListener {

		private Object mKey;

		public RequestLifeCycleListener(Object key) {
			mKey = key;
		}

		@Override
		public void accept() {
			TVNetwork.cancelAll(mKey);
		}

	}

	/**
	 * Removes the destroy listener from the activity's lifecycle manager when the request reaches
	 * its pre-response step, so a finished request no longer causes a cancel and the manager stops
	 * holding the listener.
	 */
	private static class ActivityUnlistenerPreResponse implements TVResponse.PreResponseListener {

		private RequestLifeCycleListener mLifeCycleListener;
		private ActivityLifeCycleManager mLifeCycleManager;

		public ActivityUnlistenerPreResponse(RequestLifeCycleListener listener, ActivityLifeCycleManager lifeCycleManager) {
			mLifeCycleListener = listener;
			mLifeCycleManager = lifeCycleManager;
		}

		@Override
		public void onPreResponse() {
			mLifeCycleManager.unListen(ActivityEvent.DESTROY, mLifeCycleListener);
		}
	}

	/**
	 * Fragment version of ActivityUnlistenerPreResponse, removing the listener from the
	 * FragmentEvent.DESTROY event.
	 */
	private static class FragmentUnlistenerPreResponse implements TVResponse.PreResponseListener {
		private RequestLifeCycleListener mLifeCycleListener;
		private FragmentLifeCycleManager mLifeCycleManager;

		public FragmentUnlistenerPreResponse(RequestLifeCycleListener listener, FragmentLifeCycleManager lifeCycleManager) {
			mLifeCycleListener = listener;
			mLifeCycleManager = lifeCycleManager;
		}

		@Override
		public void onPreResponse() {
			mLifeCycleManager.unListen(FragmentEvent.DESTROY, mLifeCycleListener);
		}
	}
}

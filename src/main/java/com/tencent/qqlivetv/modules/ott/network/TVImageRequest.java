package com.tencent.qqlivetv.modules.ott.network;

import android.graphics.Bitmap;

/**
 * A request for getting an image at a given URL, delivering a Bitmap.
 */
public class TVImageRequest extends ITVRequestBase<Bitmap> {
	/**
	 * Each image request gets its own retry policy from these three values, applied in both
	 * constructors.
	 */
	private static final int IMAGE_TIMEOUT_MS = 5000;
	private static final int IMAGE_MAX_RETRIES =2;
	private static final float IMAGE_BACKOFF_MULT = 1f;

	private final TVResponse.Listener<Bitmap> mListener;
	private final Bitmap.Config mDecodeConfig;
	private final int mMaxWidth;
	private final int mMaxHeight;
	private ITVImageCGIQualityReportListener mReportListener;
	private final static Object sDecodeLock = new Object();
	private TVAPPCacheType mCacheType = null;

	/**
	 * Creates a new image request.
	 *
	 * @param url
	 *            URL of the image
	 * @param listener
	 *            Listener to receive the bitmap
	 * @param maxWidth
	 *            Maximum width of the bitmap, or zero for none
	 * @param maxHeight
	 *            Maximum height of the bitmap, or zero for none
	 * @param decodeConfig
	 *            Format to decode the bitmap to
	 * @param errorListener
	 *            Error listener
	 */
	public TVImageRequest(String url, TVResponse.Listener<Bitmap> listener, int maxWidth, int maxHeight,
			Bitmap.Config decodeConfig, TVResponse.ErrorListener errorListener, ITVImageCGIQualityReportListener reportListener) {
		// Both constructors pass the same fixed arguments to the base request; only the listeners
		// and the URL vary.
		super(0, url, 1, errorListener);
		setRetryPolicy(new TVDefaultNetworkRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES, IMAGE_BACKOFF_MULT));
		mListener = listener;
		mDecodeConfig = decodeConfig;
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		this.mReportListener = reportListener;
	}

	public TVImageRequest(String url, TVResponse.Listener<Bitmap> listener, int maxWidth, int maxHeight,
			Bitmap.Config decodeConfig, TVResponse.ErrorListener errorListener,  TVAPPCacheType cacheType, ITVImageCGIQualityReportListener reportListener) {
		super(0, url, 1, errorListener);
		setRetryPolicy(new TVDefaultNetworkRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES, IMAGE_BACKOFF_MULT));
		mListener = listener;
		mDecodeConfig = decodeConfig;
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		mCacheType = cacheType;
		this.mReportListener = reportListener;
	}

	@Override
	public Priority getPriority() {
		return Priority.NORMAL;
	}

	public TVResponse.Listener<Bitmap> getResponseListener() {
		return mListener;
	}

	@Override
	public TVResponse<Bitmap> parseNetworkResponse(TVNetworkResponse response) {
		return null;
	}

	/**
	 * Scales one side of a rectangle to fit aspect ratio.
	 *
	 * @param maxPrimary
	 *            Maximum size of the primary dimension (i.e. width for
	 *            max width), or zero to maintain aspect ratio with secondary
	 *            dimension
	 * @param maxSecondary
	 *            Maximum size of the secondary dimension, or zero to maintain
	 *            aspect ratio with primary dimension
	 * @param actualPrimary
	 *            Actual size of the primary dimension
	 * @param actualSecondary
	 *            Actual size of the secondary dimension
	 */
	private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
			int actualSecondary) {
		// If no dominant value at all, just return the actual.
		if (maxPrimary == 0 && maxSecondary == 0) {
			return actualPrimary;
		}

		// If primary is unspecified, scale primary to match secondary's scaling
		// ratio.
		if (maxPrimary == 0) {
			// Primary follows secondary's scale. For example, max secondary 100 over actual 300
			// gives 400 * 0.333 = 133.
			double ratio = (double) maxSecondary / (double) actualSecondary;
			return (int) (actualPrimary * ratio);
		}

		// With only the primary limit set, that limit is returned as is, even when it is above the
		// actual size.
		if (maxSecondary == 0) {
			return maxPrimary;
		}

		double ratio = (double) actualSecondary / (double) actualPrimary;
		// Start from the primary limit, and shrink only if the matching secondary size would
		// exceed its own limit.
		int resized = maxPrimary;
		if (resized * ratio > maxSecondary) {
			resized = (int) (maxSecondary / ratio);
		}
		return resized;
	}

	public int getMaxWidth() {
		return mMaxWidth;
	}

	public int getMaxHeight() {
		return mMaxHeight;
	}

	@Override
	public TVAPPCacheType getCacheType() {
		return mCacheType != null ? mCacheType : TVAPPCacheType.IMAGES;
	}

	public Bitmap.Config getDecodeConfig() {
		return mDecodeConfig;
	}

	public ITVImageCGIQualityReportListener getReportListener() {
		return mReportListener;
	}

	/**
	 * Reports one access that got an HTTP response. The size is 0 when the body is null, and the
	 * connect and transfer times are narrowed to int.
	 */
	private void reportNetworkResp(TVNetworkResponse response) {
		if (response == null) {
			return;
		}
		int retryCount = 0;
		if (getRetryPolicy()!= null) {
			retryCount = getRetryPolicy().getCurrentRetryCount();
		}
		// Any retry count above zero marks the report as a retry.
		boolean isRetry = (retryCount > 0) ? true : false;
		int size = 0;
		if (response.data != null) {
			size = response.data.length;
		}

		if (mReportListener != null) {
			mReportListener.reportCgiAccessQuality(this.getUrl(), mServerIp, response.statusCode, 0, size, (int)response.connectTimeCast, (int)response.transferTimeCast, 0, "", 100,
					(isRetry ? 1 : 0), retryCount, 0);
		}
	}


	/**
	 * Reports an access that failed without a response. errorNo takes the place of the status
	 * code, and the size and timings are zero.
	 */
	private void reportNoNetworkResp(int errorNo) {
		int retryCount = 0;
		if (getRetryPolicy()!= null) {
			retryCount = getRetryPolicy().getCurrentRetryCount();
		}
		boolean isRetry = (retryCount > 0) ? true : false;

		if (mReportListener != null) {
			mReportListener.reportCgiAccessQuality(this.getUrl(), mServerIp, errorNo, 0, 0, 0, 0, 0, "", 100,
					(isRetry ? 1 : 0), retryCount, 0);
		}
	}

	/**
	 * Exactly one report is made per call, and nothing is made when both the response and the
	 * error are null.
	 */
	@Override
	protected void doCgiReport(TVNetworkResponse respose, TVNetError error) {
		if (respose != null) {
			reportNetworkResp(respose);
		} else {
			if (error != null) {
				// An error that still carries a response is reported with that response's real
				// status code, not a type code.
				if (error.networkResponse != null) {
					reportNetworkResp(error.networkResponse);
				} else if (error instanceof TimeoutError) {
					reportNoNetworkResp(2);
				} else if (error instanceof UnknownHostError) {
					reportNoNetworkResp(5);
				} else if (error instanceof NoConnectionError) {
					reportNoNetworkResp(3);
				} else if ((Object) error instanceof RuntimeException) {
					reportNoNetworkResp(4);
				} else if (error instanceof ConnectError) {
					reportNoNetworkResp(7);
				} else if (error instanceof SocketError) {
					reportNoNetworkResp(6);
				} else if (error instanceof UnknownServiceError) {
					reportNoNetworkResp(8);
				} else if (error instanceof ProtocolError) {
					reportNoNetworkResp(9);
				} else if (error instanceof SSLTimeError) {
					reportNoNetworkResp(12);
				} else if (error instanceof SSLError) {
					reportNoNetworkResp(10);
				} else {
					reportNoNetworkResp(1);
				}
			}
		}
	}
}

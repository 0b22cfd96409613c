package com.tencent.qqlivetv.modules.ott.network;

import org.json.JSONObject;

/**
 * A request carrying a JSON body.
 *
 * @param <T> type of response expected
 */
public class TVJsonRequest<T> extends ITVRequestBase<T> {

	/**
	 * The listener and the body are held as given and are exposed through the getters below.
	 */
	private final TVResponse.Listener<T> mListener;
	private final JSONObject mRequestBody;

	/**
	 * Creates a new request with the given method.
	 *
	 * @param method
	 *            the request method to use
	 * @param url
	 *            URL to fetch
	 * @param requestBody
	 *            A {@link JSONObject} to send with the request
	 * @param listener
	 *            Listener to receive the response
	 * @param errorListener
	 *            Error listener
	 */
	public TVJsonRequest(int method, String url, JSONObject requestBody,
						 TVResponse.Listener<T> listener, TVResponse.ErrorListener errorListener) {
		super(method, url, 1, errorListener);
		mListener = listener;
		mRequestBody = requestBody;
	}

	/**
	 * Creates a new request with method -1.
	 *
	 * @param url
	 *            URL to fetch
	 * @param jsonRequest
	 *            A {@link JSONObject} to send with the request
	 * @param listener
	 *            Listener to receive the response
	 * @param errorListener
	 *            Error listener
	 */
	public TVJsonRequest(String url, JSONObject jsonRequest, TVResponse.Listener<T> listener,
						 TVResponse.ErrorListener errorListener) {
		// Delegates with method -1. The body, the listener and the error listener are passed on
		// unchanged.
		this(-1, url, jsonRequest,
				listener, errorListener);
	}

	@Override
	public TVResponse<T> parseNetworkResponse(TVNetworkResponse response) {
		return null;
	}

	/**
	 * JSON requests report the CGI cache type, while image requests report IMAGES.
	 */
	@Override
	public TVAPPCacheType getCacheType() {
		return TVAPPCacheType.CGI;
	}

	public TVResponse.Listener<T> getResponseListener() {
		return mListener;
	}

	public JSONObject getRequestBody() {
		return mRequestBody;
	}
}

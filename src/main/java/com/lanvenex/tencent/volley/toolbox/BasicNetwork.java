/*
 * Runs one Volley request over the HttpStack in a loop, turning each attempt's failure into a
 * VolleyError that the request's RetryPolicy either absorbs, so the loop tries again, or rethrows
 * to end the call. Each attempt builds headers with cache validators, lets a registered
 * UrlReplacer rewrite the URL, reads the body and lets the request transform the response before
 * the status is checked. On retry, a domain URL may be switched to a default IP from the
 * RequestQueue; restoreDomainUrl puts the domain back whenever the call finishes or gives up, and
 * the queue is told whether the default IP worked.
 */
package com.lanvenex.tencent.volley.toolbox;

import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.tencent.volley.AuthFailureError;
import com.lanvenex.tencent.volley.Cache;
import com.lanvenex.tencent.volley.ConnectError;
import com.lanvenex.tencent.volley.Network;
import com.lanvenex.tencent.volley.NetworkError;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.NoConnectionError;
import com.lanvenex.tencent.volley.ProtocolError;
import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.RequestQueue;
import com.lanvenex.tencent.volley.RetryPolicy;
import com.lanvenex.tencent.volley.SSLError;
import com.lanvenex.tencent.volley.SSLTimeError;
import com.lanvenex.tencent.volley.ServerError;
import com.lanvenex.tencent.volley.SocketError;
import com.lanvenex.tencent.volley.TimeoutError;
import com.lanvenex.tencent.volley.UnknownHostError;
import com.lanvenex.tencent.volley.UnknownServiceError;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.VolleyLog;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlivetv.InterruptListener;
import com.tencent.qqlivetv.SslTimeChecker;
import com.tencent.qqlivetv.UrlReplacer;
import com.tencent.qqlivetv.VolleyManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * A network performing Volley requests over an {@link HttpStack}.
 */
public class BasicNetwork implements Network {
	/**
	 * When true, logSlowResponse logs every response, not just slow ones.
	 */
	protected static final boolean debug = VolleyLog.DEBUG;
	protected final HttpStack httpStack;

	protected final ByteArrayPool byteArrayPool;
	
	/**
	 * Responses slower than this many milliseconds are logged even when debug is off.
	 */
	private static int slowRequestThresholdMs = 3000;

	/**
	 * Size in bytes of the buffer pool made by the single-argument constructor.
	 */
	private static int poolSize = 4096;

	/**
	 * @param httpStack
	 *            HTTP stack to be used
	 */
	public BasicNetwork(HttpStack httpStack) {
		this(httpStack, new ByteArrayPool(poolSize));
	}

	/**
	 * @param httpStack
	 *            HTTP stack to be used
	 * @param pool
	 *            a buffer pool used in copy operations
	 */
	public BasicNetwork(HttpStack httpStack, ByteArrayPool pool) {
		this.httpStack = httpStack;
		byteArrayPool = pool;
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		// Taken once before the loop, so elapsedMs on a retry also counts the time spent on
		// earlier attempts.
		long requestStart = SystemClock.elapsedRealtime();
		// Kept across attempts so timeout log messages can show the status from the previous
		// failed attempt, or 0 if none was received.
		int httpStatus = 0;
		// Leaves only by a return or a thrown exception; each catch that calls
		// attemptRetryOnException and does not throw falls through to a new attempt.
		while (true) {
			NetworkResponse networkResponse = null;
			Map<String, String> responseHeaders = new HashMap<String, String>();
			HttpResponse httpResponse = null;
			byte[] responseBody = null;
			try {
				Map<String, String> headers = buildRequestHeaders(request);
				// Done on every attempt, after doIpReplaceOnRetry may have stored a default IP on
				// the request.
				replaceRequestDomain(request);
				
				httpResponse = httpStack.performRequest(request, headers);
				StatusLine statusLine = httpResponse.getStatusLine();
				httpStatus = statusLine.getStatusCode();
				String statusLineReason = statusLine.getReasonPhrase();
				long elapsedMs = SystemClock.elapsedRealtime() - requestStart;

				responseHeaders = convertHeaders(httpResponse.getAllHeaders());
				// Handle cache validation.
				if (httpStatus == HttpStatus.SC_NOT_MODIFIED) {
					return new NetworkResponse(HttpStatus.SC_NOT_MODIFIED, request.getCacheEntry().data,
							responseHeaders, true, request.mConnectTime,
							request.mTransferTime);
				}

				// Entry type 1 reads the raw entity bytes; any other type reads gunzipped content
				// and reports progress to a ProgressRequest.
				switch (request.getCGIEntryType()) {
				case 1:
					responseBody = entityToBytes(httpResponse
							.getEntity());
					break;
				default:
					responseBody = readUngzippedEntity(request,
							httpResponse.getEntity());
					break;
				}

				logSlowResponse(elapsedMs, request, responseBody, statusLine);

				networkResponse = new NetworkResponse(httpStatus, responseBody,
						responseHeaders, false, request.mConnectTime,
						request.mTransferTime, statusLineReason);
				// The request may replace the response; its status and reason are written back
				// into httpResponse so that, if the check below fails, handleResponseError reads
				// the replaced status and not the one from the wire.
				networkResponse = request
						.onReceiveNetWorkResponse(networkResponse);
				httpStatus = networkResponse.statusCode;
				statusLineReason = networkResponse.reasonPhrase;

				httpResponse.setStatusCode(httpStatus);
				httpResponse.setReasonPhrase(statusLineReason);

				responseBody = networkResponse.data;
				responseHeaders = networkResponse.headers;

				// Anything but 200 or 204 throws a plain IOException, which only the last catch
				// takes, sending it to handleResponseError with the response and body of this
				// attempt.
				ensureSuccessStatus(httpStatus);
				reportDefaultIpResult(request, true);

				restoreDomainUrl(request);
				return new NetworkResponse(httpStatus, responseBody, responseHeaders, false,
						request.mConnectTime, request.mTransferTime);
			} catch (SocketTimeoutException e) {
				// Retry is attempted before logging, so when the policy gives up the exception
				// escapes and this log line is skipped.
				attemptRetryOnException("sockettimeout", request,
						new TimeoutError());
				VolleyLog.logException(e,
						"SocketTimeoutException:%dms response code %d for %s, ip=%s",
						request.getTimeoutMs(), httpStatus, request.getUrl(),
						request.mServerIp);
			} catch (ConnectTimeoutException e) {
				attemptRetryOnException("connectiontimeout", request,
						new TimeoutError());
				VolleyLog.logException(e,
						"ConnectTimeoutException:%dms response code %d for %s, ip=%s",
						request.getTimeoutMs(), httpStatus, request.getUrl(),
						request.mServerIp);
			} catch (MalformedURLException e) {
				VolleyLog.logException(e, "MalformedURLException ");
				// A bad URL is never retried; it escapes as an unchecked exception.
				throw new RuntimeException("Bad URL " + request.getUrl(), e);
			} catch (UnknownHostException e) {
				attemptRetryOnException("UnknownHost", request,
						new UnknownHostError());
				VolleyLog.logException(e, "UnknownHostException ");
			} catch (ConnectException e) {
				// ConnectException is a SocketException, so this catch has to stay above the
				// SocketException one to be reached.
				attemptRetryOnException("connect", request, new ConnectError());
				VolleyLog.logException(e, "ConnectException ");
			} catch (SocketException e) {
				attemptRetryOnException("socket", request, new SocketError());
				VolleyLog.logException(e, "SocketException ");
			} catch (UnknownServiceException e) {
				attemptRetryOnException("UnknownService", request,
						new UnknownServiceError());
				VolleyLog.logException(e, "UnknownServiceException ");
			} catch (ProtocolException e) {
				attemptRetryOnException("Protocol", request, new ProtocolError());
				VolleyLog.logException(e, "ProtocolException ");
			} catch (SSLException e) {
				handleSslException(request, e);
			} catch (IOException e) {
				// The returned status is kept for the log messages of the next attempt.
				httpStatus = handleResponseError(request, httpResponse,
						responseBody, responseHeaders, e);
			}
		}
	}

	private void handleSslException(Request<?> request, SSLException ex) throws VolleyError {
		// With no SslTimeChecker registered, every SSL failure is treated as a plain SSLError.
		SslTimeChecker checker = VolleyManager.getInstance().getSslTimeChecker();
		boolean bTimeError = checker != null ? checker.isSSLTimeError(ex) : false;
		if (bTimeError) {
			VolleyError sslError = new SSLTimeError();
			attemptRetryOnException("socket", request, sslError);
		} else {
			VolleyError sslError = new SSLError();
			attemptRetryOnException("socket", request, sslError);
		}
		VolleyLog.logException(ex, "SSLException ");
	}

	/**
	 * Handles failures that reach the generic IOException catch. With no HTTP response it retries
	 * as NoConnectionError. With a response but no body it throws NetworkError at once, with no
	 * retry. A 401 or 403 is retried as AuthFailureError. Any other status throws ServerError,
	 * except for requests cached as IMAGES, which retry it. Returns the status seen, or 0 with no
	 * response.
	 */
	private int handleResponseError(Request<?> request, HttpResponse httpResponse, byte[] responseContents,
			Map<String, String> responseHeaders, IOException e) throws VolleyError {
		int statusCode = 0;
		NetworkResponse networkResponse;
		if (httpResponse != null) {
			statusCode = httpResponse.getStatusLine().getStatusCode();
			VolleyLog.error("Unexpected response code %d for %s,ip=%s", statusCode, request.getUrl(),
					request.mServerIp);
			if (responseContents == null) {
				restoreDomainUrl(request);
				networkResponse = new NetworkResponse(statusCode, responseContents, responseHeaders,
						false, request.mConnectTime, request.mTransferTime);
				throw new NetworkError(networkResponse);
			} else {
				networkResponse = new NetworkResponse(statusCode, responseContents, responseHeaders,
						false, request.mConnectTime, request.mTransferTime);
				if (statusCode == HttpStatus.SC_UNAUTHORIZED || statusCode == HttpStatus.SC_FORBIDDEN) {
					attemptRetryOnException("auth", request, new AuthFailureError(networkResponse));
				} else {
					if (APPCacheType.IMAGES != request.getCacheType()) {
						restoreDomainUrl(request);
						throw new ServerError(networkResponse);
					}
					VolleyLog.logException(e, "image servererror. ");
					attemptRetryOnException("Server", request, new ServerError(networkResponse));
				}
			}
		} else {
			attemptRetryOnException("NoConnection", request, new NoConnectionError());
			VolleyLog.logException(e, "NoConnectionError ");
		}
		return statusCode;
	}
	
	/**
	 * Returns the host part of the url, between "://" and the next "/", or
	 * an empty string if there is none.
	 */
	private static String extractDomain(String url) {
		String result = "";
		int indexOfPrefix = url.indexOf("://");
		if (indexOfPrefix != -1) {
			int indexUrl = indexOfPrefix + 3;
			int indexSeperate = url.indexOf("/", indexUrl);
			if (indexSeperate != -1) {
				result = url.substring(indexUrl, indexSeperate);
			}
		}
		return result;
	}

	private static void restoreDomainUrl(Request<?> request) {
		// Undoes an IP swap made by doIpReplaceOnRetry: the first match of the IP in the URL is
		// replaced by the domain, and only when both fields are set. replaceFirst reads the IP as
		// a regular expression.
		if (request != null && !TextUtils.isEmpty(request.mDefaultIp)
				&& !TextUtils.isEmpty(request.mDomain)) {
			String url = request.getUrl();
			String restoredUrl = url.replaceFirst(request.mDefaultIp,
					request.mDomain);
			request.setUrl(restoredUrl);
		}
	}

	private void replaceRequestDomain(Request<?> request) {
		UrlReplacer urlReplacer = VolleyManager.getInstance()
				.getUrlReplacer();
		if (urlReplacer != null) {
			// The replacer is given the current URL, which may already hold a default IP from an
			// earlier retry.
			request.setUrl(urlReplacer.replaceUrlDomain(request
					.getUrl()));
		}
	}

	private static void reportDefaultIpResult(Request<?> request,
			boolean success) {
		// Only requests that went out on a default IP report a result; the queue records it
		// against that IP.
		if (request == null || TextUtils.isEmpty(request.mDefaultIp)) {
			return;
		}
		RequestQueue requestQueue = request.getRequestQueue();
		if (requestQueue == null) {
			return;
		}
		requestQueue.reportDefaultIpResult(request.mDefaultIp, success);
	}

	private static boolean isNetworkFailure(VolleyError e) {
		// UnknownHostError is not listed; pickReplacementIp handles it on its own branch, and any
		// error that is neither gets no replacement IP.
		return e instanceof TimeoutError || e instanceof NoConnectionError
				|| e instanceof ConnectError || e instanceof SocketError
				|| e instanceof UnknownServiceError
				|| e instanceof ProtocolError || e instanceof SSLError
				|| e instanceof ServerError || e instanceof SSLTimeError;
	}

	private static void attemptRetryOnException(String logPrefix,
			Request<?> request, VolleyError volleyError) throws VolleyError {
		RetryPolicy retryPolicy = request.getRetryPolicy();
		// Read before retry() so the give-up marker shows the timeout of the attempt that failed.
		int oldTimeout = request.getTimeoutMs();
		if (!TextUtils.isEmpty(request.mServerIp)) {
			String usedIp = request.mUsedIp;
			if (usedIp != null && !usedIp.contains(request.mServerIp)) {
				final String serverIp = TextUtils.isEmpty(request.mUsedIp) ? request.mServerIp
						: request.mUsedIp + ";" + request.mServerIp;
				request.mUsedIp = serverIp;
				VolleyLog.debug("attemptRetryOnException. usedip=%s ", serverIp);
			}
		}
		try {
			// Throws when the policy has no attempts left; the catch reports the default IP as
			// failed and restores the domain before rethrowing, so the caller sees the original
			// URL.
			retryPolicy.retry(volleyError);
		} catch (VolleyError e) {
			reportDefaultIpResult(request, false);
			restoreDomainUrl(request);
			request.addMarker(String.format("%s-timeout-giveup [timeout=%s]",
					logPrefix, oldTimeout));
			throw e;
		}
		request.addMarker(String.format("%s-retry [timeout=%s]", logPrefix,
				retryPolicy.getCurrentTimeout()));

		// ServerError always tries a replacement IP, even when the policy does not allow IP
		// replacement.
		if (retryPolicy.canIpReplace() || volleyError instanceof ServerError) {
			doIpReplaceOnRetry(request, volleyError);
		}
	}

	/**
	 * Chooses another IP for the request's domain so the next attempt goes there. If none is found
	 * for a ServerError, it gives up at once unless the InterruptListener says to interrupt, even
	 * though the policy allowed a retry.
	 */
	private static void doIpReplaceOnRetry(Request<?> request,
			final VolleyError e) throws VolleyError {
		if (request == null || e == null) {
			return;
		}

		String url = request.getUrl();
		String domain = extractDomain(url);
		// Asked before the domain check, so the listener is called on every invocation, even when
		// the URL has no domain.
		boolean bInterrupt = shouldInterrupt(e, domain);
		VolleyLog.debug("doIpReplaceOnRetry. domain=%s,url=%s ", domain, url);

		if (!TextUtils.isEmpty(domain)) {
			RequestQueue requestQueue = request.getRequestQueue();
			if (requestQueue != null) {
				String ip = pickReplacementIp(request, e, domain, requestQueue);

				if (!TextUtils.isEmpty(ip)) {
					VolleyLog.debug("doIpReplaceOnRetry.ip=%s", ip);
					// set for use multi default ip
					try {
						// Storing the IP and domain here is what later lets restoreDomainUrl swap
						// the domain back in; any exception from these setters is ignored.
						request.setShouldDnsUseDefaultIp(true);
						request.mDefaultIp = ip;
						request.mDomain = domain;
					} catch (Exception e1) {
					}
				} else {
					if (e instanceof ServerError && !bInterrupt) {
						reportDefaultIpResult(request, false);
						restoreDomainUrl(request);
						throw e;
					}
				}

			}
		}
	}

	/**
	 * Returns false when no InterruptListener is registered.
	 */
	private static boolean shouldInterrupt(VolleyError e, String domain) {
		InterruptListener interruptListener = VolleyManager.getInstance()
				.getInterruptListener();
		boolean bInterrupt = false;
		if (interruptListener != null) {
			bInterrupt = interruptListener.onInterrupt(e, domain);
		}
		return bInterrupt;
	}

	private static String pickReplacementIp(Request<?> request, VolleyError e,
			String domain, RequestQueue requestQueue) {
		String ip = "";
		// An unresolved host gets the domain's default IP; other network failures ask the queue
		// for another default IP, given the list of IPs already used. Any other error gets an
		// empty string.
		if (e instanceof UnknownHostError) {
			ip = requestQueue.getDefaultIp(domain);
		} else if (isNetworkFailure(e)) {
			ip = requestQueue.getOtherDefaultIp(domain, request.mUsedIp);
		}
		return ip;
	}
	
	private void logSlowResponse(long requestTimeMs, Request<?> request, byte[] responseContents, StatusLine statusLine) {
		// elapsedMs was measured before the body was read, so the logged lifetime does not include
		// the download time.
		if (debug || requestTimeMs > slowRequestThresholdMs) {
			VolleyLog.debug("[timeSend]HTTP response for request=<%s> [lifetime=%d], [size=%s], "
					+ "[rc=%d], [retryCount=%s]", request, requestTimeMs,
					responseContents != null ? responseContents.length : "null",
					statusLine.getStatusCode(), request.getRetryPolicy().getCurrentRetryCount());
		}
	}

	/**
	 * Reads the contents of HttpEntity into a byte[].
	 */
	private byte[] entityToBytes(HttpEntity entity)
			throws IOException, ServerError {

		// The declared content length, which is -1 when unknown, sizes the output stream; reading
		// goes through a 1024-byte buffer from the same pool.
		PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(byteArrayPool, (int) entity
				.getContentLength());
		byte[] buffer = null;

		try {
			InputStream in = entity.getContent();
			if (in == null) {
				throw new ServerError();
			}
			buffer = byteArrayPool.getBuf(1024);
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return bytes.toByteArray();
		} finally {
			try {
				// Close the InputStream and release the resources by
				// "consuming the content".
				entity.consumeContent();
			} catch (IOException e) {
				VolleyLog.verbose("Error occured when calling consumingContent");
			}

			byteArrayPool.returnBuf(buffer);
			bytes.close();
		}
	}

	/**
	 * Reads the ungzipped contents of HttpEntity into a byte[], reporting
	 * progress to requests that accept it.
	 */
	private byte[] readUngzippedEntity(Request<?> request, HttpEntity entity)
			throws IOException, ServerError {
		byte[] bytes = null;
		// The entity stream is unwrapped to gunzipped content when the response is gzip-encoded.
		InputStream in = AndroidHttpClient.getUngzippedContent(entity);
		PoolingByteArrayOutputStream bytesOut = new PoolingByteArrayOutputStream(byteArrayPool, (int) entity
				.getContentLength());

		byte[] buffer = null;

		try {
			// The declared Content-Length counts bytes on the wire and is -1 when unknown, while
			// totalRead counts decompressed bytes, so progress can go past length.
			long length = entity.getContentLength();
			ProgressRequest progressRequest = null;
			if (request instanceof ProgressRequest) {
				progressRequest = (ProgressRequest) request;
			}
			int totalRead = 0;
			int count;
			if (in == null) {
				throw new ServerError();
			}
			buffer = byteArrayPool.getBuf(1024);
			while ((count = in.read(buffer)) != -1) {
				bytesOut.write(buffer, 0, count);
				if (progressRequest != null) {
					totalRead += count;
					progressRequest.onProgress(totalRead, length);
				}
			}
			bytes = bytesOut.toByteArray();
		} catch (OutOfMemoryError e) {
			VolleyLog.error("Error occured when calling consumingContent", e);
			bytes = new byte[0];
		} finally {
			try {
				// Close the InputStream and release the resources by
				// "consuming the content".
				entity.consumeContent();
				// The unwrapped stream is closed as well as the entity consumed, since it may wrap
				// the entity stream.
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				VolleyLog.verbose("Error occured when calling consumingContent");
			}

			byteArrayPool.returnBuf(buffer);
			bytesOut.close();
		}
		return bytes;
	}

	private static void ensureSuccessStatus(int statusCode) throws IOException {
		// Only 200 and 204 count as success; for example 206 or 302 go through the error path.
		switch (statusCode) {
		case HttpStatus.SC_OK:
		case HttpStatus.SC_NO_CONTENT:
			break;
		default:
			throw new IOException();
		}
	}

	/**
	 * Converts Headers[] to Map<String, String>.
	 */
	private static Map<String, String> convertHeaders(Header[] headers) {
		Map<String, String> result = new HashMap<String, String>();
		for (int i = 0; i < headers.length; i++) {
			// When a header name repeats, the last value wins.
			result.put(headers[i].getName(), headers[i].getValue());
		}
		return result;
	}

	/**
	 * Add cache headers to the request if needed.
	 */
	private void addCacheHeaders(Map<String, String> headers,
			Cache.Entry entry) {
		// With no cache entry no headers are added at all, including the gzip accept header.
		if (entry == null) {
			return;
		}
		if (entry.etag != null) {
			headers.put("If-None-Match", entry.etag);
		}

		// add accept gzip
		headers.put("accept-encoding", "gzip");

		// Sent as an HTTP date; for example a lastModified of 0 sends no If-Modified-Since.
		if (entry.lastModified > 0) {
			Date refTime = new Date(entry.lastModified);
			headers.put("If-Modified-Since", DateUtils.formatDate(refTime));
		}
	}

	private Map<String, String> buildRequestHeaders(Request<?> request) {
		Map<String, String> headers = new HashMap<String, String>();
		Cache.Entry entry = request
				.getCacheEntry();
		addCacheHeaders(headers, entry);
		// After one retry the policy's count is 1, so the second attempt sends "X-Retry: 1"; the
		// first attempt sends no such header.
		if (request.getRetryPolicy().getCurrentRetryCount() > 0) {
			headers.put("X-Retry", String.valueOf(request.getRetryPolicy()
					.getCurrentRetryCount()));
		}

		// Asks for the connection to be closed after each request on API levels above 13.
		if ((null != Build.VERSION.SDK) && (Build.VERSION.SDK_INT > 13)) {
			headers.put("Connection", "close");
		}
		return headers;
	}
}

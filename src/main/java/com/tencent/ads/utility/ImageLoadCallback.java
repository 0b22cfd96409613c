/*
 * Reports asset image loading: onSuccess after display, onFailure without bitmap.
 */
package com.tencent.ads.utility;

public interface ImageLoadCallback {
	void onSuccess();
	void onFailure();
}

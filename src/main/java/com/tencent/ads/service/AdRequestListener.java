/*
 * Hears an ad request's outcome: its response, or its error code.
 */
package com.tencent.ads.service;

import com.tencent.ads.view.ErrorCode;

public interface AdRequestListener {
    void onAdResponse(AdResponse response);

    void onAdFailed(ErrorCode error);
}

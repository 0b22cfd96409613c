/*
 * Contract for an object that stores and returns one background Glide Request.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import com.bumptech.glide.request.Request;

public interface BackgroundRequestHolder {
    void setBackgroundRequest(Request request);
    Request getBackgroundRequest();
}

/*
 * Hooks a request task calls: onStart first, then onSuccess with the response text or onError.
 */
package com.tencent.tads.http;

public interface RequestCallback {

    void onStart();

    void onSuccess(String json);

    void onError();

}

/*
 * Single-method callback signalling that a request has been handled.
 */
package com.tencent.qqlivetv.modules.ott.network;

interface IRequestHandleListener {
    void onHandled();
}

package com.tencent.qqlivetv.base.web.jsapi;

/**
 * WebView JS Api标识接口.
 */
public interface JsApi {

}

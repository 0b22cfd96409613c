package com.tencent.ads.data;

/**
 * The DSR (dynamic super resolution) data an ad may carry.
 */
public class DsrInfo {
}

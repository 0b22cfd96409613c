/*
 * URL scheme prefixes, including the "://" separator, shared as interface constants.
 */
package com.tencent.httpdns.utils;

public interface Constant {

    String SCHEMA_HTTP = "http://";
    String SCHEMA_HTTPS = "https://";
}

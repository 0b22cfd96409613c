/*
 * Hook, held by VolleyManager, mapping a url string to a replacement string.
 */
package com.tencent.qqlivetv;

public interface UrlReplacer {
    String replaceUrlDomain(String url);
}

/*
 * Sends a time request to a URL and reports the parsed result through a callback.
 */
package com.lanvenex.lib.timealign.request;

public interface TimeRequester<T> {

    void request(String url, TimeResponseCallback<T> callback);
}

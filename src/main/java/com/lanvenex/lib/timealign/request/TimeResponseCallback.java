/*
 * Receives either the parsed response data or a bare failure signal from a time request.
 */
package com.lanvenex.lib.timealign.request;

public interface TimeResponseCallback<T> {

    void onSuccess(T data);

    void onFailure();
}

package com.tencent.smartscreen.video.model;

/**
 * Receives a model's outcome: onFailure without detail, onSuccess with the result.
 */
public interface ModelCallback<T> {
    void onFailure();
    void onSuccess(T t);
}

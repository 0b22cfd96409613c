package com.tencent.qqliveaudiobox.search.IInterface;

/**
 * Search view notifications: started, loading, result key, error message, finish.
 */
public interface SearchViewCallback {
    void onLoading();

    void onError(String msg);

    void onResult(String key);

    void onStart2();

    void onFinish();
}

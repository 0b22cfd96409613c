package com.tencent.qqlivetv.modules.ott.network;

/**
 * The result of an ITVRequest: the parsed data (and whether it came from the cache), or the error.
 */
public abstract class ITVResponse<T> {
    public abstract void onSuccess(T data, boolean fromCache);

    public abstract void onFailure(TVRespErrorData errorData);
}

package com.lanvenex.lib.timealign;

/**
 * 时间同步监听类。 用于回调用户同步时间结果
 */
public interface TimeSyncListener {

    /**
     * 同步时间回调，请求结束后回调；失败时返回缓存的时间数据
     *
     * @param serverTimeInfo 时间同步数据
     * @param success        @Deprecated 本次请求是否成功
     */
    void onTimeSynced(ServerTimeInfo serverTimeInfo, @Deprecated boolean success);
}

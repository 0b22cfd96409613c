package com.lanvenex.tvagent.util.guid;

public interface QimeiCallback {

    /**
     * 回调通知QIMEI数据
     *
     * @param qimei QIMEI数据
     */
    void onQimeiGained(String qimei);

}

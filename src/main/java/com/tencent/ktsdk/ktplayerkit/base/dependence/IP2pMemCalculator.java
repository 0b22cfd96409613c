package com.tencent.ktsdk.ktplayerkit.base.dependence;

/**
 * 计算p2p的预留内存信息
 */
public interface IP2pMemCalculator extends IBaseDependence{

    /**
     * 获取p2p缓存的内存大小
     */
    int getMemSize();

}

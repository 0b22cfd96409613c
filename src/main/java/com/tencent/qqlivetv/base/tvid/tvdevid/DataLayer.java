package com.tencent.qqlivetv.base.tvid.tvdevid;

/**
 * 存储层的抽象，用于存储appDevId和commDevId
 * @param <T> appDevId，或者commDevId
 */
interface DataLayer<T> {

    String getName();

    /**
     * Returns null when nothing is stored or storage cannot be read.
     */
    T load();

    void save(T data);

}

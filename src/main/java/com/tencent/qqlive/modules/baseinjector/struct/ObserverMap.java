package com.tencent.qqlive.modules.baseinjector.struct;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 观察者（观察员）管理器的抽象类
 * @param <K> key的类型，如String、Integer等
 * @param <V> 观察者对象集合的类型
 * @param <Listener> 观察者类型
 */
public abstract class ObserverMap<K, V extends ObserverList<Listener>, Listener> {
    /**
     * ConcurrentHashMap rejects null keys and values. getLists returns this live map, not a copy.
     */
    private Map<K, V> lists = new ConcurrentHashMap<>();

    /**
     * 获取数据集合
     * @return 返回数据集合
     */
    public Map<K, V> getLists() {
        return lists;
    }

}

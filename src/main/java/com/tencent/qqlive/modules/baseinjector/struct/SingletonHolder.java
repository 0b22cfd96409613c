/*
 * Lazily builds one instance through create, using double-checked locking on this holder; args
 * matter only until an instance exists, and later calls ignore them.
 */
package com.tencent.qqlive.modules.baseinjector.struct;

/** 单例的抽象类
 * @param <T> 单例类型
 */
public abstract class SingletonHolder<T> {
    private volatile T mInstance = null;

    public final T get(Object... args) {
        if (mInstance == null) {
            synchronized (this) {
                if (mInstance == null) {
                    mInstance = create(args);
                }
            }
        }
        return mInstance;
    }

    /** 创建单例对象
     *
     * @param args 创建的参数
     * @return 返回获取的对象
     */
    protected abstract T create(Object... args);
}

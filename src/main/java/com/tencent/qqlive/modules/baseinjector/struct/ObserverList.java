/*
 * Holds a list of observers and guards it by synchronizing on that list, so register, unregister,
 * clear and snapshot can be called from several threads. Registration rejects duplicates by
 * equals. A null, duplicate or unknown argument throws only when AppContext.isDebug() is true and
 * is otherwise silently ignored. Callers iterate over snapshot copies rather than the live list.
 */
package com.tencent.qqlive.modules.baseinjector.struct;

import com.tencent.qqlive.modules.baseinjector.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 线程间共享的观察者注册管理器。
 * 此类对插入和删除是线程安全的。
 * 调试模式下，注册空对象、重复注册或取消未注册的对象会抛出异常，否则忽略。
 * @param <T> 兴趣类型
 */
public abstract class ObserverList<T> {
    /**
     * 在使用此容器之前，线程必须在此容器上进行同步
     */
    private final ArrayList<T> observers;

    public ObserverList() {
        this.observers = new ArrayList<>();
    }

    /**
     * 返回一个容器的快照，其中包含当前已注册的所有观察者。
     * 对快照执行的枚举是安全的，但可能没有所有注册的观察者，也可能包含不再注册的观察者。
     */
    public List<T> snapshot() {
        synchronized (this.observers) {
            // Copied under the lock so callers can iterate without holding it; later register or
            // unregister calls do not change a copy already returned.
            return new ArrayList<>(this.observers);
        }
    }

    /**
     * 往集合里注册数据
     * @param observer 观察者对象
     */
    public void register(T observer) {
        if (observer == null) {
            if (AppContext.isDebug()) {
                throw new IllegalArgumentException("The observer is null.");
            }
            return;
        }
        synchronized (observers) {
            if (observers.contains(observer)) {
                if (AppContext.isDebug()) {
                    throw new IllegalStateException("Observer " + observer + " is already registered.");
                }
            } else {
                observers.add(observer);
            }
        }
    }

    /**
     * 清空此集合
     */
    public void clear() {
        synchronized (observers) {
            observers.clear();
        }
    }

    /**
     * 取消注册
     * @param observer 观察者对象
     */
    public void unregister(T observer) {
        if (observer == null) {
            if (AppContext.isDebug()) {
                throw new IllegalArgumentException("The observer is null.");
            }
            return;
        }
        synchronized (observers) {
            // indexOf matches by equals, so the first equal entry is removed; register keeps at
            // most one equal entry anyway.
            int index = observers.indexOf(observer);
            if (index == -1) {
                if (AppContext.isDebug()) {
                    throw new IllegalStateException("Observer " + observer + " was not registered.");
                }
            } else {
                observers.remove(index);
            }
        }
    }
}

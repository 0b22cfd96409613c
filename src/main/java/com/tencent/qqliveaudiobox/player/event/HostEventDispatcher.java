/*
 * Keeps host event listeners in a concurrent set ordered by level, highest first, and offers each
 * event down that order until one listener consumes it. Because the comparator defines identity,
 * the set holds at most one listener per level.
 */
package com.tencent.qqliveaudiobox.player.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 按优先级分发宿主事件，优先级高的监听先收到事件
 * <p>
 * 用法参考 {@link HostEventListener}
 */
public class HostEventDispatcher {

    /**
     * Iteration over this set is weakly consistent, so registering or unregistering during a
     * dispatch does not throw.
     */
    private ConcurrentSkipListSet<HostEventListener> mHostEventListeners = new ConcurrentSkipListSet<>(new Comparator<HostEventListener>() {
        @Override
        public int compare(HostEventListener o1, HostEventListener o2) {
            //从大到小排序
            return o2.getLevel() - o1.getLevel();
        }
    });

    /**
     * 事件处理的优先级分类
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventLevel {
        //优先级低的值小，优先级高的值大
        int LOW = 1;
        int MID = 2;
        int HIGH = 3;
    }

    /**
     * 向优先级队列中添加监听，如果队列中已经存在同优先级的监听则添加失败
     *
     * @param listener
     */
    public void register(HostEventListener listener) {
        mHostEventListeners.add(listener);
    }

    public boolean dispatchEvent(@HostEventListener.HostEventId int hostEvent) {
        Iterator<HostEventListener> hostEventListenerIterator = mHostEventListeners.iterator();
        while (hostEventListenerIterator.hasNext()) {
            HostEventListener hostEventListener = hostEventListenerIterator.next();
            // A true return stops the walk, so lower-level listeners never see the event.
            if (hostEventListener.onHostEvent(hostEvent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 不再需要接收该类事件
     *
     * @param listener 处理接口类
     */
    public void unregister(HostEventListener listener) {
        // Removal also matches by level only, so it removes whichever listener holds that level,
        // even a different instance.
        mHostEventListeners.remove(listener);
    }

    /**
     * 释放事件容器
     */
    public void release() {
        mHostEventListeners.clear();
    }

}

/*
 * Contract for host event handlers: getLevel sets the dispatch order, and returning true from
 * onHostEvent stops the event from reaching lower levels.
 */
package com.tencent.qqliveaudiobox.player.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 这里处理的事件都是点播的公共事件，
 */
public interface HostEventListener {

    /**
     * 处理事件的优先级，值越大越先收到事件
     */
    int getLevel();

    @Retention(RetentionPolicy.SOURCE)
    @interface HostEventId {
        /**
         * These are plain int ids; the annotation is checked at source level only.
         */
        int EVENT_BACK_PRESSED = 1; //返回键
        int EVENT_SINGLE_CLICK = 2; //单击
        int EVENT_DOUBLE_CLICK = 3; //双击

    }

    /**
     * 处理事件
     *
     * @param event
     * @return true表示处理了这个事件，其余监听不再接收到这个事件，
     * false表示尚未处理，将继续转入下一个优先级
     */
    boolean onHostEvent(@HostEventId int event);
}

/*
 * Base for modules that subscribe to the player context's EventBus. It registers in the
 * constructor, and release unregisters and sets a released flag that other threads can read.
 */
package com.tencent.qqliveaudiobox.player.event;

import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

import org.greenrobot.eventbus.EventBus;

/**
 * 各个模块的eventMgr抽象父类
 * 方便统一处理一些事情，比如统一注销。
 */

public abstract class BaseEventMgr {

    protected PlayerContext mPlayerContext;
    protected EventBus mEventBus;
    /**
     * 该模块是否已经释放
     */
    private volatile boolean mHasReleased = false;

    public BaseEventMgr(PlayerContext playerContext) {
        this.mPlayerContext = playerContext;
        mEventBus = mPlayerContext.getEventBus();
        // needRegisterEventBus runs from this constructor before subclass fields are initialized,
        // so overrides must not read instance state. release calls it again, so it must give the
        // same answer both times.
        if (needRegisterEventBus()) {
            mEventBus.register(this); // 注册后才能通过注解接收事件
        }
    }

    /**
     * 子类默认是注册event的，如果不需要则重写且返回false即可
     */
    protected boolean needRegisterEventBus() {
        return true;
    }

    /**
     * 该模块是否已经释放了
     */
    protected boolean hasReleased() {
        return mHasReleased;
    }

    public void release() {
        if (needRegisterEventBus()) {
            mEventBus.unregister(this);
        }
        mHasReleased = true;
    }

}

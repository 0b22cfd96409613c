/*
 * Builds the EventBus used by the player and routes the bus's own log output into TvLog through a
 * shared BusLogger. Subscriber exceptions are always logged, and they are rethrown only if debug
 * mode was on when the bus was built.
 */
package com.tencent.qqliveaudiobox.player.event;

import android.text.TextUtils;

import com.tencent.qqlive.modules.baseinjector.struct.SingletonHolder;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.PlayerCore;

import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Logger;

public final class EventBusUtils {

    private EventBusUtils() {
    }

    public static EventBus createPlayerEventBus() {
        return EventBus.builder()
                .logSubscriberExceptions(true)
                .logger(BusLogger.getInstance())
                .throwSubscriberException(PlayerCore.isDebugEnabled())
                .logNoSubscriberMessages(true)
                .sendNoSubscriberEvent(false)
                .executorService(ThreadManager.getInstance().getTaskExecutor())
                .build();
    }

    static class BusLogger implements Logger {

        private static SingletonHolder<BusLogger> sInstance = new SingletonHolder<BusLogger>() {
            @Override
            protected BusLogger create(Object... arg) {
                return new BusLogger();
            }
        };

        public static BusLogger getInstance() {
            return sInstance.get();
        }

        private static final String TAG = "PLAYER_EVENT";

        private BusLogger() {
        }

        @Override
        public void log(Level level, String msg) {
            // Drops empty messages and those starting with "[P]RefreshEvent"; the level argument
            // is ignored and everything is logged as info.
            if (TextUtils.isEmpty(msg) || msg.startsWith("[P]RefreshEvent")) {
                return;
            }
            TvLog.info(TAG, msg);
        }

        @Override
        public void log(Level level, String msg, Throwable th) {
            // Messages that come with a throwable are never filtered.
            TvLog.infoWithStack(TAG, th, msg);
        }
    }

}

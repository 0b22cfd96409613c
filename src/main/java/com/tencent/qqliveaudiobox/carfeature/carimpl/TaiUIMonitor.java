/*
 * Polls vehicle speed from the PAL vehicle info service on a periodic tick, converts it from m/s
 * to km/h and passes the state to the car-info callback list. init opens the PAL connection, and
 * its listener sets or clears hasInit, which onTick checks before every poll. start schedules the
 * ticks, stop pauses them, and release drops the scheduler and the cached state.
 */
package com.tencent.qqliveaudiobox.carfeature.carimpl;

import android.content.Context;

import app.common.util.log.CarLogger;

import com.tencent.qqliveaudiobox.basicapi.tick.TickScheduler;
import com.tencent.qqliveaudiobox.basicapi.tick.BaseTickListener;
import com.tencent.qqliveaudiobox.basicapi.tick.TickSchedulerFactory;
import com.tencent.qqliveaudiobox.carfeature.model.CommonCarStateInfo;
import com.tencent.qqliveaudiobox.carfeature.monitor.ICarInfoCallback;
import com.tencent.qqliveaudiobox.carfeature.monitor.ICarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.IJoyLimitCallback;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.client.PALVehicleBasicInfoManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 通过轮询方式获取车速
 *
 */
public class TaiUIMonitor extends BaseTickListener implements ICarMonitor {
    public static final String TAG = "TaiUIMonitor";
    /**
     * getLimitSpeed returns this value unchanged.
     */
    private static final int sLimitSpeed = 20;
    /**
     * Tick period in seconds, passed to schedule in start.
     */
    private static final int PERIOD_TIME = 1;

    /**
     * Created lazily by onTick and set to null by release.
     */
    private CommonCarStateInfo mCarStateInfo;
    private List<WeakReference<ICarInfoCallback>> mCarInfoCallBacks;
    /**
     * Written by the PAL listener callbacks and read in onTick. Volatile so the ticking thread
     * sees the latest connection state.
     */
    private volatile boolean hasInit = false;// 初始化回调之后才传车速
    private TickScheduler mTick;

    private static volatile TaiUIMonitor INSTANCE;

    /**
     * Double-checked locking. The volatile field makes the constructed instance visible to other
     * threads.
     */
    public static TaiUIMonitor getInstance() {
        if (INSTANCE == null) {
            synchronized (TaiUIMonitor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TaiUIMonitor();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Speed is polled only after the PAL service reports connected. A disconnect or an error stops
     * polling until the next onConnected.
     */
    public void init(Context context) {
        CarLogger.info(TAG, "TaiUIMonitor init!");
        PALServiceManager.init(context, new PALServiceManager.ManagerStateListener() {
            public void onConnected(PlatformSupportInfo platformSupportInfo) {
                hasInit = true;
                CarLogger.info(TAG, "init onConnected! hasInit=" + hasInit);
            }

            public void onDisconnected() {
                CarLogger.info(TAG, "init onDisconnected!");
                hasInit = false;
            }

            public void onError(int i) {
                CarLogger.info(TAG, "init onError! error code =" + i);
                hasInit = false;
            }
        });
    }

    /**
     * Runs on whichever thread calls onTick. Callbacks are held through weak references, and
     * cleared entries are removed through the iterator during the same pass. The list is never
     * created in the code shown, so nothing runs while it is null.
     */
    private void notifyVehicleCallback() {
        if (mCarInfoCallBacks != null) {
            Iterator<WeakReference<ICarInfoCallback>> iterator = mCarInfoCallBacks.iterator();
            while (iterator.hasNext()) {
                ICarInfoCallback callback = iterator.next().get();
                if (callback != null) {
                    callback.onCarStateInfoGet(mCarStateInfo);
                } else {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void start() {
        if (mTick == null) {
            mTick = TickSchedulerFactory.create();
        }
        mTick.addListener(this);
        // Polls immediately and then once every second.
        mTick.schedule(0, PERIOD_TIME, TimeUnit.SECONDS);
    }

    /**
     * mTick is kept after stopping, so a later start reuses the same scheduler and adds this
     * listener again.
     */
    @Override
    public void stop() {
        if (mTick != null) {
            mTick.stop();
            mTick.removeListener(this);
        }
    }

    @Override
    public int getLimitSpeed() {
        return sLimitSpeed;
    }

    @Override
    public void registerJoyLimitCallback(IJoyLimitCallback callback) {
        // do nothing
    }

    @Override
    public void registerCarInfoCallback(ICarInfoCallback callback) {
    }

    /**
     * Discards the scheduler, so the next start creates a new one through the factory.
     */
    @Override
    public void release() {
        if (mTick != null) {
            mTick.stop();
        }
        mTick = null;
        // The state object is recreated on the next tick that polls.
        mCarStateInfo = null;
    }

    @Override
    public int getMonitorType() {
        return 2;
    }

    @Override
    public void onTick() {
        // Ticks are skipped until onConnected has set hasInit.
        if (!hasInit) {
            return;
        }

        /**
         * 车速获取接口，单位是m/s
         */
        PALVehicleBasicInfoManager mgr = (PALVehicleBasicInfoManager) PALServiceManager.getService(PALVehicleBasicInfoManager.class);
        // Converts m/s to km/h. For example, 10 m/s becomes 36 km/h. The cast below truncates, so
        // 13.9 km/h is stored as 13.
        float speed = mgr.getSpeed() * 3.6f;

        // The field is read once into a local, so a concurrent release that sets it to null cannot
        // cause a null dereference between the check and the write.
        CommonCarStateInfo info = mCarStateInfo;
        if (info == null) {
            info = new CommonCarStateInfo();
            mCarStateInfo = info;
        }

        info.speed = (int) speed;
        CarLogger.info(TAG, "onTick speed=" + speed);

        // The state object is sent on every successful poll, even when the speed is unchanged from
        // the previous tick.
        notifyVehicleCallback();
    }
}

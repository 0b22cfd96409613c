/*
 * Watches Android car UX restrictions and tells registered joy-limit callbacks whether to limit.
 * start creates and connects a Car. When the service connects, the restrictions manager is
 * fetched, this object registers as its listener and the current restrictions are applied at once;
 * after that, onUxRestrictionsChanged fires on each change. Callbacks are held weakly and pruned
 * once collected. release and a service disconnect both drop the manager and disconnect the Car.
 */
package com.tencent.qqliveaudiobox.carfeature.carimpl;

import android.car.Car;
import android.car.CarNotConnectedException;
import android.car.drivingstate.CarUxRestrictions;
import android.car.drivingstate.CarUxRestrictionsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import app.common.util.log.CarLogger;

import com.tencent.qqliveaudiobox.carfeature.monitor.ICarInfoCallback;
import com.tencent.qqliveaudiobox.carfeature.monitor.ICarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.IJoyLimitCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaoMaUIMonitor implements ICarMonitor, CarUxRestrictionsManager.OnUxRestrictionsChangedListener {
    private final static String TAG = "BaoMaUIMonitor";
    private final static String TEST_ACTION = "com.qqlive.audiobox.testCarUxLimit";

    private Context appContex;
    private Car mCar;
    private CarUxRestrictionsManager mCarUxRestrictManager;
    /**
     * Weak references, so registering does not keep a callback alive; the same callback registered
     * twice is notified twice.
     */
    private List<WeakReference<IJoyLimitCallback>> mJoyLimitCallBacks;

    public BaoMaUIMonitor(Context context) {
        appContex = context;
    }


    /**
     * Only connects; the restrictions listener is attached later in onServiceConnected. If
     * createCar returns null, nothing connects and no callback ever fires.
     */
    @Override
    public void start() {
        if (appContex == null) {
            throw new RuntimeException("you need call BaoMaUIMonitor#init() first");
        }

        CarLogger.info(TAG, "start");
        mCar = Car.createCar(appContex, mCarConnection);
        if (mCar == null) {
            CarLogger.error(TAG, "init failed, mCar==null!");
            return;
        }
        mCar.connect();
    }

    @Override
    public void stop() {

    }

    @Override
    public int getLimitSpeed() {
        return 1;
    }

    @Override
    public void registerJoyLimitCallback(IJoyLimitCallback callback) {
        if (mJoyLimitCallBacks == null) {
            mJoyLimitCallBacks = new ArrayList<>();
        }
        WeakReference<IJoyLimitCallback> callbackRef = new WeakReference<>(callback);
        mJoyLimitCallBacks.add(callbackRef);
    }

    @Override
    public void registerCarInfoCallback(ICarInfoCallback callback) {

    }

    /**
     * A second call does nothing because mCar is already null.
     */
    @Override
    public void release() {
        if (mCar != null) {
            CarLogger.info(TAG, "release car!");
            mCarUxRestrictManager = null;
            mCar.disconnect();
            mCar = null;
        }
    }

    @Override
    public int getMonitorType() {
        return 1;
    }

    private final ServiceConnection mCarConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The connected check skips a callback that arrives after release or
            // onServiceDisconnected has nulled mCar.
            synchronized (BaoMaUIMonitor.this) {
                if (mCar == null || !mCar.isConnected()) {
                    CarLogger.error(TAG, "onServiceConnected but not connected?");
                    return;
                }

                try {
                    mCarUxRestrictManager = (CarUxRestrictionsManager) mCar.getCarManager
                            (Car.CAR_UX_RESTRICTION_SERVICE);
                    if (mCarUxRestrictManager == null) {
                        CarLogger.error(TAG, "getCarManager failed");
                        return;
                    }

                    //先注册
                    CarLogger.info(TAG, "onServiceConnected begin to register UxRestrict listener");
                    // Registering before reading the current state means a change that lands in
                    // between still reaches the listener; reading first could miss it.
                    mCarUxRestrictManager.registerListener(BaoMaUIMonitor.this);
                    //再获取一次当前的状态
                    CarUxRestrictions currentCarUxRestrictions = mCarUxRestrictManager.getCurrentCarUxRestrictions();
                    CarLogger.info(TAG, "getCurrentCarUxRestrictions return " + currentCarUxRestrictions);
                    // Applies the state at once so callbacks learn the current limit without
                    // waiting for the next change.
                    onUxRestrictionsChanged(currentCarUxRestrictions);
                } catch (CarNotConnectedException e) {
                    CarLogger.info(TAG, "car not connected" + e);
                } catch (Exception e) {
                    CarLogger.info(TAG, "car services not created" + e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "CarService: onServiceDisconnected " + name);
            synchronized (BaoMaUIMonitor.this) {
                if (mCar != null) {
                    mCarUxRestrictManager = null;
                    mCar.disconnect();
                    mCar = null;
                }
            }
        }
    };

    @Override
    public void onUxRestrictionsChanged(CarUxRestrictions restrictionInfo) {
        if (restrictionInfo == null) {
            CarLogger.info(TAG, "onUxRestrictionsChanged but CarUxRestrictions is null");
            return;
        }

        // Limit only when distraction optimization is required and the NO_VIDEO bit is set among
        // the active restrictions; for example, required but with active bits lacking NO_VIDEO
        // gives false.
        boolean needLimit = restrictionInfo.isRequiresDistractionOptimization() &&
                (restrictionInfo.getActiveRestrictions() & CarUxRestrictions.UX_RESTRICTIONS_NO_VIDEO) != 0;

        CarLogger.info(TAG, "onUxRestrictionsChanged,needLimit=" + needLimit);
        // Sends the same needLimit to each live callback and removes entries whose callback was
        // garbage-collected; with no registrations nothing is sent.
        if (mJoyLimitCallBacks != null) {
            Iterator<WeakReference<IJoyLimitCallback>> iterator = mJoyLimitCallBacks.iterator();
            while (iterator.hasNext()) {
                IJoyLimitCallback callback = iterator.next().get();
                if (callback != null) {
                    callback.onJoyLimitChanged(needLimit);
                } else {
                    iterator.remove();
                }
            }
        }
    }
}

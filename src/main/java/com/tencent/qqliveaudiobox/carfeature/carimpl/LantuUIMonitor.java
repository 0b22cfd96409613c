/*
 * Tracks one vehicle property through MegaCarPropHelper and turns it into a joy-limit flag for
 * registered callbacks. The constructor registers a property callback and reads the current value
 * into mCarStateInfo.gearStatus. Each change of that property updates gearStatus and notifies
 * callbacks with gearStatus != 0. start and stop do nothing, and release unregisters the property
 * callback.
 */
package com.tencent.qqliveaudiobox.carfeature.carimpl;

import android.content.Context;

import app.common.util.log.CarLogger;

import com.tencent.qqliveaudiobox.carfeature.model.CommonCarStateInfo;
import com.tencent.qqliveaudiobox.carfeature.monitor.ICarInfoCallback;
import com.tencent.qqliveaudiobox.carfeature.monitor.ICarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.IJoyLimitCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import mega.car.CarPropertyManager;
import mega.car.MegaCarPropHelper;

public class LantuUIMonitor implements ICarMonitor {
    private final static String TAG = "LantuUIMonitor";
    private volatile CommonCarStateInfo mCarStateInfo = new CommonCarStateInfo();     //state chaged 会更改该mCarStateInfo ，构造函数需要初始化

    private Context mAppContext;
    private MegaCarPropHelper mMegaCarPropHelper;
    private List<WeakReference<IJoyLimitCallback>> mCarInfoCallBacks;

    public LantuUIMonitor(Context context) {
        mAppContext = context;
        init();
    }

    /**
     * Registers for gear status changes and reads the current gear status.
     */
    private void init() {
        // A null context is only logged; registration still goes ahead with it.
        if (mAppContext == null) {
            CarLogger.info(TAG, "context == NULL!!");
        }
        mMegaCarPropHelper = MegaCarPropHelper.getInstance(mAppContext, null);
        Set<Integer> set = new HashSet<Integer>();
        set.add(67108874);

        //register call back
        mMegaCarPropHelper.registerCallback(mCarPropChangeCallback, set);
        // The value is read as a float and truncated, so 1.0 becomes 1; because registration comes
        // first, a change between the two steps still reaches the callback.
        mCarStateInfo.gearStatus = (int) mMegaCarPropHelper.getFloatProp(67108874);
        CarLogger.info(TAG, "init , register callback");
    }

    /**
     * Limits whenever gearStatus is nonzero: 0 gives false and any other value gives true.
     * Collected callbacks are removed as the list is walked.
     */
    private void notifyVehicleCallback() {
        if (mCarInfoCallBacks != null) {
            Iterator<WeakReference<IJoyLimitCallback>> iterator = mCarInfoCallBacks.iterator();
            while (iterator.hasNext()) {
                IJoyLimitCallback callback = iterator.next().get();
                if (callback != null) {
                    callback.onJoyLimitChanged(mCarStateInfo.gearStatus != 0);
                } else {
                    iterator.remove();
                }
            }
        }
    }


    @Override
    public void registerJoyLimitCallback(IJoyLimitCallback callback) {
        if (mCarInfoCallBacks == null) {
            mCarInfoCallBacks = new ArrayList<>();
        }
        WeakReference<IJoyLimitCallback> callbackRef = new WeakReference<>(callback);
        mCarInfoCallBacks.add(callbackRef);
    }

    @Override
    public void registerCarInfoCallback(ICarInfoCallback callback) {

    }

    @Override
    public int getLimitSpeed() {
        return 0;
    }

    @Override
    public int getMonitorType() {
        return 1;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Unregisters the property callback; registered joy-limit callbacks stay in the list.
     */
    @Override
    public void release() {
        if (mMegaCarPropHelper != null) {
            mMegaCarPropHelper.unregisterCallback(mCarPropChangeCallback);
        }
    }

    /**
     * Field initializers run before the constructor body, so this callback already exists when
     * init registers it.
     */
    private CarPropertyManager.CarPropChangeCallback mCarPropChangeCallback = new CarPropertyManager.CarPropChangeCallback() {
        public void onChanged(int propertyId, Object propData, boolean isSync) {
            if (propertyId == 67108874) {//Gearshift

                try {
                    // A null or non-Float value fails here and is logged; callbacks are still
                    // notified, with the previous gearStatus.
                    Float f = (Float) propData;

                    mCarStateInfo.gearStatus = f.intValue();
                } catch (Exception e) {
                    CarLogger.error(TAG, "onChanged typeconvert fail");
                }

                notifyVehicleCallback();
            }
        }
    };
}

/*
 * Tracks vehicle speed through the Android Car service and hands it to registered ICarInfoCallback
 * listeners on the UI thread. init stores the context, then start connects a Car through
 * mCarConnection and schedules a TickManager with PERIOD_TIME. When the service connects,
 * onConnected runs on a ThreadManager thread, registers the sensor listener and publishes the
 * latest cached speed. Speed events are throttled by mCanRecieveSpeed: the sensor listener closes
 * it on the first reading and onTick reopens it, so later readings in the same period are dropped.
 * mCarStateInfo is written on sensor and worker threads and read on the UI thread, and release
 * tears down the tick, the Car connection and that cached state.
 */
package com.tencent.qqliveaudiobox.carfeature.carimpl;

import android.car.Car;
import android.car.CarNotConnectedException;
import android.car.hardware.CarPropertyValue;
import android.car.hardware.CarSensorEvent;
import android.car.hardware.CarSensorManager;
import android.car.hardware.dvr.CarDvrManager;
import android.car.media.CarAudioManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.provider.Settings;

import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqlive.utils.UiThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.AppContext;
import com.tencent.qqliveaudiobox.basicapi.tick.BaseCarMonitor;
import com.tencent.qqliveaudiobox.basicapi.tick.TickManager;
import com.tencent.qqliveaudiobox.basicapi.tick.TickManagerFactory;
import com.tencent.qqliveaudiobox.carfeature.listener.OnMediaSessionEventListener;
import com.tencent.qqliveaudiobox.carfeature.model.CommonCarStateInfo;
import com.tencent.qqliveaudiobox.carfeature.monitor.ICarInfoCallback;
import com.tencent.qqliveaudiobox.carfeature.monitor.ICarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.IJoyLimitCallback;

import base.core.utils.log.Log2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChanganUIMonitor extends BaseCarMonitor implements ICarMonitor, CarDvrManager.CarDvrEventCallback {
    public static final String TAG = "ChanganUIMonitor";
    /**
     * Tick period in seconds passed to mTick.schedule in start; it sets how often onTick reopens
     * speed handling.
     */
    private static final int PERIOD_TIME = 2;
    /**
     * Settings.System key read by isSupport; a missing entry counts as 1.
     */
    private static final String PLAY_VIDEO_DRIVE = "play_video_drive_allowed";
    private static final String PLAY_VIDEO_DRIVE_S202 = "chinatsp.global.ALLOW_VIDEO_WHILE_DRIVING";
    private static final String TEST_ACTION = "com.qqlive.audiobox.testCarSpeed";
    /**
     * Factor applied to the cached speed read in onConnected; at 1.0 the value passes through
     * unchanged.
     */
    public static final float SCALE_SPEED = 1.0F;
    /**
     * Fixed value handed out by getLimitSpeed.
     */
    private static final int sLimitSpeed = 5;
    private Car mCar;
    private CarSensorManager mCarSensorManager;
    private CarAudioManager mCarAudioManager;
    private Context appContex;
    /**
     * volatile because it is written from the sensor callback and the ThreadManager worker and
     * read on the UI thread in notifyVehicleCallback; it is created lazily on the first reading
     * and set back to null by release.
     */
    private volatile CommonCarStateInfo mCarStateInfo;
    /**
     * Weak references, so registering does not keep a listener alive; entries whose referent has
     * been collected are removed during each notify pass.
     */
    private List<WeakReference<ICarInfoCallback>> mCarInfoCallBacks;
    /**
     * Created by the first start and reused on later starts; release stops it, detaches this
     * monitor and drops it, so the next start creates a new one.
     */
    private TickManager mTick;

    /**
     * Sets mAvmShow when property 557907716 reports 1 and clears it for any other value of that
     * property; events for other property ids are ignored.
     */
    public void onChangeEvent(CarPropertyValue carPropertyValue) {
        if (carPropertyValue.getPropertyId() == 557907716) {
            int value = (Integer) carPropertyValue.getValue();
            Log2.i(TAG, "onChangeEvent,value=" + value);
            if (value == 1) {
                mAvmShow = true;
            } else {
                mAvmShow = false;
            }
        }
    }

    public void onErrorEvent(int i, int i1) {

    }

    /**
     * Runnable that, when run, fans out onNeedPausePlay to the live registered callbacks.
     */
    final class PauseCallbackTask implements Runnable {
        @Override
        public void run() {
            notifyNeedPausePlayCallback();
        }
    }

    //超过此值的车速视为无效
    private static final int MAX_SPEED = 360;
    //每个tick周期只处理一次车速
    private volatile boolean mCanRecieveSpeed = true;
    /**
     * Written by onChangeEvent and read by the gear branch of the sensor listener.
     */
    private boolean mAvmShow = false;
    /**
     * Handles speed and gear events; every Throwable is caught and logged, so an exception never
     * leaves onSensorChanged.
     */
    private final CarSensorManager.OnSensorChangedListener mCarSensorListener =
            new CarSensorManager.OnSensorChangedListener() {
                @Override
                public void onSensorChanged(CarSensorEvent event) {
                    try {
                        //车速
                        if (event.sensorType == 291504647) {
                            // Throttle: once a reading has been taken, further readings are
                            // dropped until onTick sets the flag again, so normally only one speed
                            // per tick period reaches the callbacks.
                            if (!mCanRecieveSpeed) {
                                Log2.i(TAG, "onSensorChanged but is processing speed now");
                                return;
                            }
                            // Closed before the reading is processed; if a later step throws, it
                            // stays closed until the next tick.
                            mCanRecieveSpeed = false;
                            float speed = event.floatValues[0];
                            Log2.i(TAG, "onSensorChanged speed=" + speed);
                            if (mCarStateInfo == null) {
                                mCarStateInfo = new CommonCarStateInfo();
                            }
                            // Readings at or above MAX_SPEED count as invalid, and while isSupport
                            // returns true every reading is also stored as 0; with the setting
                            // off, 42.7 is stored as 42 by the int cast and 400 becomes 0.
                            if (speed >= MAX_SPEED || isSupport()) {
                                Log2.i(TAG, "onSensorChanged set speed to 0");
                                speed = 0;
                            }
                            mCarStateInfo.speed = (int) speed;
                            // Callbacks are invoked on the UI thread, so the sensor thread posts
                            // the notification instead of calling it directly.
                            UiThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyVehicleCallback();
                                }
                            });
                        //档位
                        } else if (event.sensorType == 289408000) {
                            int value = event.intValues[0];
                            Log2.i(TAG, "onSensorChanged gear=" + value + ",mAvmShow=" + mAvmShow);
                            if (value == GEAR_REVERSE) {
                                if (mAvmShow) {
                                }
                            }
                        } else {
                            Log2.i(TAG, "CarSensor：unknown type!");
                        }
                    } catch (Throwable e) {
                        Log2.e(TAG, "CarSensor cause exception!" + e);
                    }
                }
            };

    public static final int GEAR_RESERVED = 0;//保留
    public static final int GEAR_STGEAR1 = 1;//1档类型
    public static final int GEAR_NDGEAR2 = 2;//2档类型
    public static final int GEAR_RDGEAR3 = 3;//3档类型
    public static final int GEAR_THGEAR4 = 4;//4档类型
    public static final int GEAR_THGEAR5 = 5;//5档类型
    public static final int GEAR_THGEARG = 6;//g档类型
    public static final int GEAR_PARKING = 7;//Parking 档类型
    public static final int GEAR_REVERSE = 8;//R档类型

    /**
     * 读取“行车时允许播放视频”的设置，未设置时按开启处理
     *
     * @return 开启时为 true
     */
    private boolean isSupport() {
        Context cx = AppContext.get();
        // A true result makes both speed paths store 0, so a nonzero speed is reported only when
        // the setting exists and holds something other than 1.
        return Settings.System.getInt(cx.getContentResolver(), PLAY_VIDEO_DRIVE, 1) == 1;
    }

    /**
     * Must be called before start, which throws a RuntimeException while appContex is still null.
     */
    public void init(Context context) {
        appContex = context;
    }

    /**
     * Uses an explicit Iterator so collected weak references can be removed in the same pass
     * without a ConcurrentModificationException.
     */
    final void notifyNeedPausePlayCallback() {
        if (mCarInfoCallBacks == null) {
            return;
        }
        for (Iterator<WeakReference<ICarInfoCallback>> iterator = mCarInfoCallBacks.iterator(); iterator.hasNext(); ) {
            ICarInfoCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onNeedPausePlay();
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Returns early when no reading has been stored yet or no callback was ever registered;
     * otherwise each live callback gets the shared mCarStateInfo object, whose speed later
     * readings overwrite.
     */
    private void notifyVehicleCallback() {
        if (mCarStateInfo == null) {
            return;
        }
        if (mCarInfoCallBacks == null) {
            return;
        }
        for (Iterator<WeakReference<ICarInfoCallback>> iterator = mCarInfoCallBacks.iterator(); iterator.hasNext(); ) {
            ICarInfoCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onCarStateInfoGet(this.mCarStateInfo);
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Connection callbacks for the Car created in start; onServiceConnected moves the manager
     * lookups and sensor registration onto a ThreadManager thread.
     */
    private final ServiceConnection mCarConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    onConnected();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The managers are dropped before disconnecting, so getCarAudioManager returns null
            // once the service is gone; only a new start creates another Car.
            Log2.e(TAG, "CarService: onServiceDisconnedted " + name);
            if (mCar != null) {
                mCarSensorManager = null;
                mCarAudioManager = null;
                mCar.disconnect();
                mCar = null;
            }
        }
    };

    /**
     * Does anything only when mCar is non-null and reports connected; otherwise it logs and
     * returns without touching the managers or the state.
     */
    private void onConnected() {
        if (mCar != null && mCar.isConnected()) {
            try {
                mCarAudioManager = (CarAudioManager) mCar.getCarManager(Car.AUDIO_SERVICE);
                mCarSensorManager = (CarSensorManager) mCar.getCarManager(Car.SENSOR_SERVICE);
                if (mCarSensorManager != null) {
                    // Registers mCarSensorListener for sensor type 291504647 with the argument 1;
                    // the boolean result is only logged, and the initial reading below is
                    // published either way.
                    final boolean result = mCarSensorManager.registerListener(
                            mCarSensorListener, 291504647, 1);
                    Log2.i(TAG, "car connected success! register SENSOR_TYPE_CAR_SPEED result=" + result);
                    float carSpeed = 0;
                    // Seeds the speed from the last cached event, so callbacks get a value before
                    // the first change event; with no cached event the speed starts at 0.
                    if (mCarSensorManager.getLatestSensorEvent(291504647) != null) {
                        carSpeed = mCarSensorManager.getLatestSensorEvent(291504647).floatValues[0];
                    }
                    carSpeed = carSpeed * SCALE_SPEED;
                    Log2.i(TAG, "getLatestSensorEvent carSpeed：" + carSpeed);
                    if (mCarStateInfo == null) {
                        mCarStateInfo = new CommonCarStateInfo();
                    }
                    // Applies the same rule as the sensor listener: invalid readings, and every
                    // reading while isSupport is true, become 0.
                    if (carSpeed >= MAX_SPEED || isSupport()) {
                        Log2.i(TAG, "onServiceConnected set speed to 0");
                        carSpeed = 0;
                    }
                    mCarStateInfo.speed = (int) carSpeed;
                    UiThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyVehicleCallback();
                        }
                    });
                } else {
                    Log2.e(TAG, "onServiceConnected：but cannot get sensor service");
                }
            } catch (CarNotConnectedException e) {
                Log2.i(TAG, "car not connected" + e);
            } catch (Throwable e1) {
                Log2.i(TAG, "car services not created" + e1);
            }
        } else {
            Log2.e(TAG, "onServiceConnected：but car is not connected");
        }
    }

    /**
     * null until the car service connects, and again after a disconnect or release.
     */
    public CarAudioManager getCarAudioManager() {
        return mCarAudioManager;
    }

    /**
     * Called by the tick every PERIOD_TIME seconds to reopen the speed gate that the sensor
     * listener closes.
     */
    @Override
    public void onTick() {
        mCanRecieveSpeed = true;
    }

    @Override
    public int getMonitorType() {
        return 2;
    }

    @Override
    public void setMediaSessionListener(OnMediaSessionEventListener listener) {

    }

    @Override
    public void registerCarInfoCallback(ICarInfoCallback carInfoCallback) {
        if (mCarInfoCallBacks == null) {
            mCarInfoCallBacks = new ArrayList<>();
        }
        WeakReference<ICarInfoCallback> ref = new WeakReference<>(carInfoCallback);
        // Duplicates are not checked, so a callback registered twice is notified twice.
        mCarInfoCallBacks.add(ref);
    }

    @Override
    public void registerJoyLimitCallback(IJoyLimitCallback callback) {
        //不支持，不做任何处理
    }

    /**
     * Each step is null-guarded, so calling it again only resets fields that are already null;
     * unlike stop, it also detaches the tick listener and drops the Car.
     */
    @Override
    public void release() {
        if (mTick != null) {
            mTick.stop();
            mTick.removeListener(this);
        }
        mTick = null;
        if (mCar != null) {
            Log2.i(TAG, "release car!");
            mCarSensorManager = null;
            mCarAudioManager = null;
            mCar.disconnect();
            mCar = null;
        }
        mCarStateInfo = null;
    }

    @Override
    public int getLimitSpeed() {
        return sLimitSpeed;
    }

    /**
     * synchronized against other start calls. Any previous Car is disconnected and replaced, and
     * if createCar returns null the tick is not scheduled.
     */
    @Override
    public synchronized void start() {
        if (appContex == null) {
            throw new RuntimeException("you need call ChanganUIMonitor#init() first");
        }
        if (mCar != null) {
            mCar.disconnect();
        }
        mCar = Car.createCar(appContex, mCarConnection);
        if (mCar == null) {
            Log2.e(TAG, "init failed, mCar==null!");
            return;
        }
        // Results come back through mCarConnection's onServiceConnected, which is what triggers
        // onConnected.
        mCar.connect();
        if (mTick == null) {
            mTick = TickManagerFactory.create();
        }
        // addListener runs on every start; release is where the listener is removed again.
        mTick.addListener(this);
        // Scheduled with PERIOD_TIME in seconds, the period that paces onTick and with it the
        // speed gate.
        mTick.schedule(0, PERIOD_TIME, TimeUnit.SECONDS);

    }

    /**
     * Only halts the tick: the Car connection and sensor listener stay in place, but with no ticks
     * mCanRecieveSpeed stays false after the next reading, so later readings are dropped.
     */
    @Override
    public void stop() {
        if (mTick != null) {
            mTick.stop();
        }
    }


    /**
     * Builds a synthetic speed event of type 291504647 from the int extra "speed", which defaults
     * to 0, and feeds it straight into the sensor listener.
     */
    private class TestReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int speed = intent.getIntExtra("speed", 0);
                CarSensorEvent event =
                        new CarSensorEvent(291504647, 1L, 1, 1, 1);
                event.floatValues[0] = speed;
                // Opens the gate first so the injected reading is processed even in the middle of
                // a tick period.
                mCanRecieveSpeed = true;
                mCarSensorListener.onSensorChanged(event);
            } catch (Throwable e) {
                Log2.e(TAG, "test error:" + e);
            }
        }
    }
}

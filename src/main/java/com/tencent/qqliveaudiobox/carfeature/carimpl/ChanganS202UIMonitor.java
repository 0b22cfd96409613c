/*
 * Tracks vehicle speed from the car service and passes it to registered ICarInfoCallback objects.
 * init creates a Car with mCarConnection and connects. When the service binds, onConnected fetches
 * the audio and sensor managers, registers mCarSensorListener, seeds mCarStateInfo.speed from the
 * latest event, and posts notifyVehicleCallback through m.a. The listener updates mCarStateInfo on
 * each accepted speed event, then drops further speed events until onTick sets mCanRecieveSpeed
 * back to true. start attaches this object to mTick and replays mLastEvent, stop halts mTick, and
 * release also detaches it and disconnects the car.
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

import com.tencent.qqlive.utils.H;
import com.tencent.qqlive.utils.m;
import com.tencent.qqliveaudiobox.basicapi.h.b_2;
import com.tencent.qqliveaudiobox.basicapi.h.d_2;
import com.tencent.qqliveaudiobox.basicapi.h.e;
import com.tencent.qqliveaudiobox.carfeature.listener.OnMediaSessionEventListener;
import com.tencent.qqliveaudiobox.carfeature.model.CommonCarStateInfo;
import com.tencent.qqliveaudiobox.carfeature.monitor.ICarInfoCallback;
import com.tencent.qqliveaudiobox.carfeature.monitor.ICarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.IJoyLimitCallback;

import d.e.e.o.c_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * onChangeEvent and onErrorEvent serve the CarDvrEventCallback side; only onChangeEvent acts, and
 * it only updates mAvmShow.
 */
public class ChanganS202UIMonitor extends d_2 implements ICarMonitor, CarDvrManager.CarDvrEventCallback {
    public static final String TAG = "ChanganS202UIMonitor";

    /**
     * Settings.System key read by isSupport; a value of 1, or no value at all, makes every
     * reported speed 0.
     */
    private static final String PLAY_VIDEO_DRIVE = "play_video_drive_allowed";

    private static final String PLAY_VIDEO_DRIVE_S202 = "chinatsp.global.ALLOW_VIDEO_WHILE_DRIVING";


    /**
     * Context given to init; it is used only to create the Car.
     */
    private Context appContex;

    /**
     * 每2秒收取一次车速。
     */
    private static final int PERIOD_TIME = 2;

    /**
     * 定义测试时使用的广播
     */
    private static final String TEST_ACTION = "com.qqlive.audiobox.testCarSpeed";

    /**
     * 定义最大车速
     */
    private static final int MAX_SPEED = 360;

    public static final float SCALE_SPEED = 1.0F;

    /**
     * 倒车
     */
    public static final int GEAR_REVERSE = 8;

    /**
     * P档
     */
    public static final int GEAR_PARKING = 7;

    /**
     * 0:空挡reserved
     */
    public static final int GEAR_RESERVED = 0;

    /**
     * 1: 1st gear
     */
    public static final int GEAR_STGEAR1 = 1;

    /**
     * 2: 2nd gear
     */
    public static final int GEAR_NDGEAR2 = 2;

    /**
     * 3: 3rd gear
     */
    public static final int GEAR_RDGEAR3 = 3;

    /**
     * 4: 4th gear
     */
    public static final int GEAR_THGEAR4 = 4;

    /**
     * 5: 5th gear
     */
    public static final int GEAR_THGEAR5 = 5;

    /**
     * 6: G gear
     */
    public static final int GEAR_THGEARG = 6;

    // 车速限制
    private static final int sLimitSpeed = 5;

    /**
     * Obtained in start and nulled in release, so a start after release builds a new one.
     */
    private b_2 mTick;

    /**
     * Volatile because it is written in the sensor listener and in onConnected, and read by
     * notifyVehicleCallback inside posted Runnables; whichever writer sees null first creates it.
     */
    private volatile CommonCarStateInfo mCarStateInfo;

    /**
     * Weak references, so this list alone does not keep a callback reachable; null until the first
     * registration, and dead entries are removed while notifying.
     */
    private List<WeakReference<ICarInfoCallback>> mCarInfoCallBacks;

    // 车机相关的变量
    // 最后一次传感器数据
    private CarSensorEvent mLastEvent;
    /**
     * Non-null between a successful init and disconnectCar; onConnected stops early if it is null
     * or not connected.
     */
    private Car mCar;

    /**
     * Set in onConnected and cleared in disconnectCar, so the listener is unregistered only while
     * a manager exists.
     */
    private CarSensorManager mCarSensorManager;

    /**
     * Exposed through getCarAudioManager; null before connection and after disconnect.
     */
    private CarAudioManager mCarAudioManager;

    /**
     * 是否可以接受车速，防止频繁上报
     */
    private volatile boolean mCanRecieveSpeed = true;
    /**
     * Set by onChangeEvent (true only for value 1) and read in the gear branch of the listener.
     */
    private boolean mAvmShow = false;

    /**
     * 用来管理车速传感器监听
     */
    private final CarSensorManager.OnSensorChangedListener mCarSensorListener = new CarSensorManager.OnSensorChangedListener() {
        @Override
        public void onSensorChanged(android.car.hardware.CarSensorEvent event) {
            try {
                // Stored before any filtering, so start can replay the latest event of any type.
                mLastEvent = event;
                // 车速传感器
                if (event.sensorType == 291504647) {
                    // Throttle: once one speed reading is accepted, later ones are dropped until
                    // onTick sets the flag again.
                    if (!mCanRecieveSpeed) {
                        c_2.c(TAG, "onSensorChanged but is processing speed now");
                        return;
                    }
                    mCanRecieveSpeed = false;
                    float speed = event.floatValues[0];
                    c_2.c(TAG, "onSensorChanged speed=" + speed);
                    if (mCarStateInfo == null) {
                        mCarStateInfo = new CommonCarStateInfo();
                    }
                    // 超过车速上限按照没有车速处理
                    if (speed >= MAX_SPEED || isSupport()) {
                        c_2.c(TAG, "onSensorChanged set speed to 0");
                        speed = 0;
                    }
                    // The cast drops the fraction: 42.9 is stored as 42.
                    mCarStateInfo.speed = (int) speed;

                    m.a(new Runnable() {
                        @Override
                        public void run() {
                            notifyVehicleCallback();
                        }
                    });
                // 档位传感器
                } else if (event.sensorType == 289408000) {
                    int value = event.intValues[0];
                    c_2.c(TAG, "onSensorChanged gear=" + value + ",mAvmShow=" + mAvmShow);
                    if (value == GEAR_REVERSE && mAvmShow) {
                        // 倒车时不做额外处理
                    }
                } else {
                    c_2.c(TAG, "CarSensor：unknown type!");
                }
            } catch (Throwable e) {
                c_2.b(TAG, "CarSensor cause exception!" + e);
            }
        }
    };

    /**
     * Reads play_video_drive_allowed through the resolver of basicapi.b_2.a(); a missing key
     * defaults to 1, so it returns true unless the setting holds some other value.
     */
    private boolean isSupport() {
        String key = PLAY_VIDEO_DRIVE;

        return Settings.System.getInt(com.tencent.qqliveaudiobox.basicapi.b_2.a()
                .getContentResolver(), key, 1) == 1;
    }

    /**
     * Package-private for PausePlayNotifier; it calls onNeedPausePlay on each live callback and
     * removes cleared references through the iterator, which avoids
     * ConcurrentModificationException.
     */
    final void notifyNeedPausePlayCallback() {
        if (mCarInfoCallBacks != null) {
            Iterator<WeakReference<ICarInfoCallback>> itor = mCarInfoCallBacks.iterator();
            while (itor.hasNext()) {
                ICarInfoCallback c = itor.next().get();
                if (c != null) {
                    c.onNeedPausePlay();
                } else {
                    itor.remove();
                }
            }
        }
    }

    /**
     * Does nothing until some state exists; otherwise each live callback gets the same shared
     * CommonCarStateInfo instance, which later speed updates change in place.
     */
    private void notifyVehicleCallback() {
        if (mCarStateInfo == null) {
            return;
        }
        if (mCarInfoCallBacks != null) {
            Iterator<WeakReference<ICarInfoCallback>> itor = mCarInfoCallBacks.iterator();
            while (itor.hasNext()) {
                ICarInfoCallback c = itor.next().get();
                if (c != null) {
                    c.onCarStateInfoGet(mCarStateInfo);
                } else {
                    itor.remove();
                }
            }
        }
    }

    /**
     * Runs from mCarConnection after the service binds; it needs mCar from init.
     */
    private void onConnected() {
        if (mCar == null || !mCar.isConnected()) {
            c_2.b(TAG, "onServiceConnected：but car is not connected");
            return;
        }

        try {
            mCarAudioManager = (CarAudioManager) mCar.getCarManager(Car.AUDIO_SERVICE);

            mCarSensorManager = (CarSensorManager) mCar.getCarManager(Car.SENSOR_SERVICE);
            // sensorManager获取失败
            if (mCarSensorManager == null) {
                c_2.b(TAG, "onServiceConnected：but cannot get sensor service");
                return;
            }
            // Registers for the same sensor type that the listener treats as speed, with rate
            // argument 1; the result is only logged.
            c_2.c(TAG, "car connected success! register SENSOR_TYPE_CAR_SPEED result=" + mCarSensorManager.registerListener(mCarSensorListener, 291504647, 1));

            // 车速
            float speed = (mCarSensorManager
                    .getLatestSensorEvent(291504647) != null ?
                    mCarSensorManager
                            .getLatestSensorEvent(291504647).floatValues[0] : 0) * 1.0f;
            // The initial speed is the first float of the latest event, or 0 when the service has
            // none.
            c_2.c(TAG, "getLatestSensorEvent carSpeed：" + speed);

            if (mCarStateInfo == null) {
                mCarStateInfo = new CommonCarStateInfo();
            }
            // The same cap and setting rule as the listener, so the first value on connect matches
            // later sensor updates.
            if (speed >= MAX_SPEED || isSupport()) {
                c_2.c(TAG, "onServiceConnected set speed to 0");
                speed = 0;
            }
            mCarStateInfo.speed = (int) speed;

            // This report is not throttled by mCanRecieveSpeed, so a successful connect always
            // notifies once.
            m.a(new Runnable() {
                @Override
                public void run() {
                    notifyVehicleCallback();
                }
            });

        } catch (CarNotConnectedException e) {
            c_2.c(TAG, "car not connected" + e);
        } catch (Throwable e) {
            c_2.c(TAG, "car services not created" + e);
        }
    }

    public CarAudioManager getCarAudioManager() {
        return mCarAudioManager;
    }

    @Override
    public void setMediaSessionListener(OnMediaSessionEventListener l) {
        // ignore
    }

    @Override
    public int getLimitSpeed() {
        return sLimitSpeed;
    }

    @Override
    public int getMonitorType() {
        return 2;
    }

    /**
     * 连接车机
     */
    private final ServiceConnection mCarConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // onConnected is handed to H.c() instead of running directly inside the binder
            // callback.
            H.c().c(new Runnable() {
                @Override
                public void run() {
                    onConnected();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            c_2.b(TAG, "CarService: onServiceDisconnedted " + name);

            disconnectCar();
        }
    };

    /**
     * Unregister failures are caught so mCar.disconnect still runs; when mCar is already null it
     * does nothing, so calls from both release and onServiceDisconnected do not repeat work.
     */
    private void disconnectCar() {
        if (mCar != null) {
            try {
                if (mCarSensorManager != null) {
                    mCarSensorManager.unregisterListener(mCarSensorListener);
                }
            } catch (Throwable e) {
                c_2.b(TAG, "unregister sensor listener failed" + e);
            }
            mCarSensorManager = null;
            mCarAudioManager = null;

            mCar.disconnect();
            mCar = null;
        }
    }

    /**
     * Throws RuntimeException for a null context, and returns without connecting if Car.createCar
     * yields null.
     */
    public void init(Context context) {
        appContex = context;
        if (appContex == null) {
            throw new RuntimeException("you need call ChanganUIMonitor#init() first");
        }

        mCar = Car.createCar(appContex, mCarConnection);
        if (mCar == null) {
            c_2.b(TAG, "init failed, mCar==null!");
            return;
        }
        mCar.connect();
    }

    @Override
    public void registerJoyLimitCallback(IJoyLimitCallback callback) {

    }

    /**
     * Only this one property id is handled; its value is cast to Integer, so that id must carry an
     * integer payload.
     */
    public void onChangeEvent(CarPropertyValue value) {
        if ((value.getPropertyId() == 557907716)) {
            int val = (Integer) value.getValue();
            c_2.c(TAG, "onChangeEvent,value=" + val);
            if (val == 1) {
                mAvmShow = true;
            } else {
                mAvmShow = false;
            }
        }
    }

    public void onErrorEvent(int i, int i1) {

    }

    /**
     * Reopens speed intake, so the next speed event after this is processed.
     */
    @Override
    public void onTick() {
        mCanRecieveSpeed = true;
    }

    /**
     * Registering the same callback twice adds two entries, so it is notified twice per update.
     */
    @Override
    public void registerCarInfoCallback(ICarInfoCallback callback) {
        if (mCarInfoCallBacks == null) {
            mCarInfoCallBacks = new ArrayList<>();
        }
        WeakReference<ICarInfoCallback> ref = new WeakReference<>(callback);
        mCarInfoCallBacks.add(ref);
    }

    /**
     * Detaches this monitor from mTick before disconnecting; a later start needs a new init to
     * receive car data again.
     */
    @Override
    public void release() {
        if (mTick != null) {
            mTick.stop();
            mTick.b(this);
        }
        mTick = null;
        disconnectCar();
    }

    @Override
    public synchronized void start() {
        // Lazily obtains mTick from e.b(), then adds this monitor and calls a(0, PERIOD_TIME,
        // SECONDS); synchronized so concurrent starts share one instance.
        if (mTick == null) {
            mTick = e.b();
        }
        mTick.a(this);
        mTick.a(0, PERIOD_TIME, TimeUnit.SECONDS);
        // Replays the cached event so callbacks get state at once; a speed event still has to pass
        // the mCanRecieveSpeed check.
        if (mLastEvent != null) {
            mCarSensorListener.onSensorChanged(mLastEvent);
        }
    }

    @Override
    public void stop() {
        // Leaves the car connection and callbacks in place, so start can resume.
        if (mTick != null) {
            mTick.stop();
        }
    }

    private class TestReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int speed = intent.getIntExtra("speed", 0);
                CarSensorEvent event = new CarSensorEvent(291504647, 1, 1, 1, 1);
                event.floatValues[0] = speed;
                mCanRecieveSpeed = true;
                mCarSensorListener.onSensorChanged(event);
            } catch (Throwable e) {
                c_2.b(TAG, "test error:" + e);
            }
        }
    }
}

/*
 * Reads vehicle speed from the Android car sensor service and passes it to registered car-info
 * callbacks. getInstance gives one shared object. init must supply a context before start, which
 * connects a Car and starts a tick. On connect, a sensor listener is registered and the latest
 * reading is pushed at once. Sensor readings are throttled: each accepted reading closes a gate
 * that onTick reopens, so updates reach callbacks at most about once per tick. Every reading
 * updates the shared mCarStateInfo and posts notifyVehicleCallback to the main thread.
 */
package com.tencent.qqliveaudiobox.carfeature.carimpl;

import android.car.Car;
import android.car.CarNotConnectedException;
import android.car.hardware.CarSensorEvent;
import android.car.hardware.CarSensorManager;
import android.car.media.CarAudioManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import app.common.util.log.CarLogger;

import com.tencent.qqlive.utils.MainThreadUtil;
import com.tencent.qqliveaudiobox.basicapi.tick.TickScheduler;
import com.tencent.qqliveaudiobox.basicapi.tick.BaseTickListener;
import com.tencent.qqliveaudiobox.basicapi.tick.TickSchedulerFactory;
import com.tencent.qqliveaudiobox.carfeature.model.CommonCarStateInfo;
import com.tencent.qqliveaudiobox.carfeature.monitor.ICarInfoCallback;
import com.tencent.qqliveaudiobox.carfeature.monitor.IJoyLimitCallback;
import com.tencent.qqliveaudiobox.carfeature.monitor.hezong.IHezongCarMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HezongUIMonitor extends BaseTickListener implements IHezongCarMonitor {
    public static final String TAG = "HezongUIMonitor";
    /**
     * Raw speed is multiplied by this factor (1/32); for example, a raw 1600 becomes 50.
     */
    public static final float SCALE_SPEED = 0.03125f; // 和中厂商 speed字段值需要乘以因子
    private static final int sLimitSpeed = 30;
    private static final int PERIOD_TIME = 2;

    private Context appContex;
    private Car mCar;
    private CarAudioManager mCarAudioManager;
    private CarSensorManager mCarSensorManager;
    /**
     * Gate for the throttle: set false on each accepted reading and back to true by onTick;
     * volatile because both the sensor listener and onTick write it.
     */
    private volatile boolean mCanRecieveSpeed = true;
    /**
     * Created on the first reading, shared by every callback that receives it, and set to null by
     * release.
     */
    private volatile CommonCarStateInfo mCarStateInfo;
    private List<WeakReference<ICarInfoCallback>> mCarInfoCallBacks;
    private TickScheduler mTick;

    private final CarSensorManager.OnSensorChangedListener mCarSensorListener = new CarSensorManager.OnSensorChangedListener() {
        @Override
        public void onSensorChanged(CarSensorEvent event) {
            try {
                // car speed sensor type
                if (event.sensorType == 291504647) {
                    // Drops the reading while the gate is closed; the first reading after each
                    // tick passes and closes it again.
                    if (!mCanRecieveSpeed) {
                        return;
                    }
                    mCanRecieveSpeed = false;
                    float speed = event.getCarSpeedData(null).carSpeed * SCALE_SPEED;
                    CarLogger.info(TAG, "onSensorChanged speed=" + speed);
                    if (mCarStateInfo == null) {
                        mCarStateInfo = new CommonCarStateInfo();
                    }
                    // Casting truncates, so a scaled 33.9 is stored as 33.
                    mCarStateInfo.speed = (int) speed;
                    // Callbacks run on the main thread, not the sensor thread.
                    MainThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyVehicleCallback();
                        }
                    });
                } else {
                    CarLogger.info(TAG, "CarSensor：unknown type!");
                }
            } catch (Throwable t) {
                CarLogger.error(TAG, "CarSensor cause exception!");
            }
        }
    };

    private final ServiceConnection mCarConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (HezongUIMonitor.this) {
                if (mCar == null || !mCar.isConnected()) {
                    return;
                }
                try {
                    // The audio manager is kept even when the sensor manager is missing, so
                    // getAudioManager can still return it.
                    mCarAudioManager = (CarAudioManager) mCar.getCarManager(Car.AUDIO_SERVICE);
                    mCarSensorManager = (CarSensorManager) mCar.getCarManager(Car.SENSOR_SERVICE);
                    if (mCarSensorManager == null) {
                        return;
                    }
                    // car speed sensor type, rate 1
                    boolean result = mCarSensorManager.registerListener(mCarSensorListener,
                            291504647,
                            1);
                    CarLogger.info(TAG, "car connected success! register result=" + result);

                    // With no latest event the speed starts at 0, and this value bypasses the
                    // throttle gate.
                    float carSpeed = 0f;
                    if (mCarSensorManager.getLatestSensorEvent(291504647) != null) {
                        carSpeed = mCarSensorManager.getLatestSensorEvent(
                                291504647).getCarSpeedData(null).carSpeed;
                    }

                    float scaleSpeed = carSpeed * SCALE_SPEED;
                    CarLogger.info(TAG, "getLatestSensorEvent carSpeed：" + scaleSpeed);

                    if (mCarStateInfo == null) {
                        mCarStateInfo = new CommonCarStateInfo();
                    }

                    mCarStateInfo.speed = (int) scaleSpeed;

                    // Pushes the initial value to callbacks on the main thread even if no sensor
                    // event has arrived yet.
                    MainThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyVehicleCallback();
                        }
                    });

                } catch (CarNotConnectedException e) {
                    CarLogger.info(TAG, "car not connected" + e);
                } catch (Exception e) {
                    CarLogger.info(TAG, "car services not created" + e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Drops the sensor manager and disconnects; the tick keeps running until stop or
            // release.
            Log.e(TAG, "CarService: onServiceDisconnedted " + name);
            synchronized (HezongUIMonitor.this) {
                if (mCar != null) {
                    mCarSensorManager = null;
                    mCar.disconnect();
                    mCar = null;
                }
            }
        }
    };

    private static volatile HezongUIMonitor INSTANCE;

    /**
     * Double-checked locking on a volatile field gives one instance across threads.
     */
    public static HezongUIMonitor getInstance() {
        if (INSTANCE == null) {
            synchronized (HezongUIMonitor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HezongUIMonitor();
                }
            }
        }
        return INSTANCE;
    }

    private void notifyVehicleCallback() {
        // Nothing is sent before the first reading or after release has cleared the state.
        if (mCarStateInfo == null) {
            return;
        }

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
    public synchronized void start() {
        if (appContex == null) {
            throw new RuntimeException("you need call HezongUIMonitor#init() first");
        }

        if (mCar != null) {
            mCarSensorManager = null;
            mCar.disconnect();
            mCar = null;
        }
        mCar = Car.createCar(appContex, mCarConnection);
        if (mCar == null) {
            CarLogger.error(TAG, "init failed, mCar==null!");
            return;
        }
        mCar.connect();

        // The scheduler is reused across starts, and each of its ticks calls onTick, which reopens
        // the speed gate.
        if (mTick == null) {
            mTick = TickSchedulerFactory.create();
        }
        mTick.addListener(this);
        mTick.schedule(0, PERIOD_TIME, TimeUnit.SECONDS);
    }

    @Override
    public void stop() {
        if (mTick != null) {
            mTick.stop();
        }
    }

    @Override
    public int getLimitSpeed() {
        return sLimitSpeed;
    }

    /**
     * Joy-limit callbacks are not stored or notified here.
     */
    @Override
    public void registerJoyLimitCallback(IJoyLimitCallback callback) {
        // do nothing
    }

    /**
     * Weakly held and pruned in notifyVehicleCallback once collected; a duplicate registration is
     * notified twice.
     */
    @Override
    public void registerCarInfoCallback(ICarInfoCallback callback) {
        if (mCarInfoCallBacks == null) {
            mCarInfoCallBacks = new ArrayList<>();
        }
        WeakReference<ICarInfoCallback> callbackRef = new WeakReference<>(callback);
        mCarInfoCallBacks.add(callbackRef);
    }

    @Override
    public synchronized void release() {
        if (mTick != null) {
            mTick.stop();
            mTick.removeListener(this);
        }
        mTick = null;

        if (mCar != null) {
            CarLogger.info(TAG, "release car!");
            mCarSensorManager = null;
            mCar.disconnect();
            mCar = null;
        }
        mCarStateInfo = null;
    }

    /**
     * Must run before start, which throws if no context is set.
     */
    public void init(Context context) {
        this.appContex = context;
    }

    @Override
    public CarAudioManager getAudioManager() {
        return mCarAudioManager;
    }

    @Override
    public int getMonitorType() {
        return 2;
    }

    @Override
    public void onTick() {
        mCanRecieveSpeed = true;
    }
}

/*
 * Reports vehicle speed and a driving joy-limit state from the ECarX SDK to registered callbacks,
 * through a process-wide singleton. init picks a mode: type 1 sets up the DeviceAPI joy-limit
 * listener with a 30-second tick, and type 2 sets up the VehicleAPI speed listener with a 5-second
 * tick. start does anything only when the tag_video_warn_when_run setting is 1; it then schedules
 * the tick and pushes the current joy-limit state. Speed values are throttled by mCanHandleSpeed,
 * which the speed listener closes and onTick reopens, and onTick also polls the joy-limit state
 * every period.
 */
package com.tencent.qqliveaudiobox.carfeature.carimpl;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.ecarx.sdk.FunctionStatus;
import com.ecarx.sdk.device.DeviceAPI;
import com.ecarx.sdk.device.drivefunstate.IDrivingJoyLimit;
import com.ecarx.sdk.device.drivefunstate.JoyLimitListener;
import com.ecarx.sdk.openapi.ECarXApiClient;
import com.ecarx.sdk.vehicle.VehicleAPI;
import com.ecarx.sdk.vehicle.car.sensor.ICarSpeedListener;
import com.tencent.qqlive.utils.UiThreadUtils;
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

public class ECarGKUIMonitor extends BaseCarMonitor implements ICarMonitor {

    private static final String TAG = "ECarGKUIMonitor";
    /**
     * 限速设置开关，1为开，0为关
     */
    private static final String VIDEO_RESTRICT_OPTION = "tag_video_warn_when_run";
    private static final int VIDEO_LIMIT_ON_INT = 1;
    private static final int VIDEO_LIMIT_OFF_INT = 0;
    /**
     * Created lazily by the speed listener and set to null by release; the same object goes to
     * every callback.
     */
    private CommonCarStateInfo mCarStateInfo;
    private List<WeakReference<ICarInfoCallback>> mCarInfoCallBacks;
    private List<WeakReference<IJoyLimitCallback>> mJoyLimitCallbacks;
    private IDrivingJoyLimit mIDrivingJoyLimit;
    private DeviceAPI mDeviceAPI;
    private Context mContext;
    private VehicleAPI mApi;
    private TickManager mTick;
    /**
     * Static, but each init overwrites it from mMonitorType, so the last init decides the period
     * start schedules.
     */
    private static int PERIOD_TIME = 2;
    /**
     * 1 selects joy-limit mode and 2 vehicle-speed mode; any other value passed to init sets up
     * neither SDK.
     */
    private int mMonitorType = 1;

    /**
     * Set from the SDK ready callbacks; onTick checks both flags and start checks hasJoyInit
     * before touching mApi or mIDrivingJoyLimit.
     */
    private volatile boolean hasVehicleInit = false;
    private volatile boolean hasJoyInit = false;

    /**
     * 回调的车速需要转换单位
     */
    ICarSpeedListener mSpeedListener = new ICarSpeedListener() {
        // Converts m/s to km/h and truncates: v = 10.5 gives 37.8, which is stored as 37.
        public void onCarSpeedValueChanged(float v) {
            if (!mCanHandleSpeed) {
                return;
            }
            //下一次tick之前不再处理
            mCanHandleSpeed = false;
            if (mCarStateInfo == null) {
                mCarStateInfo = new CommonCarStateInfo();
            }
            //3.6换算
            mCarStateInfo.speed = (int) (v * CONVERT_UNIT);
            Log2.i(TAG, " mCarStateInfo.speed=" + mCarStateInfo.speed);
            //在主线程回调
            if (Looper.getMainLooper() == Looper.myLooper()) {
                notifyVehicleCallback();
            } else {
                UiThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyVehicleCallback();
                    }
                });
            }

        }

        public void onCarSpeedSupportChanged(FunctionStatus functionStatus) {

        }
    };
    //m/s 换算为 km/h
    private static final double CONVERT_UNIT = 3.6;

    /**
     * Starts closed, so no speed is handled until start succeeds or onTick finds the vehicle API
     * ready.
     */
    private volatile boolean mCanHandleSpeed = false;

    private final JoyLimitListener mJoyListener = new JoyLimitListener() {
        @Override
        public void onJoyLimitStateChanged(int type, int state) {
            super.onJoyLimitStateChanged(type, state);
            Log2.i(TAG, "onJoyLimitStateChanged: type=" + type + " state=" + state);
            // Only type 1049088 is acted on; the limit is reported as active when state equals
            // 1049090 and as inactive for any other state.
            if (type == 1049088) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    notifyJoyCallback(state == 1049090);
                } else {
                    UiThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyJoyCallback(state == 1049090);
                        }
                    });
                }
            }
        }
    };

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile ECarGKUIMonitor INSTANCE;

    /**
     * 单例模式
     *
     * @return singleton
     */
    public static ECarGKUIMonitor getInstance() {
        if (INSTANCE == null) {
            synchronized (ECarGKUIMonitor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ECarGKUIMonitor();
                }
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        init(context, 1);
    }

    /**
     * A null context leaves everything unchanged. Type 1 sets a 30-second period and starts the
     * joy-limit setup, type 2 sets a 5-second period and starts the vehicle setup, and
     * init(Context) uses type 1.
     */
    public void init(Context context, int monitorType) {
        if (context == null) {
            return;
        }
        mContext = context;
        mMonitorType = monitorType;
        if (mMonitorType == 1) {
            PERIOD_TIME = 30;
            initJoy(context);
        } else if (mMonitorType == 2) {
            PERIOD_TIME = 5;
            initVehicle(context);
        }
    }

    private void initJoy(Context context) {
        // Skipped once mIDrivingJoyLimit has been obtained from an earlier ready callback.
        if (mIDrivingJoyLimit == null) {
            mDeviceAPI = DeviceAPI.createDeviceAPI(context);
            mDeviceAPI.init(context, new ECarXApiClient.Callback() {
                public void onAPIReady(boolean b) {
                    // Reset first, so a failed setup or a null joy-limit object leaves the joy
                    // path disabled for start and onTick.
                    hasJoyInit = false;
                    if (b) {
                        mIDrivingJoyLimit = mDeviceAPI.getDeviceState().getDrivingJoyLimit();
                        if (mIDrivingJoyLimit != null) {
                            hasJoyInit = true;
                            mIDrivingJoyLimit.registerListener(
                                    1049088,
                                    mJoyListener
                            );
                            final int limitState = mIDrivingJoyLimit.getState(
                                    1049088);
                            Log2.i(TAG, "initJoy getState: limitState=" + limitState);
                            //初始值
                            notifyJoyCallback(limitState == 1049090);
                        }
                    } else {
                        Log2.i(TAG, "init failed");
                    }
                }
            });
        }
    }

    private void initSensor() {
        mApi.registerCarSpeedListener(mSpeedListener);
    }

    private void initVehicle(Context context) {
        mApi = VehicleAPI.get(context);
        if (mApi != null) {
            mApi.init(context, new ECarXApiClient.Callback() {
                public void onAPIReady(boolean b) {
                    // The speed listener is registered only when the API reports ready.
                    hasVehicleInit = b;
                    Log2.i(TAG, "initVehicle onAPIReady=" + b);
                    if (hasVehicleInit) {
                        initSensor();
                    }
                }
            });
        }
    }

    /**
     * @return true if on, false for off or switch not exits
     */
    private boolean isSwitchOn() {
        try {
            // No context, or any exception while reading the setting, counts as off, which keeps
            // start from scheduling anything.
            if (mContext == null) {
                return false;
            }
            int read = Settings.System.getInt(mContext.getContentResolver(), VIDEO_RESTRICT_OPTION, VIDEO_LIMIT_OFF_INT);
            Log2.i(TAG, "readSwitch=" + read);
            return read == VIDEO_LIMIT_ON_INT;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * @param pause 是否处于限制状态
     */
    private void notifyJoyCallback(boolean pause) {
        // Does nothing if no joy-limit callback was ever registered; collected weak references are
        // removed during the pass.
        if (mJoyLimitCallbacks == null) {
            return;
        }
        for (Iterator<WeakReference<IJoyLimitCallback>> iterator = mJoyLimitCallbacks.iterator();
             iterator.hasNext(); ) {
            IJoyLimitCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onJoyLimitChanged(pause);
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Called only from the speed listener after mCarStateInfo has been set, so callbacks receive
     * the current shared instance.
     */
    private void notifyVehicleCallback() {
        if (mCarInfoCallBacks == null) {
            return;
        }
        for (Iterator<WeakReference<ICarInfoCallback>> iterator = mCarInfoCallBacks.iterator(); iterator.hasNext(); ) {
            ICarInfoCallback callback = iterator.next().get();
            if (callback != null) {
                callback.onCarStateInfoGet(mCarStateInfo);
            } else {
                iterator.remove();
            }
        }
    }

    @Override
    public int getMonitorType() {
        return mMonitorType;
    }


    @Override
    public void setMediaSessionListener(OnMediaSessionEventListener listener) {

    }

    /**
     * No duplicate check: a callback registered twice is notified twice.
     */
    @Override
    public void registerCarInfoCallback(ICarInfoCallback carInfoCallback) {
        if (mCarInfoCallBacks == null) {
            mCarInfoCallBacks = new ArrayList<>();
        }
        WeakReference<ICarInfoCallback> ref = new WeakReference<>(carInfoCallback);
        mCarInfoCallBacks.add(ref);
    }

    /**
     * Same weak-reference rules as the car info callbacks; entries are pruned in
     * notifyJoyCallback.
     */
    @Override
    public void registerJoyLimitCallback(IJoyLimitCallback callback) {
        if (mJoyLimitCallbacks == null) {
            mJoyLimitCallbacks = new ArrayList<>();
        }
        WeakReference<IJoyLimitCallback> ref =
                new WeakReference<>(callback);
        mJoyLimitCallbacks.add(ref);
    }

    /**
     * The SDK listeners registered in init stay registered, but with the gate closed incoming
     * speed values are ignored until start or a tick opens it again.
     */
    @Override
    public void release() {
        if (mTick != null) {
            mTick.stop();
            mTick.removeListener(this);
        }
        mTick = null;
        mCarStateInfo = null;
        mCanHandleSpeed = false;
    }


    private static final int sLimitSpeed = 15;

    /**
     * Fixed value handed out to callers.
     */
    @Override
    public int getLimitSpeed() {
        return sLimitSpeed;
    }

    @Override
    public void start() {
        Log2.i(TAG, "start isSwitchOn:" + isSwitchOn());
        Log2.i(TAG, "start mMonitorType:" + mMonitorType);
        // With the setting off, the gate stays closed and no tick is scheduled, so neither speed
        // values nor the periodic joy-limit poll are handled.
        if (!isSwitchOn()) {
            mCanHandleSpeed = false;
            return;
        }
        Log2.i(TAG, "start mTick == null:" + (mTick == null));
        if (mTick == null) {
            mTick = TickManagerFactory.create();
        }
        // Opening the gate here lets the first speed value through before the first tick.
        mCanHandleSpeed = true;
        mTick.addListener(this);
        mTick.schedule(0, PERIOD_TIME, TimeUnit.SECONDS);
        Log2.i(TAG, "start hasJoyInit:" + hasJoyInit);
        // Pushes the current limit state right away, so callbacks need not wait a full period.
        if (hasJoyInit) {
            final int limitState = mIDrivingJoyLimit.getState(1049088);
            Log2.i(TAG, "start getState: limitState=" + limitState);
            //初始值
            notifyJoyCallback(limitState == 1049090);
        }
    }


    /**
     * Halts the tick only; an open gate lets one more speed value through, after which it stays
     * closed until the next start or tick.
     */
    @Override
    public void stop() {
        if (mTick != null) {
            mTick.stop();
        }
    }

    /**
     * Reopens the gate only when the vehicle API is ready and returns a dashboard, then polls the
     * joy-limit state, so callbacks get it every PERIOD_TIME seconds even without listener events.
     */
    @Override
    public void onTick() {
        //每个周期允许处理一次车速
        if (hasVehicleInit && mApi != null && mApi.getDashboard() != null) {
            mCanHandleSpeed = true;
        }
        if (hasJoyInit) {
            final int limitState = mIDrivingJoyLimit.getState(1049088);
            Log2.i(TAG, "onTick getState: limitState=" + limitState);
            notifyJoyCallback(limitState == 1049090);
        }

    }
}

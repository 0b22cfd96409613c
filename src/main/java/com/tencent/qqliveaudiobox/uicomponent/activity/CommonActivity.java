/*
 * Shared base for the app's activities, layered on the event-reporting base. onCreate applies the
 * remote night-mode switch, installs an optional inflater factory, strips saved fragment state,
 * registers with ActivityListManager and EventBus, takes a configuration snapshot and starts a
 * trace that the first onResume ends. Key and touch dispatch feed a browse monitor throttled to
 * once per second; when CarLimitHelper reports disabled, touches also feed a double-tap detector
 * that opens the car limit setting dialog. finish and onDestroy share a one-time input-method
 * cleanup and both unregister the activity, while subclasses hook pause and resume through the
 * empty begin/end methods.
 */
package com.tencent.qqliveaudiobox.uicomponent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.LayoutInflaterCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqlive.viewframe.WindowHelper;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.AppUtils;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.basicapi.interfaces.AppInfoProvider;
import com.tencent.qqliveaudiobox.carfeature.helper.CarLimitHelper;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorApi;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.monitor.MonitorConst;
import com.tencent.qqliveaudiobox.monitor.RunningReportManager;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.AttrIds;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.ResIds;
import com.tencent.qqliveaudiobox.uicomponent.databinding.AccountExpiredDialogBinding;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.CarLimitSettingDialog;
import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.DrivingStatusDialog;
import com.tencent.qqliveaudiobox.uicomponent.event.AccountExpiredEvent;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceCommandListener;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.videolite.android.component.lifecycle.LifecycleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSizeCompat;

public class CommonActivity extends EventActivity implements VoiceCommandListener {
    private static final String TAG = "CommonActivity";
    /**
     * Copy of the configuration taken at the end of onCreate; the change-check helpers compare
     * against it and return false while it is null.
     */
    protected Configuration lastConfiguration;

    private DrivingStatusDialog drivingDialog;
    /**
     * Sequence number from ActivityListManager.nextId, assigned in onCreate; it is 0 before that.
     */
    private int activityIndex = 0;
    /**
     * Makes fixInputMethodManagerLeak run only once, even though both finish and onDestroy try it.
     */
    private boolean leakFixed = false;
    /**
     * elapsedRealtime of the last down event that started a browse monitor; key downs and touch
     * downs share this one value.
     */
    private long lastTouchTime = 0;
    private String activityName;
    /**
     * True from onCreate until the first onResume closes the creation trace.
     */
    private boolean needTraceResume;
    private int screenOrientation;
    private OnBackPressInterceptor backPressInterceptor;
    /**
     * Static, so a single listener is shared by all instances and hears about every finish.
     */
    private static OnActivityFinishListener finishListener;

    // 双击检测相关
    private long lastClickTime = 0;
    /**
     * Counts qualifying second taps; resetClickCountTask clears it one second after each down.
     */
    private int clickCount = 0;
    /**
     * Created in onCreate only when CarLimitHelper.isDisabled() is true; handleDoubleTap and the
     * onDestroy cleanup run under the same check.
     */
    private Handler handler;

    /**
     * Static factory; when non-null it is applied to each new activity's inflater before
     * super.onCreate.
     */
    private static LayoutInflater.Factory2 inflaterFactory;

    /**
     * 设置contentView
     * @param layoutResId 布局资源文件
     */
    public final void setContentView2(int layoutResId) {
        setContentViewInternal(layoutResId, false);
    }

    /**
     * 设置contentView
     * @param layoutResId 布局资源文件
     */
    public final void setContentViewInternal(int layoutResId, boolean forceOld) {
        super.setContentView(layoutResId);
    }

    private void updateLayoutForOrientation() {
    }

    /**
     * 清除InputMethodManager中对当前Activity视图的引用，避免内存泄漏
     */
    public static void fixInputMethodManagerLeak(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) AppUtils.getVideoAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Fields are looked up by name through reflection. A field absent on the running platform
        // throws, is skipped, and the remaining names are still tried.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                Field f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                // Only the first field is checked. If it holds a View that is not this activity's
                // decor view, or the window is gone, the loop stops before any field is cleared.
                // If it holds null or a non-View, all four fields are set to null.
                if (i == 0) {
                    Object obj_get = f.get(imm);
                    if (obj_get instanceof View) {
                        View v_get = (View) obj_get;
                        Window window = activity.getWindow();
                        if (window == null || v_get != window.getDecorView()) {
                            TvLog.info("AppUtils", "fixInputMethodManagerLeak break, context is not suitable");
                            break;
                        }
                    }
                }
                f.set(imm, null);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * 判断activity当前系统语言是否已经变化
     */
    public boolean isLocaleChanged(Configuration newConfiguration) {
        if (lastConfiguration == null || newConfiguration == null) {
            return false;
        }
        // Compares the whole Locale, so a change in country or variant alone also counts as a
        // change.
        return !lastConfiguration.locale.equals(newConfiguration.locale);
    }

    /**
     * 是否从普通模式切换到UI护眼模式或者反向（UI_MODE_NIGHT_NO和UI_MODE_NIGHT_YES变化）
     * @param newConfiguration 新的配置
     * @return true表示发生了变化，否则没有变化
     */
    public boolean isUiModeChanged(Configuration newConfiguration){
        if (lastConfiguration == null || newConfiguration == null) {
            return false;
        }
        // Only the night bits count: moving from UI_MODE_NIGHT_NO to UI_MODE_NIGHT_YES returns
        // true, while a UI mode type change with the same night bits returns false.
        return (lastConfiguration.uiMode & Configuration.UI_MODE_NIGHT_MASK) != (newConfiguration.uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    /**
     * remove android:fragments, android:supports:fragments from bundle, so that the statemanager won't try to restore them again
     *
     */
    public void removeFragmentState(Bundle savedInstanceState){
        if (savedInstanceState != null) {
            // Both the platform and the support-library fragment keys are removed; a null bundle
            // is ignored.
            savedInstanceState.remove("android:fragments");
            savedInstanceState.remove("android:support:fragments");
        }
    }

    /**
     * 比较系统上一次的配置与新的配置，看看是否有不一致的地方，具体比较如下：
     * 键盘，导航，屏幕方向，屏幕尺寸，屏幕密度
     * @param newConfiguration 新的配置
     * @return true表示前后配置没有发生变化，否则前后发生变化
     */
    public boolean isConfigUnchanged(Configuration newConfiguration){
        if (lastConfiguration == null) {
            return false;
        }
        // diff sets one bit per differing field, and the mask keeps only the fields this check
        // cares about, so a zero result means none of them differ. With no snapshot the method
        // returns false, reporting a change.
        int result = lastConfiguration.diff(newConfiguration) & 0x14f0;
        return result == 0 ? true : false;
    }


    public boolean isConfigurationHandled(Configuration newConfiguration) {
        if (lastConfiguration == null || newConfiguration == null) {
            return false;
        }
        return false;
    }

    /**
     * 为兼容在不同模式下需要比较兼容的是否进行动画展示
     */
    public void overrideEnterAnimation() {
        if (AppConfig.getInstance().isTransitionDisabled() || !isPageTransitionEnabled()) {
            // Passing zero for both resources turns off the animation for this transition.
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(AttrIds.enterAnimIn, AttrIds.enterAnimOut);
        }
    }

    public void overrideExitAnimation() {
        if (AppConfig.getInstance().isTransitionDisabled() || !isPageTransitionEnabled()) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(AttrIds.exitAnimIn, AttrIds.exitAnimOut);
        }
    }

    private boolean isPageTransitionEnabled() {
        ActivityConfig config = getClass().getAnnotation(ActivityConfig.class);
        // A class without the annotation gets transitions; only an explicit openPendingTransition
        // of false turns them off.
        return config == null || config.openPendingTransition();
    }

    public void setBackPressInterceptor(OnBackPressInterceptor backPressInterceptor) {
        this.backPressInterceptor = backPressInterceptor;
    }

    public int getActivityIndex() {
        return activityIndex;
    }

    public String getActivityName() {
        return activityName;
    }


    private void initViews() {
    }

    protected void reportLanding() {
        // Starts the landing FPS monitor keyed by the simple class name; onCreate calls it near
        // its end, and subclasses may override it.
        RunningReportManager.getInstance().startFpsMonitor(MonitorConst.Type.LANDING, getClass().getSimpleName(), "");
    }

    public void finishSafely() {
        try {
            // Calls the framework finish directly, skipping this class's finish override: no
            // finish listener, no input-method cleanup, no unregister and no exit animation. Any
            // exception is swallowed.
            super.finish();
        } catch (Exception e) {
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // MotionEvent.ACTION_DOWN has the same value, 0, as KeyEvent.ACTION_DOWN. Key and touch
        // downs share one throttle, and since lastTouchTime starts at 0 while elapsedRealtime
        // counts from boot, the first down always starts a monitor.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (SystemClock.elapsedRealtime() - lastTouchTime > TimeUnit.SECONDS.toMillis(1)) {
                lastTouchTime = SystemClock.elapsedRealtime();
                RunningReportManager.getInstance().startBrowseMonitor(getClass().getSimpleName(), "");
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 在super.dispatchTouchEvent之前调用一次
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);

        // 处理双击逻辑
        if (CarLimitHelper.isDisabled()) {
            // The detector runs before the event reaches the view hierarchy and never consumes it.
            handleDoubleTap(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Example: after a monitored down, downs 0.2 s and 0.9 s later start nothing; a down
            // 1.3 s later starts a new monitor and becomes the new reference.
            if (SystemClock.elapsedRealtime() - lastTouchTime > TimeUnit.SECONDS.toMillis(1)) {
                lastTouchTime = SystemClock.elapsedRealtime();
                RunningReportManager.getInstance().startBrowseMonitor(getClass().getSimpleName(), "");
            }
        }
        boolean result = super.dispatchTouchEvent(ev);
        // 在super.dispatchTouchEvent之后调用一次
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    /**
     * 处理双击逻辑，双击时弹出CarLimitSettingDialog.
     */
    private void handleDoubleTap(MotionEvent ev) {
        // Uses wall-clock time, unlike the elapsedRealtime used by the browse throttle; every
        // event except a down returns here.
        long currentTime = System.currentTimeMillis();
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }

        // A down counts as a double tap when it comes more than 200 ms and at most 1 s after the
        // previous down. Example: downs at t and t+500 ms. The first sees an old lastClickTime and
        // sets clickCount to 0; the second sees a 500 ms gap, raises clickCount to 1 and shows the
        // dialog. A gap of 150 ms or 1200 ms resets the count instead.
        if (currentTime - lastClickTime <= TimeUnit.SECONDS.toMillis(1)
                && currentTime - lastClickTime > 200) {
            clickCount++;
            if (clickCount == 1) {
                DialogHelper.showDialog(new CarLimitSettingDialog(this));
                // 双击事件产生后需要对参数重置
                clickCount = 0;
                lastClickTime = 0;
                handler.removeCallbacks(resetClickCountTask);
            }
        } else {
            clickCount = 0;
        }
        // Every down becomes the new reference, even right after the dialog opened, and posts a
        // fresh one-second reset task.
        lastClickTime = currentTime;
        handler.postDelayed(resetClickCountTask, TimeUnit.SECONDS.toMillis(1));
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        try {
            // An exception from the framework dump is logged with its stack rather than thrown to
            // the caller.
            super.dump(prefix, fd, writer, args);
        } catch (Exception e) {
            TvLog.errorWithStack(TAG, e);
        }
    }

    @Override
    public void finish() {
        // The listener is called before any cleanup, while the activity is still registered.
        if (finishListener != null) {
            finishListener.onActivityFinish(this);
        }
        if (!leakFixed) {
            fixInputMethodManagerLeak(this);
            leakFixed = true;
        }
        // Unregistered before super.finish so the list stops counting this activity; onDestroy
        // calls unregister again.
        ActivityListManager.unregister(this);
        super.finish();
        // Called right after super.finish, which is when overridePendingTransition applies to the
        // closing transition.
        overrideExitAnimation();
    }

    @Override
    public Resources getResources() {
        // Matched by simple class name. That class keeps its own density; every other activity has
        // the global density converted by AutoSize on each call.
        if (!getClass().getSimpleName().equals("VideoPresentationActivity")) {
            try {
                AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
            } catch (IllegalStateException e) {
                TvLog.error(TAG, "getResources failed:" + e);
            }
        }
        return super.getResources();
    }

    @Override
    public void onBackPressed() {
        // 如果存在backPressInterceptor且当前拦截了后退键事件，则不再调用默认的onBackPressed逻辑.
        if (backPressInterceptor != null && backPressInterceptor.shouldInterceptBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        TvLog.info(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Dispatched with the onCreate snapshot and the new configuration.
        LifecycleManager.getInstance().dispatchConfigurationChanged(this, lastConfiguration, newConfig);
        screenOrientation = newConfig.orientation;
        updateLayoutForOrientation();
        // Status bar and navigation bar styles are reapplied only on a night-bit change, and only
        // when their feature switches are on.
        if (isUiModeChanged(newConfig)) { // 处理普通模式和UI护眼模式之间的切换
            if (AppConfig.getInstance().isStatusBarStyleEnabled()) {
                UiHelper.setStatusBarStyleByOrientation(this);
            }
            if (AppConfig.getInstance().isNavBarColorEnabled()) {
                UiHelper.applyNavigationBarColor(this);
            }
        }
        isLocaleChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Remote mode 3 forces night, 2 forces day and any other value follows the system; this is
        // set before super.onCreate so the delegate applies it while creating the activity.
        if (RemoteSwitches.getUiMode() == 3) {
            getDelegate().setLocalNightMode( AppCompatDelegate.MODE_NIGHT_YES);
        } else if (RemoteSwitches.getUiMode() == 2) {
            getDelegate().setLocalNightMode( AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
        activityIndex = ActivityListManager.nextId();
        needTraceResume = true;
        activityName = getClass().getSimpleName();
        // The trace is named after the simple class name and is ended in the first onResume.
        TraceDispatcher.beginDetailed("activity_trace_" + getClass().getSimpleName(), "", "");
        if (inflaterFactory != null) {
            // Must precede super.onCreate: an inflater accepts only one factory, and AppCompat
            // installs its own during onCreate when none is set.
            LayoutInflaterCompat.setFactory2(getLayoutInflater(), inflaterFactory);
        }
        // Saved fragment state is dropped before super.onCreate, so the fragment manager finds
        // nothing to restore.
        removeFragmentState(savedInstanceState);
        super.onCreate(savedInstanceState);
        ActivityConfig config = getClass().getAnnotation(ActivityConfig.class);
        // Hardware acceleration is on by default and skipped only when the annotation sets
        // openHardWardAccelerated to false.
        if (config == null || config.openHardWardAccelerated()) {
            WindowHelper.enableHardwareAcceleration(this);
        }
        overrideEnterAnimation();

        // Registration comes after super.onCreate, so code a subclass runs after its own
        // super.onCreate already finds this activity in the list.
        ActivityListManager.register(this);
        // Balanced by the unregister in onDestroy; EventBus rejects a subscriber without
        // @Subscribe methods, and onGetAccountExpiredEvent supplies one.
        EventBus.getDefault().register(this);
        screenOrientation = getResources().getConfiguration().orientation;

        if (AppConfig.getInstance().isImmersiveEnabled(this)) {
            UiHelper.applyImmersiveMode(this); // 根据业务配置，开启沉浸
        }
        UiHelper.onActivityCreatedHook(this);
        updateLayoutForOrientation();
        initViews();

        // Copied so later changes to the live configuration don't alter the baseline used by the
        // change checks.
        lastConfiguration = new Configuration( getResources().getConfiguration());
        reportLanding();

        handleVoiceIntent(getIntent());

        // 双击检测所需的Handler
        if (CarLimitHelper.isDisabled()) {
            handler = new Handler();
        }
    }

    /**
     * Stores the voice_service extra as a key with voice_operation as its value in the app info
     * provider. It is skipped when voice is disabled, the provider is absent or either extra is
     * empty; onCreate and onNewIntent both call it.
     */
    private void handleVoiceIntent(Intent intent) {
        if (intent == null) return;
        if (!AppConfig.getInstance().isVoiceEnabled()) return;
        String keyStr = intent.getStringExtra("voice_service");
        String valueStr = intent.getStringExtra("voice_operation");
        AppInfoProvider appInfoProvider = ProxyLocator.getInstance(AppInfoProvider.class);
        if (appInfoProvider != null
                && !TextUtils.isEmpty(keyStr) && !TextUtils.isEmpty(valueStr)) {
            appInfoProvider.putString(keyStr, valueStr);
        }
    }

    @Override
    protected void onDestroy() {
        // Order: unregister and leak fix first, then EventBus, toast and the pending reset task,
        // then the car monitor, with super.onDestroy last.
        ActivityListManager.unregister(this);
        if (!leakFixed) {
            fixInputMethodManagerLeak(this);
            leakFixed = true;
        }
        EventBus.getDefault().unregister(this);
        drivingDialog = null;
        ToastHelper.cancelAndReset();
        if (CarLimitHelper.isDisabled()) {
            // Same condition as in onCreate, so handler is only used when it was created.
            handler.removeCallbacks(resetClickCountTask);
        }
        CarMonitor carMonitor = CarMonitorApi.getMonitor();
        if (carMonitor != null) {
            // The monitor returned by CarMonitorApi is stopped and released whenever any activity
            // of this type is destroyed.
            carMonitor.stop();
            carMonitor.release();
        }
        super.onDestroy();
    }

    /**
     * No threadMode is given, so EventBus delivers on the posting thread. The dialog cannot be
     * cancelled by an outside touch or by back, so the confirm button is its only exit.
     */
    @Subscribe
    public void onGetAccountExpiredEvent(AccountExpiredEvent event) {
        TvLog.info(TAG, "onGetAccountExpiredEvent");
        Dialog dialog = new ReportDialog(this, ResIds.dialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = View.inflate(this, LayoutIds.layoutAccountExpiredDialog, null);
        ViewDataBinding viewDataBinding = DataBindingUtil.bind(view);
        // The dark flag is set only when the binding is the expected generated class; otherwise
        // the layout keeps its defaults.
        if (viewDataBinding instanceof AccountExpiredDialogBinding) {
            ((AccountExpiredDialogBinding) viewDataBinding).setDark(NightModeHelper.isNightMode(getResources().getConfiguration()));
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The dialog window wraps its content in both directions and is centered.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();
        // Looked up after show, once the content view is attached to the dialog.
        TextView okBtn = (TextView) dialog.findViewById(IdRes.accountExpiredConfirm);
        okBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                // In order: log out, disable the history service, close the dialog, then route to
                // the personal center with isAccountExpired set to "true".
                LoginProvider.getDelegate().logout();
                VideoServiceLocator.getHistoryService().setEnabled(false);
                dialog.dismiss();
                com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/personalcenter/PersonalCenterActivity").withString("isAccountExpired", "true").navigation();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Voice extras from a new intent reach the provider the same way as in onCreate.
        handleVoiceIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Subclass hooks run after the framework onPause.
        onPauseBegin();
        onPauseEnd();
    }

    protected void onPauseBegin() {
    }

    protected void onPauseEnd() {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Fragment keys are stripped again so the restore step finds no fragment state.
        removeFragmentState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLayoutForOrientation();
        // Ends the creation trace only on the first resume; later resumes skip it.
        if (needTraceResume) {
            TraceDispatcher.endDetailed("activity_trace_" + getClass().getSimpleName(), "", "");
            needTraceResume = false;
        }
        onResumeBegin();
        onResumeEnd();
    }

    protected void onResumeBegin() {
    }

    protected void onResumeEnd() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Fragment keys are removed from the bundle before the framework writes its own state into
        // it.
        removeFragmentState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean matchCommand(String voiceCommand, String tipsToShow) {
        // By default no voice command matches; subclasses override this.
        return false;
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> mapVoiceCommands) {

    }

    /**
     * Posted one second after each down in handleDoubleTap; removed when the dialog opens and in
     * onDestroy.
     */
    private final Runnable resetClickCountTask = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };

    /**
     * activity结束前的接口
     */
    public interface OnActivityFinishListener {
        /**
         * 当activity调用了finished前回调的接口，子类实现此接口
         * @param activity 当前调用finish的activity的实例
         */
        void onActivityFinish(Activity activity);
    }

    protected String getVoicePageId() {
        return "";
    }

    /**
     * When set and returning true, onBackPressed returns without the default back handling.
     */
    public interface OnBackPressInterceptor {
        boolean shouldInterceptBack();
    }
}

/*
 * A routed screen of developer tools: onCreate injects Intent extras, loads the layout, then
 * bindAllButtons wires each button to a test action. The actions switch the server environment,
 * card framework and drive-limit flag (the last one restarts the app after 2 s). Others show
 * memory and device data, write a content-provider row and read it back, or deliberately crash,
 * stall or deadlock the UI thread. Lifecycle and touch overrides call EventCollector,
 * MethodMonitor or SilentCallMonitor hooks around the superclass call. Two shared lock objects
 * serve only the deadlock test, and w acts on foreground changes only when overlay drawing is
 * allowed.
 */
package com.tencent.qqliveaudiobox.debug;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.matrix.AppActiveMatrixDelegate;
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.ColorUtils;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqlive.utils.UriUtils;
import com.tencent.qqliveaudiobox.basicapi.AppDebugConfig;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.DeviceInfo2;
import com.tencent.qqliveaudiobox.basicapi.utils.MemoryUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.SignatureUtils;
import com.tencent.qqliveaudiobox.business_network.ServerEnvMgr;
import com.tencent.qqliveaudiobox.carfeature.helper.CarLimitHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.AudioBoxDialog;
import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.SpanUtils;
import com.tencent.qqlivetv.base.config.ServerEnv;

import java.util.List;
import java.util.Random;

/**
 * <pre>
 * 调试Activity界面
 *
 * </pre>
 */
@com.evvira.rogers.vrouter.annotation.Route(path = "/debug/DebugActivity")
public class DebugActivity extends CommonActivity implements com.tencent.matrix.listeners.a {

    /**
     * Buttons are kept as fields so click handlers can relabel them. Each is looked up inside a
     * bind method, so they stay null until bindAllButtons has run.
     */
    Button serverEnvButton;

    Button logButton;
    Button exitDialogButton;
    Button memoryInfoButton;
    Button signatureButton;
    Button crashButton;
    Button anrButton;
    Button killProcessButton;
    Button privacyButton;
    Button deviceInfoButton;


    Button busyLoopButton;
    Button deadlockButton;
    Button carDebugButton;

    com.tencent.matrix.trace.view.a floatView;

    /**
     * Starts as an empty string, but the injector overwrites it with the launching Intent's extra,
     * which is null when that extra is missing; the onCreate log then prints "null".
     */
    String expansion = "";

    String isAutoPlay = "";

    String isFullScreen = "";

    String vid = "";

    String cid = "";


    /**
     * Order matters here. inject runs after super.onCreate and before the log, so the logged
     * fields hold the extras. bindAllButtons runs after setContentView because findViewById finds
     * nothing until the layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
        setContentView(DebugLayoutIds.layoutResId);
        TvLog.info("DebugActivity", expansion + " " + isAutoPlay + " " + isFullScreen + " " + vid + " " + cid);
        bindAllButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppActiveMatrixDelegate.INSTANCE.l(this);
    }

    /**
     * Reports each touch to EventCollector twice: once before dispatch with result false and a
     * trailing true flag, then after dispatch with the real result and false. The superclass
     * result is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    /**
     * The MethodMonitor hook sees the result before the superclass handles it; onNewIntent below
     * follows the same before-super order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    /**
     * Returns without doing anything when overlay drawing is not permitted. Otherwise it calls
     * floatView.f() when onForeground is false and floatView.g() when it is true.
     */
    @Override
    public void w(boolean onForeground) {

        if (!canDrawOverlays()) {
            return;
        }
        if (!onForeground) {
            floatView.f();
        } else {
            floatView.g();
        }
    }

    /**
     * A Thread that carries an int id, which anonymous subclasses read through the protected
     * field. The deadlock test creates one with id 2 and prints that id in its log lines.
     */
    public class IdThread extends Thread {

        protected int threadId;

        public IdThread(int threadId) {
            this.threadId = threadId;
        }
    }

    /**
     * Asks ActivityManager for the memory info of this process alone by passing a one-element pid
     * array, and returns the first entry. An exception is logged and, like an empty result array,
     * yields null, so callers must accept null.
     */
    public static Debug.MemoryInfo getProcessMemoryInfo(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int myPid = getMyPid();
            Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[]{myPid});
            if (memInfos.length > 0) {
                return memInfos[0];
            }
        } catch (Exception e) {
            TvLog.info("DebugActivity", e.toString());
        }
        return null;
    }

    private static int getMyPid() {
        return android.os.Process.myPid();
    }

    /**
     * Lock pair used only by the deadlock button. The UI thread takes mainLock and then
     * workerLock, while the worker thread takes them in the opposite order.
     */
    public final Object mainLock = new Object();
    public final Object workerLock = new Object();

    /**
     * The overlay permission check exists only from API 23 (M). On older versions the permission
     * is treated as granted and true is returned.
     */
    private boolean canDrawOverlays() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.canDrawOverlays(this);
        }
        return result;
    }

    /**
     * From API 17, getRealMetrics reports the full display size, including areas used by system
     * bars. Below that only getMetrics exists, which can report a smaller app area.
     */
    public static DisplayMetrics getRealDisplayMetrics(final Context context) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    /**
     * Reads the Wi-Fi connection info and MAC through the LocationMonitor and NetworkMonitor
     * wrappers instead of calling WifiManager directly. A null MAC becomes an empty string, so the
     * caller can put it straight into button text.
     */
    public static String getMacAddress(Context context) {
        String macAddress = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = LocationMonitor.getConnectionInfo(wifiManager);
        macAddress = NetworkMonitor.getMacAddress(wi);
        if (macAddress == null) {
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * 设置Signature按钮
     */
    private void bindSignatureButton() {
        // On click it logs the MD5 and SHA1 signature hashes and shows the MD5 on the button. It
        // then deletes at the video_history content URI, inserts one test row and logs every row
        // read back.
        signatureButton = (Button) findViewById(DebugViewIds.signatureButton);
        signatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                List<String> sigs = SignatureUtils.getSignatureHashes(getApplicationContext(), getPackageName(),
                        "MD5");
                String md5 = sigs.get(0);
                TvLog.info("DebugActivity", md5 + "\n" + SignatureUtils.getSignatureHashes(getApplicationContext(),
                        getPackageName(), "SHA1").get(0));
                signatureButton.setText(md5);
                Uri uri = Uri.parse("content://com.tencent.qqlive.audiobox/video_history");

                ContentValues values = new ContentValues();
                values.put("title", "标题测试");
                // total_time and watch_time each take the current epoch milliseconds from separate
                // calls, so the read-back row shows two nearly equal large numbers.
                values.put("total_time", System.currentTimeMillis());
                values.put("watch_time", System.currentTimeMillis());
                values.put("poster_url", "www.baidu.com");
                values.put("action_url", "txvideo://v.qq.com/HomeActivity");
                ContentResolver localContentResolver = getContentResolver();
                // The delete runs before the insert and passes no selection, so it is not narrowed
                // to particular rows; the query afterwards reads whatever the provider holds after
                // this write.
                localContentResolver.delete(uri, null, null);
                localContentResolver.insert(uri, values);


                // The query goes through ContactsMonitor.query instead of the resolver directly.
                // Each row's five columns are looked up by name and logged on one line, and the
                // cursor is closed after the loop.
                Cursor cursor = ContactsMonitor.query(localContentResolver, uri, null, null, null, null);
                while (cursor.moveToNext()) {
                    TvLog.info("devtest",
                            cursor.getString(cursor.getColumnIndex("title")) + " "
                                    + cursor.getLong(cursor.getColumnIndex("watch_time")) + " "
                                    + cursor.getLong(cursor.getColumnIndex("total_time")) + " "
                                    + cursor.getString(cursor.getColumnIndex("poster_url")) + " "
                                    + cursor.getString(cursor.getColumnIndex("action_url")));
                }
                cursor.close();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    /**
     * The label reflects AppDebugConfig at bind time. Each click passes 1 when the flag is off and
     * 0 when it is on, then reads the flag back, so the label and toast show what was actually
     * stored. The toast says a process restart is needed.
     */
    private void bindFrameSwitchButton() {
        Button frameSwitchButton = (Button) findViewById(DebugViewIds.frameSwitchButton);
        if (AppDebugConfig.isNewCardDebugOn()) {
            frameSwitchButton.setText("当前新框架(点击切换为旧框架)");
        } else {
            frameSwitchButton.setText("当前为旧框架(点击切换为新框架)");
        }
        frameSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                AppDebugConfig.setNewCardDebug(!AppDebugConfig.isNewCardDebugOn() ? 1 : 0);
                if (AppDebugConfig.isNewCardDebugOn()) {
                    frameSwitchButton.setText("当前新框架(点击切换为旧框架)");
                    ToastHelper.showLongToast(DebugActivity.this, "已经切换为新框架，杀进程重启生效");
                } else {
                    frameSwitchButton.setText("当前为旧框架(点击切换为新框架)");
                    ToastHelper.showLongToast(DebugActivity.this, "已经切换为旧框架，杀进程重启生效");
                }
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    /**
     * 设置调试相关按钮
     */
    private void bindDebugButtons() {

        // The label shows the current environment, and clicks flip between ServerEnv.TEST and
        // ServerEnv.RELEASE via ServerEnvMgr. The label is set before onServerEnvChanged runs, and
        // the toast says the change needs a process restart.
        serverEnvButton = (Button) findViewById(DebugViewIds.serverEnvButton);
        if (ServerEnvMgr.INSTANCE.isTestEnv()) {
            serverEnvButton.setText("当前是测试环境（点击切换）");
        } else {
            serverEnvButton.setText("当前是正式环境（点击切换）");
        }
        serverEnvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                ServerEnvMgr serverEnvMgr = ServerEnvMgr.INSTANCE;
                if (serverEnvMgr.isTestEnv()) {
                    serverEnvButton.setText("当前是正式环境（点击切换）");
                    // 切换到正式服
                    serverEnvMgr.onServerEnvChanged(ServerEnv.RELEASE);
                    ToastHelper.showLongToast(DebugActivity.this, "已经切换为正式环境，杀进程重启生效");
                } else {
                    serverEnvButton.setText("当前是测试环境（点击切换）");
                    // 切换到测试服
                    serverEnvMgr.onServerEnvChanged(ServerEnv.TEST);
                    ToastHelper.showLongToast(DebugActivity.this, "已经切换为测试环境，杀进程重启生效");
                }
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        // Builds a sample AudioBoxDialog with a custom text view: 16sp text, at most 3 lines,
        // ellipsized at the end, with 20dp and 10dp padding values. It has a confirm button and a
        // red cancel label, and both button listeners have empty bodies.
        exitDialogButton = (Button) findViewById(DebugViewIds.exitDialogButton);
        exitDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                TextView textView = new TextView(DebugActivity.this);
                textView.setText(Html.fromHtml("你好"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setMaxLines(3);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                int padding = DisplayUtils.dpToPx(20f);
                int paddingVertical = DisplayUtils.dpToPx(10f);
                new AudioBoxDialog.Builder(DebugActivity.this)
                        .setStyle(1)
                        .setCustomView(textView, padding, paddingVertical, padding, paddingVertical)
                        .setButton(Dialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setButton(Dialog.BUTTON_NEGATIVE, new SpanUtils().append("取消")
                                        .setForegroundColor(ColorUtils.parseColor("#FF0000"))
                                        .create(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .setTitle("你确定要退出吗")
                        .create()
                        .show();
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        // Shows system memory in a dialog. availMem and threshold are in bytes, and >> 10 divides
        // by 1024 to give KiB; for example 2147483648 >> 10 = 2097152k.
        memoryInfoButton = (Button) findViewById(DebugViewIds.memoryInfoButton);
        memoryInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                AudioBoxDialog.Builder builder = new AudioBoxDialog.Builder(
                        DebugActivity.this);
                builder.setMessage("系统剩余内存:" + (info.availMem >> 10) + "k"
                        + "\n系统是否处于低内存运行：" + info.lowMemory
                        + "\n当系统剩余内存低于" + (info.threshold >> 10) + "k时就看成低内存运行");
                builder.setButton(Dialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.create().show();
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        // Logs the screen width and height to Logcat and a line to TvLog. An Exception from either
        // call is printed and swallowed, so the click still reaches onViewClicked.
        logButton = (Button) findViewById(DebugViewIds.logButton);
        logButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                try {
                    Log.i("DebugActivity", DisplayUtils.getScreenWidth() + "测试" + DisplayUtils.getScreenHeight());
                    TvLog.info("DebugActivity", "测试");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                EventCollector.getInstance().onViewClicked(view);
            }
        });

        // finish is called first so the activity is asked to close. killProcess with the own pid
        // then ends the whole app process, so code after it may not get to run.
        killProcessButton = (Button) findViewById(DebugViewIds.killProcessButton);
        killProcessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                DebugActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                EventCollector.getInstance().onViewClicked(view);
            }
        });


        // The MAC, the screen width in dp and the display metrics are read on the UI thread, while
        // heap and PSS figures are gathered on a ThreadManager task. The memory class is logged
        // right after scheduling, so its line can appear before the task's lines.
        deviceInfoButton = (Button) findViewById(DebugViewIds.deviceInfoButton);
        deviceInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                deviceInfoButton.setText(getMacAddress(getApplication()));
                TvLog.info("devtest", "width=" + DisplayUtils.pxToDp(getApplicationContext(), DisplayUtils.getScreenWidth()) + "dp");
                printDisplayMetrics(DebugActivity.this);
                ThreadManager.getInstance().executeTask(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("devtest", "" + MemoryUtils.getAvailMemoryPercent(getApplicationContext()));
                        long maxMemory = Runtime.getRuntime().maxMemory();
                        long javaTotal = Runtime.getRuntime().totalMemory();
                        long free = Runtime.getRuntime().freeMemory();
                        // used is total heap minus free heap. Every figure is shown in whole MB by
                        // integer division, dropping the remainder; for example 268435456 / 1024 /
                        // 1024 = 256.
                        long used = javaTotal - Runtime.getRuntime().freeMemory();
                        Log.i("devtest", "maxMemory:" + maxMemory / 1024 / 1024 + "M " + "javaTotal:" + javaTotal / 1024 / 1024 + "M free=" + (free / 1024 / 1024) + "M used：" + (used / 1024 / 1024) + "M");
                        // This may be null when the lookup fails; it is handed to MemoryInfoUtil
                        // as it is.
                        Debug.MemoryInfo memoryInfo = getProcessMemoryInfo(getApplicationContext());
                        Log.i("devtest", "summary.java-heap=" + MemoryInfoUtil.getMemoryStatValue("summary.java-heap", memoryInfo) + "KB");
                        Log.i("devtest", "summary.total-pss=" + MemoryInfoUtil.getMemoryStatValue("summary.total-pss", memoryInfo) + "KB");
                        Log.i("devtest", "DeviceUtils.getModel()=" + Build.BRAND + DeviceInfo2.getDeviceModel());
                    }
                });
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // getMemoryClass and getLargeMemoryClass are per-app heap limits in megabytes, the
                // second applying to apps that request a large heap.
                TvLog.info("devtest", "最大可以分配：" + activityManager.getMemoryClass()
                        + "  最大堆=" + activityManager.getLargeMemoryClass());
                EventCollector.getInstance().onViewClicked(view);
            }

        });

        // Deliberately deadlocks. The worker locks workerLock, sleeps 500 ms, then waits for
        // mainLock, while the UI thread locks mainLock, sleeps 500 ms, then waits for workerLock.
        // With both sleeps overlapping, each thread holds the lock the other needs, so the UI
        // thread normally blocks for good and onViewClicked is not reached.
        deadlockButton = (Button) findViewById(DebugViewIds.deadlockButton);
        deadlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                new IdThread(2) {
                    @Override
                    public void run() {
                        synchronized (workerLock) {
                            Log.i("devtest", "thread id=" + threadId + "  -2");

                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            synchronized (mainLock) {
                                Log.i("devtest", "thread id=" + threadId + "  -1");
                            }
                        }
                    }
                }.start();
                synchronized (mainLock) {
                    Log.i("devtest", "thread id = main");
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    synchronized (workerLock) {
                        Log.i("devtest", "thread id = main");
                    }
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        busyLoopButton = (Button) findViewById(DebugViewIds.busyLoopButton);
        carDebugButton = (Button) findViewById(DebugViewIds.carDebugButton);

    /* 检查是否已经打开调试状态 */
        boolean carDebug = CarLimitHelper.isDisabled();
        updateCarDebugText(carDebugButton, carDebug);

        carDebugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                boolean carDebug = CarLimitHelper.isDisabled();
                CarLimitHelper.setDisabled(!carDebug);
                updateCarDebugText((Button) v, !carDebug);

                ToastHelper.showLongToast(DebugActivity.this, "2s后自动重启生效");

                MainThreadUtils.postOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartApp();
                    }
                }, 2000);

                EventCollector.getInstance().onViewClicked(v);
            }
        });

        // Posts a task that logs the time elapsed since the click 1000 ms later, then sleeps the
        // UI thread 1000 ms. After that it spins forever computing discarded square roots, so the
        // handler never returns and onViewClicked is never reached.
        busyLoopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                final long startTime = System.currentTimeMillis();
                MainThreadUtils.postOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TvLog.info("devtest", "cost=" + (System.currentTimeMillis() - startTime));
                    }
                }, 1 * 1000);
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (true) {
                    Math.sqrt(Math.sqrt(new Random().nextDouble()));
                }
            }

        });

    }

    /**
     * 设置崩溃和罕见问题按钮
     */
    private void bindCrashButtons() {
        // Sets the issue type and calls com.tencent.matrix.a.a(). In Java, throw null then throws
        // a NullPointerException out of the click handler, so onViewClicked is never reached.
        crashButton = (Button) findViewById(DebugViewIds.crashButton);
        crashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                DebugConfig.setIssueType("ISSUR_TRACE");
                com.tencent.matrix.a.a();
                throw null;
            }
        });

        // Sleeps the UI thread for 6000 ms, longer than Android's 5-second input dispatch timeout,
        // so a touch during the sleep can raise an ANR. An interrupt ends the sleep early, and the
        // exception is only printed.
        anrButton = (Button) findViewById(DebugViewIds.anrButton);
        anrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                try {
                    Thread.sleep(6000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        // Opens a privacy page in H5BaseActivity through the router. The page address is encoded
        // with UriUtils.encodeSafe because it travels as the url query parameter of the router
        // link.
        privacyButton = (Button) findViewById(DebugViewIds.privacyButton);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                RouterAdapter.openWithoutContext("txaudiobox://v.qq.com/uicomponent/H5BaseActivity?url="
                        + UriUtils.encodeSafe("https://privacy.example/document/preview/placeholder"));
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    /**
     * Each bind method looks views up in the layout set in onCreate, so this must run after
     * setContentView. bindDebugButtons also wires the memory, log, kill, device, deadlock,
     * busy-loop and car debug buttons.
     */
    private void bindAllButtons() {

        bindSignatureButton();
        bindDebugButtons();
        bindCrashButtons();
        bindFrameSwitchButton();
    }

    /**
     * Logs the real display size in pixels together with density and densityDpi. For example,
     * densityDpi 240 logs density 1.5, because density is densityDpi / 160.
     */
    public static void printDisplayMetrics(final Context context) {
        final DisplayMetrics displayMetrics = getRealDisplayMetrics(context);
        Log.i("DebugActivity", "---printDisplayMetrics---" +
                "widthPixels=" + displayMetrics.widthPixels +
                ", heightPixels=" + displayMetrics.heightPixels +
                ", density=" + displayMetrics.density +
                ", densityDpi=" + displayMetrics.densityDpi);
    }

    /**
     * Gets the launch intent for the hardcoded package name through InstalledAppListMonitor and
     * starts it in a new task. It then finishes the activity and exits the VM with status 0. If no
     * launch intent is found, the app still exits, without relaunching.
     */
    private void restartApp() {
        Intent intent = InstalledAppListMonitor.getLaunchIntentForPackage(getApplication().getPackageManager(), "com.tencent.qqlive.audiobox");
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
        Runtime.getRuntime().exit(0);
    }

    /**
     * carDebug true selects the first label and false the second. Callers pass the disabled state
     * from CarLimitHelper, or its newly stored inverse.
     */
    private void updateCarDebugText(Button button, boolean carDebug) {
        if (carDebug) {
            button.setText("当前行车限制debug(开)");
        } else {
            button.setText("当前行车限制debug(关)");
        }
    }
}

/*
 * Builds a full-screen debug overlay for an ad view: a scrolling column of text lines with device,
 * app, SDK, user and strategy details, then fifteen buttons in four horizontal rows that toggle or
 * step debug settings. The panel is driven by keys, not touch: dispatchKeyEvent hands every key to
 * handleKeyEvent, which moves selectedIndex through the buttons, lets refreshSelection mark the
 * matching button selected, and on an activation key runs the action of the selected button. The
 * panel also listens to the log manager, and each callback that changes the screen posts a small
 * task to the ad view or to the status text instead of touching views directly. loadConfig
 * registers a config observer and requests a config refresh; it runs when the yingguang test flag
 * is flipped or the update button is activated.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.adcore.service.AdUserInfo;
import com.tencent.adcore.strategy.AdPlayerConfig;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdDeviceInfo;
import com.tencent.adcore.utility.AdLog;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.v2.PlayerAdView;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.service.TadStoreManager;
import com.tencent.tads.utility.HardwareInfo;
import com.tencent.tads.utility.AdDebugPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the log manager's listener interface so the constructor can register this panel; the
 * callbacks only store values or post tasks, so view changes happen on the UI thread.
 */
public class DebugPanelView extends FrameLayout implements com.tencent.adcore.tad.service.log.LogListener {
    /**
     * Holds the last value given to onPlayerStatus; it is written before the PlayerStatusTask is
     * posted, and that task receives only the panel, so the status travels through this field.
     */
    int playerStatus;

    /**
     * Each button field is assigned once in the constructor, in the same statement that adds it to
     * buttons; the null initial values last only until then.
     */
    private Button     closeButton                   = null;
    private Button     devModeButton                 = null;
    private Button     playModeButton                = null;
    private Button     canvasLevelButton             = null;
    private Button     tlDecodeButton                = null;
    private Button     tlDefButton                   = null;
    private Button     tzcDefButton                  = null;
    private Button     tzcDecodeButton               = null;
    /**
     * fileLogButton, uploadButton and clearButton are package-visible, unlike the other buttons;
     * the upload action disables all three together.
     */
    Button             fileLogButton                 = null;
    Button             uploadButton                  = null;
    Button             clearButton                   = null;
    private Button     dynamicDebugButton            = null;
    private Button     netDebugButton                = null;
    private Button     yingguangTestButton           = null;
    private Button     updateYingguangButton         = null;

    /**
     * Index of the highlighted button in buttons, or -1 when none is highlighted. The key handler
     * wraps it with buttons.size(), so it stays within -1..14, and refreshSelection turns each
     * value into one button.
     */
    private int        selectedIndex                 = -1;

    /**
     * Buttons in the order the constructor adds them. That order must match the case numbers in
     * refreshSelection, and its size, 15, is the count the key handler wraps around.
     */
    private List<View> buttons                       = new ArrayList<>();

    /**
     * The hosting ad view; posted UI tasks go to its queue, and the close action casts it to
     * AdViewOld or PlayerAdView.
     */
    private View       adView;

    TextView           logStatusText;

    TextView           dyeingText;

    /**
     * Set by loadConfig; stays null until loadConfig has run at least once.
     */
    private com.tencent.adcore.common.configservice.ConfigService configService;

    /**
     * Builds the whole panel in one pass: the ScrollView and its vertical column, the info lines,
     * the button backgrounds, the four button rows and finally the initial highlight. Every value
     * in the info lines and initial button labels is read once, here.
     */
    public DebugPanelView(Context context, View adView) {
        super(context);
        this.adView = adView;

        setBackgroundColor(Color.parseColor("#CC0A1117"));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        ScrollView scrollView = new ScrollView(context);
        LinearLayout linearRoot = new LinearLayout(context);
        linearRoot.setOrientation(LinearLayout.VERTICAL);
        // The column gets WRAP_CONTENT height inside the ScrollView so it can grow taller than the
        // screen and be scrolled.
        scrollView.addView(linearRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView);

        dyeingText = new TextView(context);
        dyeingText.setText(("Dyeing" + "......"));
        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        linearRoot.addView(dyeingText, textLP);

        // The panel registers as a listener before asking for the log file check, so the results
        // of checkLogFiles can be delivered to this panel's callbacks.
        com.tencent.adcore.tad.service.log.LogManager.getInstance().addListener(this);
        com.tencent.adcore.tad.service.log.LogManager.getInstance().checkLogFiles();
        logStatusText = new TextView(context);
        logStatusText.setText(("checking log files" + "......"));
        textLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(logStatusText, textLP);

        // One formatter with millisecond precision serves both time lines, so the current time and
        // the strategy load time can be compared directly.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date currentDate = new Date(System.currentTimeMillis());
        TextView t = new TextView(context);
        t.setText(("currentTime : " + dateFormat.format(currentDate)));
        textLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(t, textLP);

        // The load timestamp is passed straight to Date, which takes epoch milliseconds.
        Date startDate = new Date(AdStrategyManager.getInstance().getLoadTimeStamp());
        TextView t2 = new TextView(context);
        t2.setText(("startTime : " + dateFormat.format(startDate)));
        textLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(t2, textLP);

        TextView t3 = new TextView(context);
        t3.setText(("LogEnable" + " : " + (AdLog.isLogEnable() ? "true" : "false")));
        textLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(t3, textLP);

        TextView t4 = new TextView(context);
        t4.setText(("openUdid" + " : " + AdDeviceInfo.getOpenUdid()));
        textLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(t4, textLP);

        TextView t5 = new TextView(context);
        // Fields are joined by string concatenation with no separators. In playerlevel the two
        // levels are run together as text, so levels 2 and 1 show as playerlevel[21].
        String str = "hardwareInfo : " + "cpuCores[" + HardwareInfo.getCpuCores() + "]"
                + "cpuFreq[" + HardwareInfo.getCpuFreq() + "]"
                + "cpuArch[" + HardwareInfo.getCpuArch() + "]"
                + "memorySize[" + HardwareInfo.getMemorySize() + "]"
                + "playerlevel[" + HardwareInfo.getPlayerLevel() + TadStoreManager.getInstance().getLevel() + "]"
                + "benchmark[" + HardwareInfo.getBenchmark() + "]";
        t5.setText(str);
        textLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(t5, textLP);

        TextView t6 = new TextView(context);
        str = "modelInfo : " + "devId[" + AdDeviceInfo.getDevId() + "]"
                + "brand[" + AdDeviceInfo.getBrand() + "]";
        t6.setText(str);
        textLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(t6, textLP);

        TextView t7 = new TextView(context);
        str = "deviceInfo : " + "imei[" + AdDeviceInfo.getImei() + "]"
                + "mac[" + AdDeviceInfo.getMac() + "]"
                + "ip[" + AdDeviceInfo.getIp() + "]";
        t7.setText(str);
        textLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(t7, textLP);

        TextView t8 = new TextView(context);
        str = "systemInfo : " + "apiLevel[" + Build.VERSION.SDK_INT + "]"
                + "systemVersion[" + Build.VERSION.RELEASE + "]";
        t8.setText(str);
        textLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(t8);

        // These defaults only feed the text below; if the package lookup fails before a field is
        // read, that field stays empty and is never appended.
        String packageName = "";
        String version = "";
        String buildNo = "";
        String firstInstallTime = "";

        str = "appInfo : " + "appName[" + AdDeviceInfo.getAppName() + "]";

        // Fields are appended one at a time, so an exception stops at the failing step: appName
        // and whatever was appended before the failure stay in the text, and the exception message
        // is logged.
        try {
            // Looks up this app's own package with flags 0, so only the basic package fields are
            // requested.
            PackageInfo info = InstalledAppListMonitor.getPackageInfo(context.getPackageManager(),
                    context.getPackageName(), 0);
            packageName = context.getPackageName();
            str += "packageName[" + packageName + "]";
            version = info.versionName;
            str += "appVersion[" + version + "]";
            // versionCode and firstInstallTime are turned into text by concatenating an empty
            // string; the install time is shown as raw epoch milliseconds, not formatted.
            buildNo = info.versionCode + "";
            str += "buildVersion[" + buildNo + "]";
            firstInstallTime = info.firstInstallTime + "";
            str += "installTime[" + firstInstallTime + "]";
        } catch (Exception e) {
            AdLog.e(e.getMessage());
        }

        TextView t9 = new TextView(context);
        t9.setText(str);
        textLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(t9);

        TextView t10 = new TextView(context);
        str = "sdkInfo : " + "chid[" + AdCoreSetting.getChid() + "]"
                + "sdkVersion[" + AdDeviceInfo.getSdkVersion() + "]"
                + "configVersion[" + AdConfig.getInstance().getConfigVersion() + "]"
                + "domain[" + AdCoreSetting.CLIENT_DOMAIN + "]";
        t10.setText(str);
        textLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(t10, textLP);

        TextView t11 = new TextView(context);
        // The three ids are read from the AdUserInfo singleton at construction time; later changes
        // to them are not reflected in this line.
        str = "userInfo : " + "openId[" + AdUserInfo.getInstance().getOpenId() + "]"
                + "appId[" + AdUserInfo.getInstance().getAppId() + "]"
                + "consumerId[" + AdUserInfo.getInstance().getConsumerId() + "]";
        t11.setText(str);
        textLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(t11, textLP);

        TextView t12 = new TextView(context);
        // Shows whether the TZC feature is enabled and the result of checkSwitch for the arguments
        // given here.
        str = "tzcInfo : " + "enable[" + AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TZC) + "]"
                + "switch[" + AdStrategyManager.getInstance().checkSwitch(4, true) + "]";
        t12.setText(str);
        textLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(t12, textLP);

        // Every button gets its own StateListDrawable with the same three entries: selected,
        // disabled, and an empty state set as a catch-all. The first matching entry wins, so a
        // selected button shows the selected color even while disabled, and the empty set must
        // stay last or it would hide the others. Each view drives the state of its own background,
        // which is why the drawables are not shared.
        StateListDrawable closeButtonStateListDrawable = new StateListDrawable();
        closeButtonStateListDrawable.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(Color.parseColor("#FF7000")));
        closeButtonStateListDrawable.addState(new int[] {
                -android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#CCCCCC")));
        closeButtonStateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF9C00")));
        StateListDrawable devModeButtonStateListDrawable = new StateListDrawable();
        devModeButtonStateListDrawable.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(Color.parseColor("#FF7000")));
        devModeButtonStateListDrawable.addState(new int[] {
                -android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#CCCCCC")));
        devModeButtonStateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF9C00")));
        StateListDrawable playModeButtonStateListDrawable = new StateListDrawable();
        playModeButtonStateListDrawable.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(Color.parseColor("#FF7000")));
        playModeButtonStateListDrawable.addState(new int[] {
                -android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#CCCCCC")));
        playModeButtonStateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF9C00")));
        StateListDrawable canvasLevelButtonStateListDrawable = new StateListDrawable();
        canvasLevelButtonStateListDrawable.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(Color.parseColor("#FF7000")));
        canvasLevelButtonStateListDrawable.addState(new int[] {
                -android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#CCCCCC")));
        canvasLevelButtonStateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF9C00")));
        StateListDrawable tlDecodeButtonStateListDrawable = new StateListDrawable();
        tlDecodeButtonStateListDrawable.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(Color.parseColor("#FF7000")));
        tlDecodeButtonStateListDrawable.addState(new int[] {
                -android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#CCCCCC")));
        tlDecodeButtonStateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF9C00")));
        StateListDrawable tlDefButtonStateListDrawable = new StateListDrawable();
        tlDefButtonStateListDrawable.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(Color.parseColor("#FF7000")));
        tlDefButtonStateListDrawable.addState(new int[] {
                -android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#CCCCCC")));
        tlDefButtonStateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF9C00")));
        StateListDrawable tzcDefButtonStateListDrawable = new StateListDrawable();
        tzcDefButtonStateListDrawable.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(Color.parseColor("#FF7000")));
        tzcDefButtonStateListDrawable.addState(new int[] {
                -android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#CCCCCC")));
        tzcDefButtonStateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF9C00")));
        StateListDrawable tzcDecodeButtonStateListDrawable = new StateListDrawable();
        tzcDecodeButtonStateListDrawable.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(Color.parseColor("#FF7000")));
        tzcDecodeButtonStateListDrawable.addState(new int[] {
                -android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#CCCCCC")));
        tzcDecodeButtonStateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF9C00")));
        StateListDrawable uploadButtonStateListDrawable = new StateListDrawable();
        uploadButtonStateListDrawable.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(Color.parseColor("#FF7000")));
        uploadButtonStateListDrawable.addState(new int[] {
                -android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#CCCCCC")));
        uploadButtonStateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF9C00")));
        StateListDrawable updateYingguangButtonStateListDrawable = new StateListDrawable();
        updateYingguangButtonStateListDrawable.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(Color.parseColor("#FF7000")));
        updateYingguangButtonStateListDrawable.addState(new int[] {
                -android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#CCCCCC")));
        updateYingguangButtonStateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF9C00")));
        StateListDrawable yingguangTestButtonStateListDrawable = new StateListDrawable();
        yingguangTestButtonStateListDrawable.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(Color.parseColor("#FF7000")));
        yingguangTestButtonStateListDrawable.addState(new int[] {
                -android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#CCCCCC")));
        yingguangTestButtonStateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF9C00")));
        StateListDrawable fileLogButtonStateListDrawable = new StateListDrawable();
        fileLogButtonStateListDrawable.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(Color.parseColor("#FF7000")));
        fileLogButtonStateListDrawable.addState(new int[] {
                -android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#CCCCCC")));
        fileLogButtonStateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF9C00")));
        StateListDrawable clearButtonStateListDrawable = new StateListDrawable();
        clearButtonStateListDrawable.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(Color.parseColor("#FF7000")));
        clearButtonStateListDrawable.addState(new int[] {
                -android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#CCCCCC")));
        clearButtonStateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF9C00")));
        StateListDrawable dynamicDebugButtonStateListDrawable = new StateListDrawable();
        dynamicDebugButtonStateListDrawable.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(Color.parseColor("#FF7000")));
        dynamicDebugButtonStateListDrawable.addState(new int[] {
                -android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#CCCCCC")));
        dynamicDebugButtonStateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF9C00")));
        StateListDrawable netDebugButtonStateListDrawable = new StateListDrawable();
        netDebugButtonStateListDrawable.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(Color.parseColor("#FF7000")));
        netDebugButtonStateListDrawable.addState(new int[] {
                -android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#CCCCCC")));
        netDebugButtonStateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#FF9C00")));
        // Four horizontal rows: close, dev mode, net debug and yingguang test in the first; play
        // mode and canvas level in the second; the TL and TZC buttons in the third; upload, file
        // log, clear, dynamic debug and update yingguang in the fourth.
        LinearLayout linearButton = new LinearLayout(context);
        linearButton.setOrientation(LinearLayout.HORIZONTAL);
        textLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(linearButton, textLP);
        LinearLayout linearButton2 = new LinearLayout(context);
        linearButton2.setOrientation(LinearLayout.HORIZONTAL);
        textLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(linearButton2, textLP);
        LinearLayout linearButton3 = new LinearLayout(context);
        linearButton3.setOrientation(LinearLayout.HORIZONTAL);
        textLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(linearButton3, textLP);
        LinearLayout linearButton4 = new LinearLayout(context);
        linearButton4.setOrientation(LinearLayout.HORIZONTAL);
        textLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearRoot.addView(linearButton4, textLP);
        // Adding to buttons in the same statement as the field assignment fixes each button's
        // index for refreshSelection; close is index 0 and update yingguang is index 14.
        buttons.add(closeButton = new Button(context));
        closeButton.setText("close");
        closeButton.setBackgroundDrawable(closeButtonStateListDrawable);
        linearButton.addView(closeButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        buttons.add(devModeButton = new Button(context));
        // Until the log manager has either checked the log files or become ready, the button is
        // disabled with a waiting label. After that it shows dev mode if getDevMode is set,
        // otherwise test mode if getTestMode is set, and stays disabled if neither is; the
        // activation branch ignores it while disabled.
        if (!com.tencent.adcore.tad.service.log.LogManager.getInstance().isLogChecked() && !com.tencent.adcore.tad.service.log.LogManager.getInstance().isLogReady()) {
            devModeButton.setText("Checking log");
            devModeButton.setEnabled(false);
        } else if (AdLog.getDevMode()) {
            devModeButton.setText("DevMode:" + (AdLog.isDevMode() ? "true" : "false"));
            devModeButton.setEnabled(true);
        } else if (AdLog.getTestMode()) {
            devModeButton.setText("TestMode:" + (AdLog.isTestMode() ? "true" : "false"));
            devModeButton.setEnabled(true);
        } else {
            devModeButton.setText("Checking... log");
            devModeButton.setEnabled(false);
        }
        devModeButton.setBackgroundDrawable(devModeButtonStateListDrawable);
        linearButton.addView(devModeButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        buttons.add(netDebugButton = new Button(context));
        // Toggle labels show the value at construction time; the activation branches in
        // handleKeyEvent rewrite them after each change.
        netDebugButton.setText("NetDebug:" + AdDebugPreferences.isAdNet());
        netDebugButton.setBackgroundDrawable(netDebugButtonStateListDrawable);
        linearButton.addView(netDebugButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        buttons.add(yingguangTestButton = new Button(context));
        yingguangTestButton.setText("yingguangTest:" + AdDebugPreferences.isYingguangTest());
        yingguangTestButton.setBackgroundDrawable(yingguangTestButtonStateListDrawable);
        linearButton.addView(yingguangTestButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        buttons.add(playModeButton = new Button(context));
        // Adaptor value 3 is labelled HLS; any other value is labelled MP4.
        playModeButton.setText("PlayMode:" + (AdConfig.getInstance().getAdaptor() == 3 ? "HLS" : "MP4"));
        playModeButton.setBackgroundDrawable(playModeButtonStateListDrawable);
        linearButton2.addView(playModeButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        buttons.add(canvasLevelButton = new Button(context));
        // The label packs three numbers: the mini-window flag as 1 or 0 and the origin level, run
        // together in the parentheses, then the current level after the colon. With mini-window
        // support, origin level 2 and current level 3 it reads CanvasLevel(12):3.
        canvasLevelButton.setText("CanvasLevel("
                + (AppAdConfig.getInstance().isSupportMiniWindow() ? 1 : 0) + AdStrategyManager
                    .getInstance().getOriginCanvasVideoLevel()
                + "):" + AdStrategyManager.getInstance().getCanvasVideoLevel());
        canvasLevelButton.setBackgroundDrawable(canvasLevelButtonStateListDrawable);
        linearButton2.addView(canvasLevelButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        buttons.add(tlDecodeButton = new Button(context));
        // Labels show the enum constant's name, so with system pre-decoding this reads
        // TLDecode:system.
        tlDecodeButton.setText("TLDecode:" + AdPlayerConfig.getInstance().getPreDecode().name());
        tlDecodeButton.setBackgroundDrawable(tlDecodeButtonStateListDrawable);
        linearButton3.addView(tlDecodeButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        buttons.add(tlDefButton = new Button(context));
        tlDefButton.setText("TLDef:" + AdStrategyManager.getInstance().getDefaultTLDef().name());
        tlDefButton.setBackgroundDrawable(tlDefButtonStateListDrawable);
        linearButton3.addView(tlDefButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        buttons.add(tzcDefButton = new Button(context));
        tzcDefButton.setText("TZCDef:" + AdStrategyManager.getInstance().getDefaultTZCDef().name());
        tzcDefButton.setBackgroundDrawable(tzcDefButtonStateListDrawable);
        linearButton3.addView(tzcDefButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        buttons.add(tzcDecodeButton = new Button(context));
        tzcDecodeButton.setText("TZCDecode:" + AdStrategyManager.getInstance().getDefaultTZCDecode().name());
        tzcDecodeButton.setBackgroundDrawable(tzcDecodeButtonStateListDrawable);
        linearButton3.addView(tzcDecodeButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        buttons.add(uploadButton = new Button(context));
        uploadButton.setText("Upload");
        uploadButton.setBackgroundDrawable(uploadButtonStateListDrawable);
        textLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearButton4.addView(uploadButton, textLP);
        buttons.add(fileLogButton = new Button(context));
        // The label follows TadStoreManager's file flag, which the upload and file log actions
        // change together with the log manager's file log.
        fileLogButton.setText("FileLog:" + (TadStoreManager.getInstance().isFileOpen() ? "on" : "off"));
        fileLogButton.setBackgroundDrawable(fileLogButtonStateListDrawable);
        textLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearButton4.addView(fileLogButton, textLP);
        buttons.add(clearButton = new Button(context));
        clearButton.setText("Clear");
        clearButton.setBackgroundDrawable(clearButtonStateListDrawable);
        textLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearButton4.addView(clearButton, textLP);
        buttons.add(dynamicDebugButton = new Button(context));
        dynamicDebugButton.setText("DynamicDebug:" + AdDebugPreferences.isDynamicView());
        dynamicDebugButton.setBackgroundDrawable(dynamicDebugButtonStateListDrawable);
        linearButton4.addView(dynamicDebugButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        buttons.add(updateYingguangButton = new Button(context));
        updateYingguangButton.setText("UpdateYingguang");
        updateYingguangButton.setBackgroundDrawable(updateYingguangButtonStateListDrawable);
        linearButton4.addView(updateYingguangButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        // selectedIndex is still -1 at this point, so this deselects every button and nothing is
        // highlighted until the first navigation key.
        refreshSelection();
    }

    /**
     * Sends every key event to handleKeyEvent and never to the superclass, so the child buttons do
     * not receive keys this way and selectedIndex takes the place of focus movement. The result
     * tells the caller whether the key was consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return handleKeyEvent(event);
    }

    /** 设置选中的按钮 */
    private void setSelectedButton(View button) {
        if (buttons == null) {
            return;
        }
        for (View bt : buttons) {
            if (bt == null) {
                continue;
            }

            // Only the button equal to the argument is selected and every other is deselected;
            // passing null, or a view that is not in the list, deselects all of them.
            if (bt.equals(button)) {
                bt.setSelected(true);
            } else {
                bt.setSelected(false);
            }
        }
    }

    /**
     * Maps selectedIndex to a button field in the order the constructor added them; -1 clears the
     * highlight, and any value outside -1..14 leaves the current selection as it was.
     */
    private void refreshSelection() {
        switch (selectedIndex) {
            case -1:
                setSelectedButton(null);
                break;
            case 0:
                setSelectedButton(closeButton);
                break;
            case 1:
                setSelectedButton(devModeButton);
                break;
            case 2:
                setSelectedButton(netDebugButton);
                break;
            case 3:
                setSelectedButton(yingguangTestButton);
                break;
            case 4:
                setSelectedButton(playModeButton);
                break;
            case 5:
                setSelectedButton(canvasLevelButton);
                break;
            case 6:
                setSelectedButton(tlDecodeButton);
                break;
            case 7:
                setSelectedButton(tlDefButton);
                break;
            case 8:
                setSelectedButton(tzcDefButton);
                break;
            case 9:
                setSelectedButton(tzcDecodeButton);
                break;
            case 10:
                setSelectedButton(uploadButton);
                break;
            case 11:
                setSelectedButton(fileLogButton);
                break;
            case 12:
                setSelectedButton(clearButton);
                break;
            case 13:
                setSelectedButton(dynamicDebugButton);
                break;
            case 14:
                setSelectedButton(updateYingguangButton);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDyeingChanged() {
        // Posts to the ad view's queue instead of changing views here, so the update runs on the
        // UI thread whichever thread invokes the listener.
        adView.post(new DyeingStatusTask(this));
    }

    public void unregisterLogListener() {
        // Passes null to the log manager's setListener; the constructor registered this panel
        // through addListener.
        com.tencent.adcore.tad.service.log.LogManager.getInstance().setListener((com.tencent.adcore.tad.service.log.LogListener)null);
    }

    /**
     * Fetches the config service from AdCoreService, registers a new DebugConfigListener wrapping
     * this panel, and only then requests a config refresh. Each call creates and registers another
     * listener object.
     */
    public void loadConfig() {
        configService = com.tencent.adcore.service.AdCoreService.getInstance().getConfigService();
        configService.registerObserver(new DebugConfigListener(this));

        AdConfig.getInstance().refreshConfig(true, false);

    }

    /**
     * Returns true for the navigation and activation keys and false for all others. Down events of
     * handled keys are consumed too, but only the release (KeyEvent.ACTION_UP) acts, so
     * one press moves or activates once.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            // DPAD_UP moves to the previous button and wraps from 0, or from
            // -1, to the last. Starting from -1 gives -2, which wraps to 14.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (--selectedIndex < 0) {
                        selectedIndex = buttons.size() - 1;
                    }
                    refreshSelection();
                }
                break;
            // DPAD_DOWN and DPAD_RIGHT both move forward. The modulo wraps the last
            // index back to 0, for example (14 + 1) % 15 = 0. From -1 the first press lands on 0.
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    ++selectedIndex;
                    selectedIndex %= buttons.size();
                    refreshSelection();
                }
                break;
            // DPAD_LEFT behaves the same as DPAD_UP.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    --selectedIndex;
                    if (selectedIndex < 0) {
                        selectedIndex = buttons.size() - 1;
                    }
                    refreshSelection();
                }
                break;
            // DPAD_CENTER, ENTER and MEDIA_PLAY_PAUSE activate the highlighted
            // button. setSelectedButton leaves at most one button selected, so at most one branch
            // below runs.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if ((closeButton != null) && (closeButton.isSelected())) {
                        // The close action asks the host view to hide the panel; if adView is
                        // neither AdViewOld nor PlayerAdView, nothing happens.
                        if (adView instanceof AdViewOld) {
                            ((AdViewOld)adView).hideSecretScreen();
                        } else if (adView instanceof PlayerAdView) {
                            ((PlayerAdView)adView).hideSecretScreen();
                        }
                    } else if ((devModeButton != null) && (devModeButton.isSelected())) {
                        // Flips AdLog.enable and relabels from getDevMode or getTestMode; if
                        // neither is set, the label is left unchanged. While the button is
                        // disabled, still waiting for the log check, nothing changes.
                        if (devModeButton.isEnabled()) {
                            AdLog.enable = !AdLog.enable;
                            if (AdLog.getDevMode()) {
                                devModeButton.setText("DevMode:" + (AdLog.isDevMode() ? "true" : "false"));
                            } else if (AdLog.getTestMode()) {
                                devModeButton.setText("TestMode:" + (AdLog.isTestMode() ? "true" : "false"));
                            }
                        }
                    } else if ((playModeButton != null) && (playModeButton.isSelected())) {
                        // Sets the adaptor through the strategy manager, then relabels from
                        // AdConfig's value: from 3 it sets 1, and from any other value it sets 3.
                        AdStrategyManager.getInstance().setAdaptor(
                                AdConfig.getInstance().getAdaptor() == 3 ? 1 : 3);
                        playModeButton.setText("PlayMode:"
                                + (AdConfig.getInstance().getAdaptor() == 3 ? "HLS" : "MP4"));
                    } else if ((canvasLevelButton != null) && (canvasLevelButton.isSelected())) {
                        // Steps the canvas level in the strategy manager, then rebuilds the label
                        // in the same three-number format as the constructor.
                        AdStrategyManager.getInstance().increaseCanvasVideoLevel();
                        canvasLevelButton.setText("CanvasLevel("
                                + (AppAdConfig.getInstance().isSupportMiniWindow() ? 1 : 0) + AdStrategyManager
                                        .getInstance().getOriginCanvasVideoLevel()
                                + "):" + AdStrategyManager.getInstance().getCanvasVideoLevel());
                    } else if ((tlDecodeButton != null) && (tlDecodeButton.isSelected())) {
                        // Only system and self alternate here: system becomes self, and any value
                        // other than system becomes system.
                        if (AdPlayerConfig.getInstance().getPreDecode() == AdStrategyManager.PlayerDecode.system) {
                            AdPlayerConfig.getInstance().setPreDecode(AdStrategyManager.PlayerDecode.self);
                        } else {
                            AdPlayerConfig.getInstance().setPreDecode(AdStrategyManager.PlayerDecode.system);
                        }
                        tlDecodeButton.setText("TLDecode:" + AdPlayerConfig.getInstance().getPreDecode().name());
                    } else if ((tlDefButton != null) && (tlDefButton.isSelected())) {
                        // Each of the three increase calls steps a default inside
                        // AdStrategyManager; the label re-reads the new value and shows its enum
                        // name.
                        AdStrategyManager.getInstance().increaseDefaultTLDef();
                        tlDefButton.setText("TLDef:" + AdStrategyManager.getInstance().getDefaultTLDef().name());
                    } else if ((tzcDefButton != null) && (tzcDefButton.isSelected())) {
                        AdStrategyManager.getInstance().increaseDefaultTZCDef();
                        tzcDefButton.setText("TZCDef:"
                                + AdStrategyManager.getInstance().getDefaultTZCDef().name());
                    } else if ((tzcDecodeButton != null) && (tzcDecodeButton.isSelected())) {
                        AdStrategyManager.getInstance().increaseDefaultTZCDecode();
                        tzcDecodeButton.setText("TZCDecode:"
                                + AdStrategyManager.getInstance().getDefaultTZCDecode().name());
                    } else if ((uploadButton != null) && (uploadButton.isEnabled())
                            && (uploadButton.isSelected())) {
                        // If the file log is open, it is switched off first, its flag, the log
                        // manager's file log and its label together, before the upload starts.
                        if (TadStoreManager.getInstance().isFileOpen()) {
                            TadStoreManager.getInstance().setFileOpen(false);
                            com.tencent.adcore.tad.service.log.LogManager.getInstance().stopFileLog();
                            fileLogButton.setText("FileLog:"
                                    + (TadStoreManager.getInstance().isFileOpen() ? "on" : "off"));
                        }
                        // Upload, clear and file log are disabled before the upload starts. Their
                        // branches require isEnabled, so while disabled, activating them does
                        // nothing, and nothing in this method enables them again.
                        clearButton.setEnabled(false);
                        fileLogButton.setEnabled(false);
                        uploadButton.setEnabled(false);
                        // Passes this panel to uploadLogs; it is the same object that receives the
                        // log manager's other callbacks.
                        com.tencent.adcore.tad.service.log.LogManager.getInstance().uploadLogs(this);
                    } else if ((clearButton != null) && (clearButton.isEnabled())
                            && (clearButton.isSelected())) {
                        // After clearing, the check the constructor starts is run again, so the
                        // log file state is examined afresh.
                        com.tencent.adcore.tad.service.log.LogManager.getInstance().clearLogs();
                        com.tencent.adcore.tad.service.log.LogManager.getInstance().checkLogFiles();
                    } else if ((dynamicDebugButton != null) && (dynamicDebugButton.isSelected())) {
                        // Each preference toggle stores the inverse of the current value and then
                        // relabels from a fresh read, so the label shows what was actually stored.
                        AdDebugPreferences.setDynamicView(!AdDebugPreferences.isDynamicView());
                        dynamicDebugButton.setText("DynamicDebug:" + AdDebugPreferences.isDynamicView());
                    } else if ((netDebugButton != null) && (netDebugButton.isSelected())) {
                        AdDebugPreferences.setAdNet(!AdDebugPreferences.isAdNet());
                        netDebugButton.setText("NetDebug:" + AdDebugPreferences.isAdNet());
                    } else if ((yingguangTestButton != null) && (yingguangTestButton.isSelected())) {
                        // Flipping the yingguang test flag is followed by loadConfig, the same
                        // call the update button makes.
                        AdDebugPreferences.setYingguangTest(!AdDebugPreferences.isYingguangTest());
                        yingguangTestButton.setText("YingguangTest:" + AdDebugPreferences.isYingguangTest());
                        loadConfig();
                    } else if ((fileLogButton != null) && (fileLogButton.isEnabled())
                            && (fileLogButton.isSelected())) {
                        // Toggles TadStoreManager's file flag, starts or stops the log manager's
                        // file log to match, then relabels from the flag.
                        if (TadStoreManager.getInstance().isFileOpen()) {
                            TadStoreManager.getInstance().setFileOpen(false);
                            com.tencent.adcore.tad.service.log.LogManager.getInstance().stopFileLog();
                            fileLogButton.setText("FileLog:"
                                    + (TadStoreManager.getInstance().isFileOpen() ? "on" : "off"));
                        } else {
                            TadStoreManager.getInstance().setFileOpen(true);
                            com.tencent.adcore.tad.service.log.LogManager.getInstance().startFileLog();
                            fileLogButton.setText("FileLog:"
                                    + (TadStoreManager.getInstance().isFileOpen() ? "on" : "off"));
                        }
                    } else if ((updateYingguangButton != null) && (updateYingguangButton.isEnabled())
                            && (updateYingguangButton.isSelected())) {
                        // The update action only reloads config; it changes no flag and no label.
                        loadConfig();
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onLogStatus(final int status, final String fileName) {
        // Posts a task carrying the status and file name to the status text view, so the update
        // runs on the UI thread.
        logStatusText.post(new LogStatusTask(this, status, fileName));
    }

    /**
     * Progress updates are ignored; nothing on the panel changes for them.
     */
    @Override
    public void onLogProgress(int status, String fileName) {
    }

    @Override
    public void onLogChecked() {
        // Posts to the ad view so the response to the finished log check runs on the UI thread.
        adView.post(new LogCheckedTask(this));
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onLogFile(String fileName) {
        // Passes the file name on to a task posted on the ad view's queue.
        adView.post(new LogFileTask(this, fileName));
    }

    @Override
    public void onPlayerStatus(final int status) {
        // The status is stored before posting because the task is built from the panel alone.
        playerStatus = status;
        adView.post(new PlayerStatusTask(this));
    }
}

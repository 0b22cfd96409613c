/*
 * Shows a device-information page with a QR code pointing to a support URL. onCreate binds the
 * views, starts QrCodeTask on the computation pool, collects the info rows once and creates the
 * key detector. Each onResume then inflates or rebinds one row per item. The background task posts
 * the bitmap to messageHandler on the main thread. The handler sets the image and then queues a
 * second message that fires EasterEggHook. If an intent reaches this running instance, the
 * activity opens the test-config page and finishes itself. Every key event is routed through
 * EasterEggKeyDetector before normal dispatch.
 */
package com.lanvenex.tvagent.voice.debug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.net.NetworkUtils;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.tvagent.R;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.config.ServerEnvConfig;
import com.lanvenex.tvagent.http.UrlHelper;
import com.lanvenex.tvagent.util.QRCodeUtils;
import com.lanvenex.tvagent.voice.VoiceRecognizerManager;
import com.lanvenex.tvagent.voice.recognizer.PlatformPolicy;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoiceEasterEggActivity extends Activity {

    private static final String TAG = "VoiceEasterEggActivity";

    /**
     * MSG_UPDATE_QR carries the Bitmap in msg.obj; MSG_FETCH_CONTROLLER_INFO carries nothing.
     */
    private static final int MSG_UPDATE_QR = 5002;
    private static final int MSG_FETCH_CONTROLLER_INFO = 5003;

    private ImageView qrImageView;
    private LinearLayout infoContainer;

    private EasterEggKeyDetector debugController;
    private List<InfoItem> infoItems;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
                case MSG_UPDATE_QR: {
                    Bitmap qrBitmap = (Bitmap) msg.obj;
                    // A null bitmap is logged and still applied, which clears the image.
                    if (qrBitmap == null) {
                        Logger2.error(TAG, "MSG_UPDATE_QR:bitmap=null");
                    }
                    qrImageView.setImageBitmap(qrBitmap);
                    // The hook is queued only after the QR image is shown, so it runs on a later
                    // pass of the message loop.
                    sendEmptyMessage(MSG_FETCH_CONTROLLER_INFO);
                    break;
                }
                case MSG_FETCH_CONTROLLER_INFO: {
                    // Passes the application context rather than the activity.
                    EasterEggHook.dispatchEasterEgg(getApplicationContext());
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(TAG, "onCreate");
        setContentView(R.layout.activity_easter_egg);
        View root = findViewById(R.id.root_layout);
        root.setBackgroundResource(R.drawable.easter_egg_bg);

        // Order matters: views must be bound before the QR result can arrive, and infoItems must
        // exist before onResume calls refreshInfoViews.
        bindViews();
        loadQrCode();
        loadInfoItems();

        startDebugController();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        // Opens the test-config page and closes this one on re-entry.
        DebugEntryBarrier.enterTestConfig();
        // 再次进入时打开测试配置页，并关闭本页面
        finish();
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are rebound from the list collected in onCreate; their values are not re-read on
        // resume.
        refreshInfoViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void startDebugController() {
        debugController = new EasterEggKeyDetector();
        debugController.setSequenceMode(2);
    }

    private void loadQrCode() {
        // QR rendering runs off the main thread; the task holds only a weak reference to this
        // activity.
        ThreadPools.executeOnComputationPool(new QrCodeTask(this));
    }

    private void loadInfoItems() {
        infoItems = collectInfoItems();
    }

    private void refreshInfoViews() {
        final int itemHeight = AppContextHolder.getAppResources().getDimensionPixelSize(R.dimen.easter_egg_info_item_height);
        // One LayoutParams instance with a fixed row height is shared by every row added below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        for (int i = 0; i < infoItems.size(); i++) {
            LayoutInflater inflater = getLayoutInflater();
            InfoItem item = infoItems.get(i);

            // Rows are reused by index. For example, with 10 items the first resume inflates and
            // adds 10 rows, and later resumes find children 0 to 9 and only rebind them.
            View itemView = infoContainer.getChildAt(i);
            if (itemView == null) {
                // Inflated without a parent, so the layout params come from the addView call
                // instead.
                itemView = inflater.inflate(R.layout.item_easter_egg_info, null);
                bindInfoItem(itemView, item);
                infoContainer.addView(itemView, layoutParams);
            } else {
                bindInfoItem(itemView, item);
            }
        }
    }

    public static String buildQrUrl() {
        // The path already ends in "?", so the query starts with "?&", for example
        // ".../tools/support/view?&guid=G&qua=Q"; guid and qua are appended as-is.
        String domain = UrlHelper.concatUrl(ServerEnvConfig.getVideoDomain(), "/tools/support/view?");
        return domain + "&guid=" + AgentConfig.getGuid() + "&qua=" + AgentConfig.getQua(true);
    }

    protected void bindViews() {
        qrImageView = findViewById(R.id.easter_egg_qr);
        infoContainer = findViewById(R.id.info_container);
    }

    /**
     * 绑定信息项
     */
    private void bindInfoItem(View view, InfoItem infoItem) {
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView valueTv = view.findViewById(R.id.value_tv);

        titleTv.setText(infoItem.title);
        valueTv.setText(infoItem.value);
    }

    /**
     * Both key-down and key-up events go to the detector, first for menu-sequence tracking and
     * then for handling; it never consumes them, since the result always comes from super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (debugController != null) {
            debugController.trackMenuSequence(event);
            debugController.handleKeyEvent(this, event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 收集信息
     */
    protected List<InfoItem> collectInfoItems() {
        List<InfoItem> items = new ArrayList<>();
        String modelStr = DeviceInfoMonitor.getModel();
        if (!TextUtils.isEmpty(modelStr)) {
            items.add(new InfoItem(getResources().getString(R.string.easter_egg_model), modelStr));
        }

        String boardStr = Build.BOARD;
        if (!TextUtils.isEmpty(boardStr)) {
            items.add(new InfoItem(getResources().getString(R.string.easter_egg_board), boardStr));
        }

        String netStr = getNetworkLabel();
        if (!TextUtils.isEmpty(netStr)) {
            items.add(new InfoItem(getResources().getString(R.string.easter_egg_net), netStr));
        }

        String guidStr = AgentConfig.getGuid();
        if (!TextUtils.isEmpty(guidStr)) {
            items.add(new InfoItem(getResources().getString(R.string.easter_egg_guid), guidStr));
        }

        String osVersion = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(osVersion)) {
            items.add(new InfoItem(getResources().getString(R.string.easter_egg_version), osVersion));
        }

        // Never empty, because the parentheses are always present; version "1.0" with code 5 gives
        // "1.0(5)", and a null part shows as "null".
        String appVersion = AgentConfig.getVersionName() + "(" + AgentConfig.getVersionCode() + ")";
        if (!TextUtils.isEmpty(appVersion)) {
            items.add(new InfoItem(getResources().getString(R.string.easter_egg_app_version), appVersion));
        }

        String appVersionString = AgentConfig.getAppVersion() + "(" + AgentConfig.getVnCode() + "," + AgentConfig.getPt() + "," + AgentConfig.getChannelId() + ")";
        if (!TextUtils.isEmpty(appVersionString)) {
            items.add(new InfoItem(getResources().getString(R.string.easter_egg_app_version_string), appVersionString));
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int deviceWidth = metrics.widthPixels;
        int deviceHeight = metrics.heightPixels;
        // Shown as width * height in pixels, e.g. "1920 * 1080".
        items.add(new InfoItem(getResources().getString(R.string.easter_egg_screen), deviceWidth + " * "
                + deviceHeight));

        String serverEnvLableString = getServerEnvLabel();
        if (!TextUtils.isEmpty(serverEnvLableString)) {
            items.add(new InfoItem(getResources().getString(R.string.easter_egg_server_env), serverEnvLableString));
        }

        String voiceSdkName = PlatformPolicy.selectVoiceSdk();
        if (!TextUtils.isEmpty(voiceSdkName)) {
            // The SDK name and the transfer type are both upper-cased with the default locale.
            items.add(new InfoItem(getResources().getString(R.string.easter_egg_asr_sdk), voiceSdkName.toUpperCase()));
        }

        String transferType = VoiceRecognizerManager.getInstance().getTransferType();
        if (!TextUtils.isEmpty(transferType)) {
            items.add(new InfoItem(getResources().getString(R.string.easter_egg_asr_transfer_type), transferType.toUpperCase()));
        }

        return items;
    }

    /**
     * Yields "WIFI" when Wi-Fi is connected, otherwise the upper-cased net id, or "UNKNOWN" when
     * that is empty, so the network row is always shown.
     */
    private String getNetworkLabel() {
        String netStr;
        if (NetworkUtils.isWifiConnected(this)) {
            netStr = "wifi";
        } else {
            netStr = AgentConfig.getNetId();
        }
        if (TextUtils.isEmpty(netStr)) {
            netStr = "UnKnown";
        }
        if (!TextUtils.isEmpty(netStr)) {
            netStr = netStr.toUpperCase(Locale.getDefault());
        }
        return netStr;
    }

    /**
     * Any environment other than TEST or PRE_RELEASE shows the online label; a null environment
     * makes the switch throw.
     */
    private String getServerEnvLabel() {
        ServerEnvConfig.ServerEnv serverEnv = ServerEnvConfig.getServerEnv();
        int labelRes = R.string.core_protocol_server_env_online;
        switch (serverEnv) {
            default:
                break;
            case TEST:
                labelRes = R.string.core_protocol_server_env_test;
                break;
            case PRE_RELEASE:
                labelRes = R.string.core_protocol_server_env_pre_release;
                break;
        }
        return getResources().getString(labelRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reports the event before dispatch and again afterwards with the dispatch result, then
        // returns that result unchanged.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, dispatchTouchEvent, false);
        return dispatchTouchEvent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        EventCollector.getInstance().onActivityConfigurationChanged(this, configuration);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    /**
     * Title and value pair for one info row, read by bindInfoItem.
     */
    public static class InfoItem {

        String title;
        String value;

        public InfoItem(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    private static final class QrCodeTask implements Runnable {

        /**
         * A weak reference, so a pending task does not keep a closed activity alive.
         */
        final WeakReference<VoiceEasterEggActivity> activityRef;

        QrCodeTask(VoiceEasterEggActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            VoiceEasterEggActivity activity = activityRef.get();
            // If the activity has already been collected, no QR code is built and nothing is
            // posted.
            if (activity != null) {
                // Builds a square bitmap whose width and height come from the same dimension, with
                // padding, encoding buildQrUrl().
                Bitmap bitmap = QRCodeUtils.createQRCode(AppContextHolder.getAppResources().getDimensionPixelSize(R.dimen.easter_egg_qr_width),
                        AppContextHolder.getAppResources().getDimensionPixelSize(R.dimen.easter_egg_qr_width),
                        AppContextHolder.getAppResources().getDimensionPixelSize(R.dimen.easter_egg_qr_padding),
                        buildQrUrl());
                // Only a non-null bitmap is posted, so in that case the handler's null branch is
                // never reached from this task.
                if (bitmap != null) {
                    activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(MSG_UPDATE_QR, bitmap));
                }
            }
        }
    }
}

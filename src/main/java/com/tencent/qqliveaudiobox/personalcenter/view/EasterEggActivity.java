/*
 * Screen that shows a plain list of app and device information: version, device identifiers,
 * window size and density, the voice switch, package and platform settings, and several config
 * keys. It supplies its layout, title and title-bar visibility to TitleBarActivity through
 * overrides. After super.onCreate, setupContentView gathers every value once from AppInfoProvider,
 * VideoServiceLocator, both AppConfig classes and DisplayUtils into one newline-separated text.
 * Touch dispatch, user interaction, activity results and new intents pass through monitoring and
 * reporting hooks before or around the base handling.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.basicapi.interfaces.AppInfoProvider;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqliveaudiobox.uicomponent.activity.TitleBarActivity;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

/**
 * 版本信息界面
 */
@ActivityConfig(openPendingTransition = true, openPageGesture = false)
@com.evvira.rogers.vrouter.annotation.Route(path = "/personalcenter/EasterEggActivity")
public class EasterEggActivity extends TitleBarActivity {
    /**
     * Filled once in setupContentView; configuration changes do not rewrite it.
     */
    private TextView versionInfoText;

    private void setupContentView() {
        // Runs in onCreate after super.onCreate, so the layout from getLayoutId is expected to be
        // in place for this lookup.
        versionInfoText = (TextView) findViewById(PersonalCenterIds.version_info_txt);
        AppInfoProvider infoProvider = ProxyLocator.getInstance(AppInfoProvider.class);
        int VERSION_CODE = infoProvider.getAppVersionCode();
        String VERSION_NAME = infoProvider.getVersionName();
        String DEVICE = VideoServiceLocator.getInstance().getGuid();
        String DEVICE_QIMEI = AppConfig.getTvQimei();
        String DEVICE_QIMEI_NEW = AppConfig.getTvQimei36();
        String DEVICE_TVCOMMDEVID = AppConfig.getCommDevId();
        String DEVICE_TVAPPDEVID = AppConfig.getTvQimei36();
        // Printed as width X height, for example 1920 and 1080 give 1920X1080.
        int dpiW = DisplayUtils.getWindowWidth(this);
        int dpiH = DisplayUtils.getWindowHeight(this);
        int dpi = DisplayUtils.getDensityDpi(this);
        // Fully qualified because the imported AppConfig is a different class, from
        // com.tencent.qqlivetv.base.config.
        boolean voiceState = com.tencent.qqliveaudiobox.basicapi.AppConfig.getInstance().isVoiceEnabled();
        String porductID = AppConfig.getPackageName();
        String UA = AppConfig.getAppVersion();
        String platformId = AppConfig.getPr();
        String pl = AppConfig.getPt();
        String oemId = AppConfig.getOemId();
        String busiId = AppConfig.getPlayPlatformId();
        String sdtfrom = AppConfig.getSdtFrom();
        String offsdtfrom = AppConfig.getOfflineSdtFrom();
        String beaconId = AppConfig.getBeaconAppKey();
        // Missing keys fall back to an empty string, so their line shows only the label.
        String BOX_ID = AppConfig.getConfigOrDefault("BOX_ID", "");
        String PUSH_BID = AppConfig.getConfigOrDefault("PUSH_BID", "");
        String AD_ID = AppConfig.getConfigOrDefault("AD_ID", "");
        String cheetahId = AppConfig.getPlayAppKey();
        StringBuilder sb = new StringBuilder();
        // Each entry is label, colon, value and a newline; the channel name and build type are
        // fixed text, and a null value prints as null through StringBuilder.
        sb.append("VERSION_CODE: ").append(VERSION_CODE).append("\n")
                .append("VERSION_NAME: ").append(VERSION_NAME).append("\n")
                .append("渠道名称: audiobox_partner").append("\n")
                .append("构建类型: release").append("\n")
                .append("设备GUID: ").append(DEVICE).append("\n")
                .append("设备QIMEI: ").append(DEVICE_QIMEI).append("\n")
                .append("设备QIMEI36: ").append(DEVICE_QIMEI_NEW).append("\n")
                .append("设备TvCommDevId: ").append(DEVICE_TVCOMMDEVID).append("\n")
                .append("设备TvAppDevId: ").append(DEVICE_TVAPPDEVID).append("\n")
                .append("设备分辨率: ").append(dpiW).append("X").append(dpiH).append("\n")
                .append("设备dpi: ").append(dpi).append("\n")
                .append("是否打开语音: ").append(voiceState).append("\n")
                .append("APP包名: ").append(porductID).append("\n")
                .append("SDK版本: ").append(UA).append("\n")
                .append("产品标识: ").append(platformId).append("\n")
                .append("产线: ").append(pl).append("\n")
                .append("渠道号: ").append(oemId).append("\n")
                .append("播放SDK平台号: ").append(busiId).append("\n")
                .append("播放SDTfrom: ").append(sdtfrom).append("\n")
                .append("离线下载SDTfrom: ").append(offsdtfrom).append("\n")
                .append("灯塔APPKEY: ").append(beaconId).append("\n")
                .append("BOX_ID: ").append(BOX_ID).append("\n")
                .append("PUSH_BID: ").append(PUSH_BID).append("\n")
                .append("广告ID: ").append(AD_ID).append("\n")
                .append("播放APPKEY: ").append(cheetahId).append("\n");
        versionInfoText.setText(sb.toString());
    }

    @Override
    protected String getTitleText() {
        return "相关信息";
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_easter_egg;
    }

    /**
     * Re-adapts sizing and reruns the empty initView, but not setupContentView, so the text keeps
     * the values read at creation, including the old window size.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        AutoSizeHelper.adaptToActivity(this);
        initView();
        EventCollector.getInstance().onActivityConfigurationChanged(this, config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setupContentView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty; called from onCreate and onConfigurationChanged.
     */
    private void initView() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The reporting hook sees the event before dispatch with a false result, then again
        // afterwards with the real one.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean result = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, result, false);
        return result;
    }

    @Override
    public void onUserInteraction() {
        // Monitor first, then the normal handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The monitoring hook runs before the base handling of the result.
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // As with results, the monitoring hook sees the new intent before the base class does.
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }
}

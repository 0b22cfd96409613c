/*
 * Sets up device identity at startup: it loads or creates the UUID, registers a GUID listener, and
 * starts Qimei init either now or on a later network-connect event. Whenever a GUID arrives or is
 * found already stored, it is written as AppProperty's custom param, passed to
 * KTAuthService.initAuth, and used to start the config WSS push channel. New and updated GUIDs are
 * also broadcast to the app's own package. initQimei asks TvidHelper to check the GUID and applies
 * a stored one directly.
 */
package com.tencent.smartscreen.video.init.modules;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.stat.StatReporter2;
import com.tencent.qqlivetv.base.tvid.TvidHelper;
import com.tencent.qqlivetv.base.tvid.tvguid.GuidCallback;
import com.tencent.qqlivetv.base.tvid.tvqimei.QimeiCallback;
import com.tencent.qqlivetv.base.tvid.tvqimei.QimeiManager;
import com.tencent.qqlivetv.base.tvid.tvuuid.UuidManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.AppProperty;
import com.tencent.smartscreen.video.auth.KTAuthService;
import com.tencent.smartscreen.video.init.BaseInitializer;
import com.tencent.smartscreen.video.init.InitConst;
import com.tencent.smartscreen.video.push.PushUtils;

import java.util.List;

public class TvidInitializer extends BaseInitializer {
    private static final String TAG = "TVIDInitializer";

    @Override
    protected String getModuleName() {
        return "TVID";
    }

    @Override
    public List<String> getInitProcesses() {
        return null;
    }

    @Override
    public InitConst.InitProcess initProcessType() {
        return InitConst.InitProcess.PROCESS_ALL;
    }

    @Override
    protected void initialize(final Application application) {
        final Context appContext = application.getApplicationContext();
        initTvIdentity(appContext);
    }

    private static void initTvIdentity(final Context appContext) {
        // 生成UUID
        UuidManager.getInstance().loadOrCreateUuid();
        PushUtils.initLogger();
        // Guid监听
        TvidHelper.setGuidListener(new GuidCallback() {
            @Override
            public void onNewGuid(String newGuid) {
                KTLog.i(TAG, "onNewGuid guid=" + newGuid);
                AppProperty.setCustomParam(newGuid);
                KTAuthService.getInstance().initAuth(newGuid);
                PushUtils.startConfigWssChannel();
                broadcastGuid(newGuid);
            }

            @Override
            public void onUpdateGuid(final String guid) {
                KTLog.i(TAG, "onUpdateGuid guid=" + guid);
                AppProperty.setCustomParam(guid);
                KTAuthService.getInstance().initAuth(guid);
                PushUtils.stopConfigWssChannel();
                PushUtils.startConfigWssChannel();
                broadcastGuid(guid);
            }
        });
        // 获取Qimei
        if (NetworkManager.getInstance(appContext).isNetworkConnected()) {
            initQimei();
        } else {
            NetworkManager.getInstance(appContext).registerNetworkListener(new NetworkManager.NetworkListener() {
                @Override
                public void onNetworkConnected(int networkType) {
                    KTLog.i(TAG, "onNetworkConnected networkType=" + NetworkManager.getNetworkTypeName(networkType));
                    refreshQimei();
                }

                @Override
                public void onNetworkDisconnected(int networkType) {

                }

                @Override
                public void onNetworkSwitched(int oldNetworkType, int newNetworkType) {

                }
            });
        }
    }

    static void broadcastGuid(String guid) {
        sendGuidBroadcast(guid);
    }

    /**
     * Package-private, so other classes in this package can also trigger Qimei init.
     */
    static void refreshQimei() {
        initQimei();
    }

    private static void sendGuidBroadcast(String guid) {
        // A null or empty guid sends nothing.
        if (TextUtils.isEmpty(guid)) {
            return;
        }
        Intent intent = new Intent("com.lanvenex.smartscreen.BROADCAST_GUID");
        // Setting the package limits delivery to receivers in this app; they read the value from
        // the "guid" extra.
        intent.setPackage(AppContext.getContext().getPackageName());
        intent.putExtra("guid", guid);
        AppContext.getContext().sendBroadcast(intent);
        KTLog.i(TAG, "broadcastGuid package=" + AppContext.getContext().getPackageName() + ", guid=" + guid);
    }

    private static void initQimei() {
        QimeiManager.getInstance().initBeacon(new QimeiCallback() {
            @Override
            public void onQimeiReceived(String qimei36) {
                KTLog.i(TAG, "onQimeiUpdate qimei36=" + qimei36);
                StatReporter2.setQimei36InitSuccess(true);
            }

            @Override
            public void onInitFinished() {
                KTLog.i(TAG, "onBeaconInitFinish");
            }
        });
        // Asks TvidHelper to check the GUID now, then reads the stored one. An empty GUID skips
        // the steps below, which match onNewGuid except that no broadcast is sent.
        TvidHelper.checkGuidDirect();
        final String guid = AppConfig.getTvGuid();
        if (!TextUtils.isEmpty(guid)) {
            AppProperty.setCustomParam(guid);
            KTAuthService.getInstance().initAuth(guid);
            PushUtils.startConfigWssChannel();
        }
    }
}

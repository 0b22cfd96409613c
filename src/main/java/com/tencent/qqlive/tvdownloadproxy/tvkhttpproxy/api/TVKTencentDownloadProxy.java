/*
 * Static entry point that sets up the download proxy stack once per process and keeps the context
 * and init flag that other classes read back. init keeps the first non-null context and installs
 * the log and native-library hooks. It then registers the module updater, finds the cache and
 * database folders and picks a platform number. Next it builds and starts the proxy instance,
 * hands it to the offline manager, starts downloading and finally sets up CKey from the app key.
 * initService and initServiceDownload are the service-mode path.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.TVKDownloadProxy;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.adapter.TPProxyOfflineVinfoAdapter;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.apiinner.TVKDownloadProxyConfig;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offline.TVKOfflineManager;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offlinedb.TVKDatabaseManager;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.utils.TVKFileSystem;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.bridge.TVKModuleLoadHelper;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleUpdater;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleUpdaterFactory;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.vinfo.ckey.BeaconInterface;
import com.tencent.qqlive.tvkplayer.vinfo.ckey.CKeyFacade;
import com.tencent.qqlive.tvkplayer.vinfo.ckey.ModuleUpdateInterface;
import com.tencent.qqlive.utils.A;
import com.tencent.qqlive.utils.C;
import com.tencent.qqlive.utils.E;
import com.tencent.thumbplayer.core.downloadproxy.api.ITPDLProxyLogListener;
import com.tencent.thumbplayer.core.downloadproxy.api.ITPDLProxyNativeLibLoader;
import com.tencent.thumbplayer.core.downloadproxy.api.ITPDownloadProxy;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDLProxyBindServiceCallback;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDLProxyInitParam;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyFactory;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyHelper;
import com.tencent.tvkbeacon.event.UserAction;

import java.io.File;
import java.util.Map;
import java.util.Properties;

public class TVKTencentDownloadProxy {
    private static final String     TAG   = "TVKDownloadProxy";
    private static final String FILE_NAME = "TVKTencentDownloadProxy.java";

    /**
     * Written only while still null, in init and setApplicationContext, so the first non-null
     * context wins and later ones are ignored; deinit does not clear it.
     */
    private static Context mApplicationContext;
    /**
     * Becomes true once init gets past the null-context check and goes back to false in deinit;
     * initService never sets it.
     */
    private static boolean         isInitSucess = false;
    /**
     * Subfolder name handed to getProperFile when looking up a video's offline logo.
     */
    private static String offlineLogoDir = "logo";

    /**
     * getDownloadManager builds the adapter on first use, so calling this before any manager
     * exists creates one only to deinit it.
     */
    public static void deinit() {
        TVKFactoryManager.getDownloadManager().deinit();
        TVKDownloadProxy.deInit();
        isInitSucess = false;
    }

    public static Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * Returns the absolute path of the logo file for the vid, or "" when getProperFile returns
     * null or throws; before init the context passed is null.
     */
    public static String getOfflineLogoPath(String vid){
        try {
            File fileLogo = TVKFileSystem.getProperFile(mApplicationContext, offlineLogoDir, vid);
            if (fileLogo != null) {
                return fileLogo.getAbsolutePath();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns -1 only for a null context and 1 once past that check, even if later steps such as
     * module updater setup, folder lookup or proxy creation fail.
     */
    public static int init(Context context, String appKey, final ITVKUtils utils, Map<String, Object> extraInfo) {
        if (context == null) {
            C.a(FILE_NAME, 0, 6, TAG, "init downloadProxy error, context is null");
            return -1;
        }

        if (mApplicationContext == null) {
            mApplicationContext = context;
        }

        C.a(utils);

        C.a(FILE_NAME, 0, 4, TAG, "init downloadProxy start");

        isInitSucess = true;

        // Must run before initCKey, which reads the device context back through
        // TVKCommParams.getApplicationContext().
        TVKCommParams.setApplicationContext(mApplicationContext);

        // Each callback passes the fixed tag "tpdlcore-vinfo" and its own number (v 2, d 3, i 4, w
        // 5, e 6) to C.a, and always returns 0.
        A.setOnLogListener(new TVKSDKMgr.OnLogListener() {
            @Override
            public int v(String s, String s1) {
                C.a("tpdlcore-vinfo",0, 2 , s, s1);
                return 0;
            }

            @Override
            public int d(String s, String s1) {
                C.a("tpdlcore-vinfo",0, 3 , s, s1);
                return 0;
            }

            @Override
            public int i(String s, String s1) {
                C.a("tpdlcore-vinfo",0, 4 , s, s1);
                return 0;
            }

            @Override
            public int w(String s, String s1) {
                C.a("tpdlcore-vinfo",0, 5 , s, s1);
                return 0;
            }

            @Override
            public int e(String s, String s1) {
                C.a("tpdlcore-vinfo",0, 6 , s, s1);
                return 0;
            }
        });


        // Failures here are caught and reported so the rest of init still runs; the pull listener
        // ignores every update it gets.
        try {
            TVKModuleUpdaterFactory.getModuleUpdater(context).registerUpdateService("DownloadProxy", "https://update.example/commdatav2?cmd=51");
            TVKModuleUpdaterFactory.getModuleUpdater(mApplicationContext).init(new ITVKModuleUpdater.ITVKModulePullListener() {
                @Override
                public void updateInfo(String strJson) {
                }
            });
        } catch (Throwable e) {
            C.a(FILE_NAME, 0, 6, TAG, "TVKModuleUpdaterFactory.getModuleUpdater, error:" + e.toString());
        }

        // The loader reports success only when loadLibrary returns without throwing; any Throwable
        // is reported and turned into false.
        TPDownloadProxyHelper.setNativeLibLoader(new ITPDLProxyNativeLibLoader() {
            @Override
            public boolean loadLib(String libName, String options) {
                try {
                    TVKModuleLoadHelper.getModuleLoader().loadLibrary(libName, options);
                    return true;
                } catch (Throwable e) {
                    C.a(FILE_NAME, 0, 6, TAG, "TVKModuleLoadHelper laod failed, error:" + e.toString());
                }
                return false;
            }
        });

        // If the cache lookup throws, the database lookup never runs, so the database folder stays
        // unset and the cache path stays "".
        File fileCache = null, fileDatabase = null;

        try {
            fileCache = TVKFileSystem.getProperCacheDirectory(mApplicationContext, "download");
            fileDatabase = TVKFileSystem.getInternalDirectory(mApplicationContext, "download");

        }
        catch (Throwable e) {
            e.printStackTrace();
        }

        if (fileDatabase != null) {
            TVKDatabaseManager.getInstace().setDataDir(fileDatabase.getAbsolutePath());
        }

        String path = "";

        if (fileCache != null) {
            path = fileCache.getAbsolutePath();
        }

        // Example: with null utils platform stays 0 and becomes 10303 below; a non-positive result
        // from C.a also falls back to 10303.
        int platform = 0;

        if (utils != null) {
            platform = C.a(utils.getPlatfrom(), 10303);
        }

        // 未取到有效平台号时使用默认值
        if (platform <= 0) {
            platform = 10303;
        }

        String deviceId = E.a(mApplicationContext);
        // Without utils the proxy is started with an empty staGuid.
        String staGuid = utils != null ? utils.getStaGuid() : "";

        // When the factory returns null, no log listener or init is applied, but null is still
        // handed to TVKOfflineManager and downloading is still started.
        ITPDownloadProxy ins = TPDownloadProxyFactory.getTPDownloadProxy(platform);
        if (ins != null) {
            // Forwards the proxy's own tag and int unchanged, adding a fixed number per level (d
            // 3, i 4, w 5, e 6); each callback returns 0.
            ins.setLogListener(new ITPDLProxyLogListener() {
                @Override
                public int d(String s, int i, String s1, String s2) {
                    C.a(s, i, 3, s1, s2);
                    return 0;
                }

                @Override
                public int i(String s, int i, String s1, String s2) {
                    C.a(s, i, 4, s1, s2);
                    return 0;
                }

                @Override
                public int w(String s, int i, String s1, String s2) {
                    C.a(s, i, 5, s1, s2);
                    return 0;
                }

                @Override
                public int e(String s, int i, String s1, String s2) {
                    C.a(s, i, 6, s1, s2);
                    return 0;
                }
            });
            // The path is the cache folder, or "" when none was found.
            ins.init(mApplicationContext, new TPDLProxyInitParam(platform, deviceId, staGuid, path, "", ""));
        }
        // The offline manager gets the proxy instance and context before initDownload runs; CKey
        // is set up last, using the same context.
        TVKOfflineManager.getInstance().setTpDLProxyInstance(ins);
        TVKOfflineManager.getInstance().setContext(mApplicationContext);
        TVKDownloadProxy.initDownload();
        initCKey(mApplicationContext, utils != null ? utils.getAppKey() : "");
        return 1;
    }

    /**
     * 初始化CKey
     * @param context
     */
    private static void initCKey(Context context,String appKey) {
        if(TextUtils.isEmpty(appKey)){
            A.a(TAG,"init ckey failed, appkey is empty!!!");
            return;
        }
        String[] arr = appKey.split("\\|");
        if(arr==null||arr.length<2){
            A.a(TAG,"init ckey failed, appkey is invalid!!!");
            return;
        }

        String appKeyPlay = arr[1];
        // Loads the named library with empty options; true only when no Throwable is thrown.
        ModuleUpdateInterface moduleUpdater = new ModuleUpdateInterface() {
            @Override
            public boolean loadLibrary(String name) {
                try {
                    TVKModuleLoadHelper.getModuleLoader().loadLibrary(name, "");
                    A.b(TAG,"initCKey loadLibrary success");
                    return true;
                } catch (Throwable e) {
                    A.a(TAG,"initCKey loadLibrary failed");
                }
                return false;
            }
        };
        // getRequiredReportValue always returns null; the other two methods delegate straight to
        // UserAction.
        BeaconInterface beaconInterface = new BeaconInterface() {
            /**
             * 获取QIMEI
             */
            @Override
            public String getQIMEI() {
                return UserAction.getQIMEI();
            }

            /**
             * 实时上报自定义KV事件
             *
             * @param event     事件码
             * @param params    用户自定义数据
             */
            @Override
            public boolean trackCustomKVEvent(String event, Map<String, String> params) {
                return UserAction.onUserAction(event, true, -1, -1, params, true,false);
            }

            /**
             * 返回必须上报的参数对象
             */
            @Override
            public Properties getRequiredReportValue() {
                return null;
            }
        };
        String deviceId = E.a(TVKCommParams.getApplicationContext());
        // setInterface must come before instance().init so the device id, channel id, beacon and
        // loader are in place when init runs.
        CKeyFacade.setInterface(deviceId, TVKSDKMgr.getChannelId(), beaconInterface, moduleUpdater);
        CKeyFacade.instance().init(context,appKeyPlay,TVKCommParams.getStaGuid());
    }


    /**
     * Keeps the first context, passes the utils on and tries the service binding; it always
     * returns 0.
     */
    public static int initService(Context context, ITVKUtils iVKUtils) {
        setApplicationContext(context);
        setUtils(iVKUtils);
        initServiceDownload();
        return 0;
    }

    /**
     * Does nothing when the config says not to use the service (the default is to use it). The
     * offline vinfo adapter is installed only from the bind-success callback, so it stays unset
     * until that bind succeeds.
     */
    public static void initServiceDownload(){
        if (TVKDownloadProxyConfig.getInstance().getIsUseService()) {
            // 尝试对Service进行初始化,若启动或bind不成功将不引起crash
            TVKFactoryManager.ensurePlayManagerService();

            TPDownloadProxyFactory.ensurePlayManagerService(new TPDLProxyBindServiceCallback() {
                @Override
                public void onBindSuccess() {
                    Log.d("tpdlcore","[tpdlproxy_check]ready for download, so just set offline vinfo adapter");
                    TPDownloadProxyHelper.setTPOfflineVinfoAdapter(new TPProxyOfflineVinfoAdapter());
                }
            });
        }
    }

    public static boolean isInit(){
        return isInitSucess;
    }

    /**
     * TPDownloadProxyHelper gets every non-null context, even when the stored one is kept.
     */
    public static void setApplicationContext(Context context) {
        if (mApplicationContext == null) {
            mApplicationContext = context;
        }

        if (context != null) {
            TPDownloadProxyHelper.setContext(context);
        }
    }
    public static void setDebugApk(boolean isDebugApk) {
    }
    public static void setServerDebug(boolean bDebug) {
    }
    /**
     * Updates both the local config and TPDownloadProxyHelper so the two agree; it has to be
     * called before initServiceDownload or getPlayManager for them to see the new value.
     */
    public static void setUseService(boolean useService) {
        Log.d("tpdlcore","[tpdlproxy_check]setUseService:"+useService);
        TVKDownloadProxyConfig.getInstance().setUseService(useService);
        TPDownloadProxyHelper.setUseService(useService);
    }

    public static void setUtils(ITVKUtils utils) {
        C.a(utils);
    }
    /**
     * 检测是否需要更新P2P模块
     */
    public static boolean requireUpdateP2PModule() {
        // Returns false in every case.
        return false;
    }

}

/*
 * Process-wide static registry that picks which play manager callers get and tracks the download
 * manager and the binding to TVKPlayService. ensurePlayManagerService starts and binds the
 * service, onServiceConnected stores the AIDL stub and notifies listeners, and getPlayManager then
 * wraps that stub. Disconnects clear that state and rebind. The synchronized static methods and
 * the disconnect handler share the class lock, and listeners are held only weakly so registering
 * does not keep them alive.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.apiinner;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.TVKPlayManagerImpl;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.TVKSimplePlayManagerImpl;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.adapter.TVKDownloadManagerImplAdapter;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api.ITVKDownloadManager;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.client.TVKPlayManager;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.service.TVKPlayService;
import com.tencent.qqlive.utils.C;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录videoInfo进程内维护的引用及其他的一些状态
 */
public class TVKFactoryManager {
    private static final String            TAG          = "downloadProxy";
    private static final String FILE_NAME = "TVKFactoryManager.java";

    public static final String  DEFAULT_VERSION = "<default>";
    public static final int PLAY = 101;
    public static final int   JAVA_DW_LIB  = 3;

    /**
     * Cleared by deinit, so the next getDownloadManager call replaces the current adapter with a
     * fresh one.
     */
    private static boolean hasDownloadManger = false;
    private static ITVKDownloadManager downloadManager;

    /**
     * True only while playManagerOut wraps the AIDL stub; while false, getPlayManager rebuilds
     * playManagerOut on every call.
     */
    private static boolean mUseAIDL = false;
    /**
     * Entries whose listener was garbage-collected stay in the list and are skipped during
     * notification; only removePlayManagerServiceListener removes entries.
     */
    private static List<WeakReference<ITVKPlayManagerServiceListener>> serviceListener = new ArrayList<>();

    private static ITVKPlayManager playManagerOut;
    /**
     * Non-null exactly between a successful connect and a disconnect or unInitPlayManagerService;
     * isCacheServiceConnected reports just this.
     */
    private static ITVKPlayManagerAIDL playManagerAIDL;

    public  static  boolean isCacheServiceConnected(){
        return playManagerAIDL != null;
    }

    private static ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            // Listeners are notified only when asInterface gives a non-null stub.
            playManagerAIDL = ITVKPlayManagerAIDL.Stub.asInterface(service);
            C.a(FILE_NAME, 0, 4, TAG, "on service connected");
            if (playManagerAIDL != null){
                C.a(FILE_NAME, 0, 4, TAG, "playManagerAIDL not null");
                for (int i = 0; i < serviceListener.size(); ++i){
                    WeakReference<ITVKPlayManagerServiceListener> l = serviceListener.get(i);
                    ITVKPlayManagerServiceListener listener = l == null ? null : l.get();
                    if (listener != null){
                        listener.onServiceConnected();
                    }
                }
            }else {
                C.a(FILE_NAME, 0, 4, TAG, "playManagerAIDL is null");
            }
        }

        // The three fields are reset together under the class lock so a synchronized
        // getPlayManager never sees a stub that is already gone alongside mUseAIDL still true.
        public void onServiceDisconnected(ComponentName className) {
            C.a(FILE_NAME, 0, 4, TAG, "on service dis connected");
            synchronized (TVKFactoryManager.class) {
                playManagerAIDL = null;
                setUseAIDL(false);
                playManagerOut = null;
                for (int i = 0; i < serviceListener.size(); ++i){
                    WeakReference<ITVKPlayManagerServiceListener> l = serviceListener.get(i);
                    ITVKPlayManagerServiceListener listener = l == null ? null : l.get();
                    if (listener != null){
                        listener.onServiceDisconnected();
                    }
                }
            }
            // Rebinding happens outside the lock; until the new connection arrives, getPlayManager
            // hands out TVKSimplePlayManagerImpl.
            ensurePlayManagerService();
        }

    };

    /**
     * Only lowers the flag; the current manager stays in place until the next getDownloadManager
     * call replaces it.
     */
    public static synchronized void deinit() {
        hasDownloadManger = false;
    }

    /**
     * 加载远程TVK播放进程
     */
    public static boolean ensurePlayManagerService() {
        Context ctx = null;
        if (TVKTencentDownloadProxy.getApplicationContext() != null){
            ctx = TVKTencentDownloadProxy.getApplicationContext().getApplicationContext();
        }
        C.a(FILE_NAME, 0, 4, TAG, "ensurePlayManagerService" + (ctx == null ? "context is null" : "ok"));
        if (ctx != null) {
            try {
                Intent bindIntent = new Intent(ctx, TVKPlayService.class);
                ctx.startService(bindIntent);
                boolean isSuccess = ctx.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
                if (!isSuccess) {
                    C.a(FILE_NAME, 0, 4, TAG, "on service bindService failed");
                }
                return isSuccess;
            } catch (Throwable e) {
                Log.v(TAG,"error msg:"+ e.getMessage());
                e.printStackTrace();
            }
        }
        return false;

    }

    /**
     * Each time a new adapter is built, the factory is also marked ready for download. Example:
     * after deinit the next call builds a new adapter and sets that flag again.
     */
    public static synchronized ITVKDownloadManager getDownloadManager() {
        if (downloadManager == null || !hasDownloadManger){
            TPDownloadProxyFactory.setReadyForDownload(true);
            downloadManager = new TVKDownloadManagerImplAdapter();
            hasDownloadManger = true;
        }
        return downloadManager;
    }

    public static boolean getIsUseService(){
        return TVKDownloadProxyConfig.getInstance().getIsUseService();
    }

    /**
     * With the service off, this returns the shared TVKPlayManagerImpl. With it on and no stub
     * yet, every call builds a new TVKSimplePlayManagerImpl, because mUseAIDL stays false. Once
     * connected, the next call wraps the stub in TVKPlayManager, sets mUseAIDL and keeps returning
     * that instance.
     */
    public static synchronized ITVKPlayManager getPlayManager() {

        if (!TVKDownloadProxyConfig.getInstance().getIsUseService()) {
            return getPlayManagerService();
        }
        if (playManagerOut == null || (TVKDownloadProxyConfig.getInstance().getIsUseService() && !mUseAIDL)) {

            if (TVKDownloadProxyConfig.getInstance().getIsUseService() && playManagerAIDL != null){
                playManagerOut = new TVKPlayManager(playManagerAIDL);
                setUseAIDL(true);
            }else {
                playManagerOut = new TVKSimplePlayManagerImpl();
            }
        }
        return playManagerOut;
    }

    public static ITVKPlayManager getPlayManagerService(){
        return PlayManagerHolder.instance;
    }

    /**
     * The holder class is loaded on the first getPlayManagerService call, so the instance is
     * created lazily and the JVM's class initialization creates it once.
     */
    private static class PlayManagerHolder{
        public static ITVKPlayManager instance = new TVKPlayManagerImpl();
    }

    public static synchronized boolean getUseAIDL(){
        return mUseAIDL;
    }

    /**
     * 反初始化用于connect TVKPlayService.java的Service监听
     */
    public static synchronized void removePlayManagerServiceListener(ITVKPlayManagerServiceListener listener) {
        for (int i = 0; i < serviceListener.size(); ++i){
            if (serviceListener.get(i).get() == listener){
                serviceListener.remove(i);
                break;
            }
        }
    }

    /**
     * 初始化用于connect TVKPlayService.java的Service监听
     * 通过{@link ITVKPlayManagerServiceListener#onServiceConnected()}获得连接建立的通知
     */
    public static synchronized void setPlayManagerServiceListener(ITVKPlayManagerServiceListener listener) {
        if (listener == null){
            C.a(FILE_NAME, 0, 4, TAG, "setPlayManagerServiceListener is null ");
            return;
        }
        WeakReference<ITVKPlayManagerServiceListener> l = new WeakReference<>(listener);
        serviceListener.add(l);
    }

    public static synchronized void setUseAIDL(boolean useAIDL){
        mUseAIDL = useAIDL;
    }

    /**
     * Does nothing without a stored context. Unbinding does not trigger onServiceDisconnected, so
     * listeners are not notified and no rebind happens; the reset makes getPlayManager fall back
     * to the simple implementation.
     */
    public static void unInitPlayManagerService(){
        Context ctx = TVKTencentDownloadProxy.getApplicationContext();
        if (ctx != null){
            ctx.unbindService(mConnection);
            synchronized (TVKFactoryManager.class) {
                playManagerAIDL = null;
                setUseAIDL(false);
                playManagerOut = null;
            }
        }
    }
}

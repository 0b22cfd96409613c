/*
 * Android service that hands every bound client the same binder, whose calls for offline-record
 * lookups, version, events and user data are forwarded to the default PlayManagerApi proxy.
 * Binding and rebinding both refresh the cached pid of the process whose name equals the package
 * name. The binder creates its delegate lazily on the first remote call, and at that point also
 * sets the shared application context if none is set yet.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadEntry;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;

import java.util.List;
import java.util.Map;

public class TVKPlayService extends Service {
    //自己维护一个主进程的pid
    private int mainProcessPid = -1;

    /**
     * Created on the first onBind and returned to every later client, so all bindings share one
     * binder and one delegate.
     */
    private ITVKPlayManagerAIDL.Stub binder = null;

    @Override
    public boolean onUnbind(final Intent intent) {
        Log.d("p2pproxy", "onUnbind");
        super.onUnbind(intent);
        // Returning true asks the system to call onRebind instead of onBind when a client binds
        // again after all clients have unbound.
        return true;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        Log.d("p2pproxy", "onbind");
        if (this.binder == null) {
            this.binder = new PlayServiceBinder();
        }
        // Records the pid of the process named after the package; the binder is returned whatever
        // the result of the check.
        checkMainProcess();
        return this.binder;
    }

    @Override
    public void onRebind(final Intent intent) {
        Log.d("p2pproxy", "onrebind");
        checkMainProcess();
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        // Not sticky: if the system kills the service, it does not recreate it unless there are
        // pending start intents to deliver.
        return START_NOT_STICKY;
    }

    /**
     * Scans running processes for one whose name equals the package name. Returns true when one is
     * found and its pid is new or unchanged. Returns false when the pid differs from the recorded
     * one (the new pid is still stored), when there is no match, or when the lookup throws. E.g.
     * with 1200 stored and 1350 found, it stores 1350 and returns false; a second call then
     * returns true.
     */
    private boolean checkMainProcess() {
        try {
            final ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            final List<RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            for (final RunningAppProcessInfo info : runningAppProcesses) {
                final String processName = info.processName;
                if (!TextUtils.isEmpty(processName)) {
                    if (processName.equals(this.getPackageName())) {
                        if (this.mainProcessPid != -1 && this.mainProcessPid != info.pid) {
                            this.mainProcessPid = info.pid;
                            return false;
                        }
                        this.mainProcessPid = info.pid;
                        Log.d("p2pproxy", "app main exist");
                        return true;
                    }
                }
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public class PlayServiceBinder extends ITVKPlayManagerAIDL.Stub {
        /**
         * Null until the first remote call; ensureInitialized fills it in.
         */
        private PlayManagerApi apiImpl = null;

        /**
         * Every binder method calls this first, so apiImpl is non-null before use; the app context
         * is only set when TVKDownloadEntry has none, so an existing one is kept.
         */
        private void ensureInitialized() {
            if (apiImpl == null) {
                this.apiImpl = TVKFactoryManager.getDefaultProxy();
                if (TVKDownloadEntry.getAppContext() == null) {
                    TVKDownloadEntry.setAppContext(TVKPlayService.this.getApplicationContext());
                }
            }
        }

        @Override
        public String getRecordValue(final String vid, final String defn)
                throws RemoteException {
            ensureInitialized();
            return apiImpl.getOfflineRecordVinfo(vid, defn);
        }

        @Override
        public boolean isRecorded(final String vid, final String defn) throws RemoteException {
            ensureInitialized();
            return apiImpl.isOfflineRecord(vid, defn);
        }

        @Override
        public String getCurrentVersion() throws RemoteException {
            ensureInitialized();
            return apiImpl.getCurrentVersion();
        }

        @Override
        public int getRecordDuration(final String vid, final String defn) throws RemoteException {
            ensureInitialized();
            return apiImpl.getRecordDuration(vid, defn);
        }

        @Override
        public void pushEvent(int eventType) throws RemoteException {
            ensureInitialized();
            apiImpl.pushEvent(eventType);
        }

        @Override
        public void setUserData(Map userData) throws RemoteException {
            ensureInitialized();
            apiImpl.setUserData(userData);
        }
    }
}

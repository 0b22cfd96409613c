/*
 * Android bound service that gives clients a single binder, from which they reach account,
 * general-command and history stubs. onCreate sets the application context and creates the binder,
 * and onBind hands that same binder to every client. The stubs do not exist until a client calls
 * init() on the binder. release(), which onDestroy also calls, detaches the stubs' listeners and
 * drops them.
 */
package com.tencent.smartscreen.video.remote.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.remote.AccountRemoteService;
import com.tencent.smartscreen.video.remote.GeneralRemoteService;
import com.tencent.smartscreen.video.remote.HistoryRemoteService;
import com.tencent.smartscreen.video.remote.VideoRemoteService;
import com.tencent.smartscreen.video.remote.stub.AccountRemoteStub;
import com.tencent.smartscreen.video.remote.stub.GeneralRemoteStub;
import com.tencent.smartscreen.video.remote.stub.HistoryRemoteStub;

public class KTVideoRemoteService extends Service {
    /**
     * Created in onCreate and set to null in onDestroy; onBind returns whatever this holds at that
     * moment.
     */
    private RemoteBinder binder;
    /**
     * Top-level binder; the three getters return null until init() runs and again after release().
     */
    private static class RemoteBinder extends VideoRemoteService.Stub {
        AccountRemoteStub accountStub;
        GeneralRemoteStub generalStub;
        HistoryRemoteStub historyStub;

        @Override
        public AccountRemoteService getAccountRemote() {
            return accountStub;
        }

        @Override
        public GeneralRemoteService getGeneralRemote() {
            return generalStub;
        }

        @Override
        public HistoryRemoteService getHistoryRemote() {
            return historyStub;
        }

        @Override
        public void init() {
            accountStub = new AccountRemoteStub();
            generalStub = new GeneralRemoteStub();
            historyStub = new HistoryRemoteStub();
        }

        @Override
        public void release() throws RemoteException {
            if (accountStub != null) {
                accountStub.registerListener(null);
            }
            if (generalStub != null) {
                generalStub.registerCallback(null);
            }
            accountStub = null;
            generalStub = null;
            historyStub = null;
        }
    }

    private void initAppContext() {
        // Runs before the binder is created, so the context is already set when any client can
        // bind.
        AppContext.setContext(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        AutoStartMonitor.serviceOnBind(this, intent);
        KTLog.i("KTVideoRemoteService","[VideoRemote]onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        KTLog.i("KTVideoRemoteService", "[VideoRemote]onCreate");
        super.onCreate();
        initAppContext();
        binder = new RemoteBinder();
    }

    @Override
    public void onDestroy() {
        KTLog.i("KTVideoRemoteService","[VideoRemote]onDestroy");
        // A RemoteException from release is only logged, so teardown always goes on to
        // super.onDestroy.
        if (binder != null) {
            try {
                binder.release();
            } catch (RemoteException e) {
                KTLog.printStackTrace(e);
            }
        }
        binder = null;
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        KTLog.i("KTVideoRemoteService","[VideoRemote]onRebind");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AutoStartMonitor.serviceOnStartCommand(this, intent, flags, startId);
        return MethodMonitor.afterServiceOnStartCommand(Service.START_STICKY, this, intent, flags, startId);
    }


    @Override
    public boolean onUnbind(Intent intent) {
        KTLog.i("KTVideoRemoteService","[VideoRemote]onUnbind");
        // Service's default returns false, so the system does not call onRebind.
        return super.onUnbind(intent);
    }
}

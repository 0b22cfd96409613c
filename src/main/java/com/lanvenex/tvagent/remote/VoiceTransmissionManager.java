/*
 * Keeps one process-wide manager for a voice proxy connection and relays the proxy's callback
 * events to VoiceEventDispatcher. proxyCallback logs each state, speech, error and feedback event
 * and forwards it to the dispatcher's listeners. stopServer, also reached through shutdown, tells
 * the proxy that the server stopped, tells dispatcher listeners the same, releases the proxy,
 * unregisters the event objects from MultiLinkTransmission and drops serverManager. Calls on the
 * proxy go through runSafely.
 */
package com.lanvenex.tvagent.remote;

import android.content.Context;
import android.os.RemoteException;

import com.lanvenex.aiagent.base.binder.ServiceConnector;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.remote.debug.DebugSettings;
import com.lanvenex.transmissionsdk.api.ServerManager;
import com.lanvenex.transmissionsdk.multilink.MultiLinkTransmission;

public class VoiceTransmissionManager {
    private static final String TAG = "VoiceTransmissionManager";
    /**
     * Volatile, so that clearing it in releaseProxy is seen by any thread that later checks it in
     * runSafely.
     */
    private volatile IVoiceProxyInterface proxy;
    private Context context;
    /**
     * Volatile, so the double-checked locking in getInstance cannot hand out a reference to a
     * partly built object.
     */
    private static volatile VoiceTransmissionManager instance;
    // never assigned, so the branches that use it do not run
    private VoiceServiceBinder serviceConnection;
    private DebugSettings debugSettings;
    private ServerManager serverManager;

    // never assigned, so the branches that use it do not run
    private TransmissionEvent transmissionEvent;
    private FrameEvent frameEvent;

    /**
     * Both connection callbacks are empty, so an unbind or a retry here triggers no action.
     */
    private class VoiceServiceBinder extends ServiceConnector {

        protected VoiceServiceBinder() {
            super(null, null, 0, 0, 0L, 0L);
        }

        @Override
        public void onUnbound() {
        }

        @Override
        public void onRetry(int index) {
        }
    }

    /**
     * As an AIDL stub, these methods are entered on Binder threads. The dispatcher then posts the
     * actual listener calls.
     */
    private IVoiceProxyCallback proxyCallback = new IVoiceProxyCallback.Stub() {
        @Override
        public void onStateChanged(String sessionId, int oldState, int newState) throws RemoteException {
            Logger2.info(TAG, "onStateChanged oldState=" + oldState + " newState=" + newState);
            VoiceEventDispatcher.getInstance().onStateChanged(sessionId, oldState, newState);

            if (transmissionEvent != null) {

                if (newState == 1) {
                    throw null;
                }
                throw null;
            }
        }

        @Override
        public void onSpeech(String sessionId, String speech, boolean isLastSpeech) throws RemoteException {
            Logger2.info(TAG, "onSpeech speech=" + speech + " isFinal=" + isLastSpeech);
            VoiceEventDispatcher.getInstance().onSpeech(sessionId, speech, isLastSpeech);

            if (transmissionEvent != null) {
                throw null;
            }
        }

        @Override
        public void onError(String sessionId, int errCode, String errMsg) throws RemoteException {
            Logger2.info(TAG, "onError errCode=" + errCode + " errMsg=" + errMsg);
            VoiceEventDispatcher.getInstance().onError(sessionId, errCode, errMsg);

            if (transmissionEvent != null) {
                throw null;
            }
        }

        @Override
        public void onFeedback(String sessionId, String feedback, String[] actions) throws RemoteException {
            // The actions array is received only: it is neither logged nor passed on.
            Logger2.info(TAG, "onFeedback feedback=" + feedback);
            VoiceEventDispatcher.getInstance().onFeedback(sessionId, feedback);

            if (transmissionEvent != null) {
                throw null;
            }
        }
    };

    private VoiceTransmissionManager(Context context) {
        this.context = context;
    }

    public static VoiceTransmissionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VoiceTransmissionManager.class) {
                if (instance == null) {
                    // Only the first caller's context is used, and only its application context is
                    // kept, so a passed Activity is not held.
                    instance = new VoiceTransmissionManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static DebugSettings getDebugSettings() {
        // Builds the singleton from AppContextHolder's context if needed, so this can be called
        // without a Context at hand.
        return getInstance(AppContextHolder.getAppContext()).debugSettings;
    }

    private interface ThrowingTask {
        void run() throws Exception;
    }

    /**
     * The task runs only when a proxy is present. Exceptions, including RemoteException from a
     * dead proxy, are printed and not rethrown, so the caller's remaining steps still run.
     */
    private void runSafely(ThrowingTask task) {
        if (proxy != null) {
            try {
                task.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseProxy() {
        if (proxy != null) {
            try {
                // Unregistering comes before the reference is cleared. If unregistering fails, the
                // proxy is still dropped.
                proxy.unregisterCallback(proxyCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            proxy = null;
        }

        if (serviceConnection != null) {
            Logger2.info(TAG, "unbinding VoiceTransmissionService");
            throw null;
        }
    }

    /**
     * Does exactly what stopServer does.
     */
    public void shutdown() {
        stopServer();
    }

    public void stopServer() {
        Logger2.info(TAG, "onStopServer");
        runSafely(new ThrowingTask() {
            @Override
            public void run() throws Exception {
                // Checked again because another thread could clear the volatile proxy after
                // runSafely's check.
                if (proxy != null) {
                    proxy.onServerStopped();
                }
            }
        });
        // This call sits outside runSafely, so dispatcher listeners are told even when there is no
        // proxy.
        VoiceEventDispatcher.getInstance().onServerStopped();
        // Must follow the onServerStopped call above, because releasing sets proxy to null and
        // runSafely would then skip that call.
        releaseProxy();

        MultiLinkTransmission.getInstance().unregisterEvent(transmissionEvent);
        MultiLinkTransmission.getInstance().unregisterEvent(frameEvent);

        serverManager = null;
    }


}

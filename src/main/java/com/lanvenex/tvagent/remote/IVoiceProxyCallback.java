package com.lanvenex.tvagent.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the voice interface service (mode 1) reports to the remote it serves: state, speech,
 * errors and feedback of the voice session. Callers in this process use it as a local binder.
 */
public interface IVoiceProxyCallback extends IInterface {
    void onStateChanged(String sessionId, int state, int errorCode) throws RemoteException;

    void onSpeech(String sessionId, String speech, boolean isFinal) throws RemoteException;

    void onError(String sessionId, int errorCode, String description) throws RemoteException;

    void onFeedback(String sessionId, String feedback, String[] hotWords) throws RemoteException;

    abstract class Stub extends Binder implements IVoiceProxyCallback {
        private static final String DESCRIPTOR = "com.lanvenex.tvagent.remote.IVoiceProxyCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVoiceProxyCallback asInterface(IBinder binder) {
            return binder == null ? null : (IVoiceProxyCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

/*
 * Declares the binder interface a phone remote or LAN client uses to drive the voice session:
 * connect with rules, start and stop, push voice bytes, cancel, show feedback and speech text,
 * send commands, and read the voice state. Device connect/disconnect events and LAN server
 * start/stop events come in through the same interface. Listeners register and unregister
 * IVoiceProxyCallback objects here. The nested Stub attaches a descriptor so that a caller in the
 * same process gets this object back from its binder.
 */
package com.lanvenex.tvagent.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.lanvenex.transmissionsdk.api.model.DeviceInfo;

import java.util.List;

/**
 * The voice interface service's binder (mode 1): a phone remote or LAN client drives the voice
 * session through it and registers for its events. Callers in this process use it as a local
 * binder.
 */
public interface IVoiceProxyInterface extends IInterface {
    /**
     * The rules list is given at connect time, before start.
     */
    void connect(List<String> rules) throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    void writeVoiceData(byte[] data) throws RemoteException;

    void cancel() throws RemoteException;

    void showFeedback(String text, boolean hasTail, long voiceHandleNum) throws RemoteException;

    void showSpeech(String text, boolean isFinal, long voiceHandleNum) throws RemoteException;

    void command(String guid, String command) throws RemoteException;

    int getVoiceState() throws RemoteException;

    void onDeviceConnected(DeviceInfo deviceInfo) throws RemoteException;

    void onDeviceDisconnected(DeviceInfo deviceInfo) throws RemoteException;

    void onServerStarted(String host, int port) throws RemoteException;

    void onServerStopped() throws RemoteException;

    void registerCallback(IVoiceProxyCallback callback) throws RemoteException;

    void unregisterCallback(IVoiceProxyCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IVoiceProxyInterface {
        /**
         * The descriptor must be the same in attachInterface and queryLocalInterface; if they
         * differ, asInterface finds nothing and returns null.
         */
        private static final String DESCRIPTOR = "com.lanvenex.tvagent.remote.IVoiceProxyInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * queryLocalInterface finds the object only when the binder lives in this process. A proxy
         * from another process gives null, and so does a null binder.
         */
        public static IVoiceProxyInterface asInterface(IBinder binder) {
            return binder == null ? null : (IVoiceProxyInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so asBinder returns this object.
            return this;
        }
    }
}

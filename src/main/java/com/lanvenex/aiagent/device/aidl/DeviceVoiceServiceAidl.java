/*
 * Defines the calls to a remote service that takes an audio format, raw byte buffers, a wake-up
 * word, text commands and start, stop and reset signals, and that answers status and command
 * queries with strings. Stub.asInterface turns an IBinder into either the same-process
 * implementation or a Proxy2. Proxy2 packs each call into a Parcel, sends it under a fixed
 * transaction code and unpacks the reply. The audio listener and the DeviceCallbackAidl callback
 * travel as binders, so the service reaches them through the Stub classes of those interfaces.
 */
package com.lanvenex.aiagent.device.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

/** 设备语音服务接口 */
public interface DeviceVoiceServiceAidl extends IInterface {
    /**
     * The three format values are sent as plain ints in argument order. The listener is passed as
     * a binder so the service can invoke its onAudioEvent.
     */
    void configureAudio(int sampleRate, int channelCount, int bitDepth, DeviceAudioEventAidl listener)
            throws RemoteException;

    /**
     * Besides returning the service's int result, the proxy copies the reply's bytes back into the
     * same array, so the buffer is both input and output.
     */
    int processAudio(byte[] data) throws RemoteException;

    void setWakeUpWord(String words) throws RemoteException;

    void sendCommand(String command) throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    void reset() throws RemoteException;

    void registerCallback(DeviceCallbackAidl callback) throws RemoteException;

    String invokeCommand(String commandName, String parameter) throws RemoteException;

    String getStatus() throws RemoteException;

    abstract class Stub extends Binder implements DeviceVoiceServiceAidl {

        /**
         * The service side matches codes by number, not by declaration order. Here start is 1 and
         * processAudio is 2, and changing any value breaks calls to a peer that uses the old
         * numbering.
         */
        static final int TRANSACTION_configureAudio = (IBinder.FIRST_CALL_TRANSACTION) + 0;
        static final int TRANSACTION_processAudio = (IBinder.FIRST_CALL_TRANSACTION) + 2;
        static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION) + 1;
        static final int TRANSACTION_setWakeUpWord = (IBinder.FIRST_CALL_TRANSACTION) + 3;
        static final int TRANSACTION_sendCommand = (IBinder.FIRST_CALL_TRANSACTION) + 4;
        static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION) + 5;
        static final int TRANSACTION_reset = (IBinder.FIRST_CALL_TRANSACTION) + 6;
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION) + 7;
        static final int TRANSACTION_invokeCommand = (IBinder.FIRST_CALL_TRANSACTION) + 8;
        static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION) + 9;

        /**
         * A null binder gives null. In the same process, queryLocalInterface finds the object
         * registered under this descriptor and it is returned directly, without parceling. In
         * every other case, including a local object of another type, calls go through a new
         * Proxy2.
         */
        public static DeviceVoiceServiceAidl asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iface = obj.queryLocalInterface("com.lanvenex.aiagent.device.aidl.IDeviceVoiceServiceAidl");
            return (iface != null && iface instanceof DeviceVoiceServiceAidl)
                    ? (DeviceVoiceServiceAidl) iface : new Proxy2(obj);
        }

        /**
         * Holds only the remote binder. Each method obtains a fresh pair of parcels, writes the
         * interface token and then the arguments, and transacts with flag 0, which waits for the
         * reply. It then rethrows any remote exception through readException, reads the results
         * and recycles both parcels in finally, even when a step throws.
         */
        private static class Proxy2 implements DeviceVoiceServiceAidl {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void configureAudio(int sampleRate, int channel, int bitDepth, DeviceAudioEventAidl audioEventCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first so the receiving side can check the interface before it
                    // reads any argument.
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.device.aidl.IDeviceVoiceServiceAidl");
                    data.writeInt(sampleRate);
                    data.writeInt(channel);
                    data.writeInt(bitDepth);
                    // A null listener is sent as a null binder instead of failing here.
                    data.writeStrongBinder((audioEventCallback != null) ? audioEventCallback.asBinder() : null);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_configureAudio, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public int processAudio(byte[] pcmData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.device.aidl.IDeviceVoiceServiceAidl");
                    data.writeByteArray(pcmData);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_processAudio, data, reply, 0);
                    reply.readException();
                    // The int is read before the array because the reply carries them in that
                    // order.
                    int ret = reply.readInt();
                    // Overwrites pcmData in place with the bytes the service returned. The
                    // returned length has to equal the array's length or Parcel throws: a 320-byte
                    // frame must come back as 320 bytes.
                    reply.readByteArray(pcmData);
                    return ret;
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void setWakeUpWord(String words) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.device.aidl.IDeviceVoiceServiceAidl");
                    // A null word is written as a null string, and the service reads it back as
                    // null.
                    data.writeString(words);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_setWakeUpWord, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void sendCommand(String command) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.device.aidl.IDeviceVoiceServiceAidl");
                    data.writeString(command);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_sendCommand, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void start() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.device.aidl.IDeviceVoiceServiceAidl");
                    // The start, stop and reset calls carry no arguments beyond the token, so each
                    // differs only in its transaction code.
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_start, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.device.aidl.IDeviceVoiceServiceAidl");
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.device.aidl.IDeviceVoiceServiceAidl");
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_reset, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public String invokeCommand(String command, String parameter) throws RemoteException {
                // ret is set only after readException succeeds. If the transaction or the
                // exception check throws, finally still recycles the parcels and the exception
                // propagates, so no value is returned.
                String ret;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.device.aidl.IDeviceVoiceServiceAidl");
                    data.writeString(command);
                    data.writeString(parameter);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_invokeCommand, data, reply, 0);
                    reply.readException();
                    ret = reply.readString();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
                return ret;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder, so passing this proxy to asInterface again builds
                // another Proxy2 around the same remote object.
                return this.remote;
            }

            @Override
            public String getStatus() throws RemoteException {
                String status;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.device.aidl.IDeviceVoiceServiceAidl");
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    // The status string is null if the service wrote a null string.
                    status = reply.readString();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
                return status;
            }

            @Override
            public void registerCallback(DeviceCallbackAidl callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.device.aidl.IDeviceVoiceServiceAidl");
                    // A null callback is sent as a null binder. Otherwise the service receives a
                    // binder on which it can call request.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }
        }
    }
}

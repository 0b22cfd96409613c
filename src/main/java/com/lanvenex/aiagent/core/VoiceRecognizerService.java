/*
 * Declares the control surface of a voice recognizer reachable over Binder, and the stub and proxy
 * that carry its sixteen calls between processes. A client gets a VoiceRecognizerService from
 * VoiceRecognizerStub.asInterface and calls it as a plain object; across processes the proxy
 * writes the descriptor and arguments into a Parcel, sends them under a fixed transaction code and
 * reads any exception and return value from the reply. On the service side onTransact checks the
 * descriptor, rebuilds the arguments in the same order and calls the abstract method an
 * implementation supplies. startRecognizer and registerListener pass callback objects as binders,
 * which the service side turns back into interfaces with each type's asInterface. Only
 * getVoiceState and sendCommand return data; every other call's reply holds just the exception
 * header.
 */
package com.lanvenex.aiagent.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

/**
 * Voice recognizer AIDL interface
 * 
 * Provides voice recognition capabilities via AIDL.
 */
public interface VoiceRecognizerService extends IInterface {
    
    /**
     * The config is optional on the wire: the proxy sends a presence flag before it, so a null
     * config arrives as null, and each null callback is sent as a null binder.
     */
    void startRecognizer(RecognizerConfig config, VoiceWindowAidl ui, 
                         IVoiceProtocolAidl protocol, VoiceRecognizerListener listener) throws RemoteException;
    void stopRecognizing() throws RemoteException;
    void setSessionId(String sessionId) throws RemoteException;
    /**
     * Besides getVoiceState, the only call that returns data: the result string is read from the
     * reply after the exception header.
     */
    String sendCommand(String q, String sessionId) throws RemoteException;
    int getVoiceState() throws RemoteException;
    /**
     * Raw audio goes as a length-prefixed byte array, and the service side receives a newly
     * allocated copy.
     */
    void writeVoiceData(byte[] data) throws RemoteException;
    void sendFeedback(VoiceFeedback feedback) throws RemoteException;
    void pause() throws RemoteException;
    void resume() throws RemoteException;
    void startKws() throws RemoteException;
    void stopKws() throws RemoteException;
    void reset() throws RemoteException;
    void cancel() throws RemoteException;
    void release() throws RemoteException;
    void setParameter(String key, String value) throws RemoteException;
    /**
     * Passes the callback as a strong binder, so the service side gets a handle it can keep and
     * call later.
     */
    void registerListener(IVoiceCallbackAidl callback) throws RemoteException;
    
    abstract class VoiceRecognizerStub extends Binder implements VoiceRecognizerService {
        /**
         * Must equal the descriptor used by any peer; the proxy sends it first and every case in
         * onTransact checks it with enforceInterface before reading arguments.
         */
        private static final String DESCRIPTOR = "com.lanvenex.aiagent.core.IVoiceRecognizerAidl";
        /**
         * Codes run from FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 15 in an order
         * unrelated to the interface's declaration order; client and service must share these
         * numbers, or calls land on the wrong method.
         */
        static final int TRANSACTION_startRecognizer = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopRecognizing = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setParameter = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_writeVoiceData = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_startKws = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_stopKws = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setSessionId = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_sendFeedback = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_sendCommand = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getVoiceState = IBinder.FIRST_CALL_TRANSACTION + 15;

        public VoiceRecognizerStub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object, so
            // asInterface returns it directly in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static VoiceRecognizerService asInterface(IBinder obj) {
            // A null binder yields null, not a proxy.
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process case: calls run directly on the implementation, with no parcels
            // involved.
            if (iin != null && iin instanceof VoiceRecognizerService) {
                return (VoiceRecognizerService) iin;
            }
            // Cross-process case: each call is marshalled by the proxy.
            return new VoiceRecognizerProxy(obj);
        }

        private static class VoiceRecognizerProxy implements VoiceRecognizerService {
            /**
             * Binder of the remote service; asBinder returns it so the proxy can itself be written
             * into another parcel.
             */
            private IBinder remote;

            VoiceRecognizerProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            
            @Override
            public void startRecognizer(RecognizerConfig config, VoiceWindowAidl ui, 
                    IVoiceProtocolAidl cmd, VoiceRecognizerListener cb) throws RemoteException {
                // The two parcels are pooled objects; the finally block recycles them on every
                // path, including when the transaction throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    // A 1 flag followed by the config's own writeToParcel, or a lone 0 for null;
                    // the stub reads the flag and calls RecognizerConfig.CREATOR only when it is
                    // nonzero, so the flag must stay in front of the config.
                    if (config != null) {
                        data.writeInt(1);
                        config.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Each callback crosses as its binder, or as a null binder when the argument
                    // is null; the order ui, protocol, listener matches the three readStrongBinder
                    // calls in the stub.
                    data.writeStrongBinder(ui != null ? ui.asBinder() : null);
                    data.writeStrongBinder(cmd != null ? cmd.asBinder() : null);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // Flags of 0 make the call synchronous: the client blocks until the service
                    // returns, and readException then rethrows any exception the service reported.
                    OaidMonitor.binderTransact(remote, TRANSACTION_startRecognizer, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }
            
            @Override
            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Calls without arguments still send the descriptor so the stub's
                    // enforceInterface check passes.
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, TRANSACTION_release, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }
            
            @Override
            public void startKws() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, TRANSACTION_startKws, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void setSessionId(String sessionId) throws RemoteException {  
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    // A null session id is written as a null string and read back as null.
                    data.writeString(sessionId);
                    OaidMonitor.binderTransact(remote, TRANSACTION_setSessionId, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void stopKws() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, TRANSACTION_stopKws, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }
            
            @Override
            public void pause() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, TRANSACTION_pause, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void resume() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, TRANSACTION_resume, data, reply, 0);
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
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, TRANSACTION_reset, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }
            
            @Override
            public void cancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, TRANSACTION_cancel, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }
            
            @Override
            public void stopRecognizing() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, TRANSACTION_stopRecognizing, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }
            
            @Override
            public void writeVoiceData(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);

                    // writeByteArray stores the length first; a null array comes back as null from
                    // createByteArray, while an empty one comes back empty.
                    _data.writeByteArray(data);

                    OaidMonitor.binderTransact(remote, TRANSACTION_writeVoiceData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
            
            @Override
            public void sendFeedback(VoiceFeedback feedback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    // Same flag scheme as the config in startRecognizer: 1 then the feedback's
                    // fields, or 0 alone for null.
                    if (feedback != null) {
                        data.writeInt(1);
                        feedback.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    OaidMonitor.binderTransact(remote, TRANSACTION_sendFeedback, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }
            
            @Override
            public int getVoiceState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, TRANSACTION_getVoiceState, data, reply, 0);
                    // readException must come before readInt, because the stub writes the
                    // exception header first and the state after it.
                    reply.readException();
                    // The state is a plain int with no range checked here.
                    int _result = reply.readInt();
                    return _result;
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }
            
            @Override
            public String sendCommand(String q, String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);

                    // Query first, session id second; the stub reads them into _arg0 and _arg1 in
                    // that order.
                    _data.writeString(q);
                    _data.writeString(sessionId);

                    OaidMonitor.binderTransact(remote, TRANSACTION_sendCommand, _data, _reply, 0);
                    _reply.readException();
                    // May be null when the service returns null, since writeString and readString
                    // carry null through.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
            
            @Override
            public void setParameter(String key, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);

                    // Key then value, both possibly null; the transport applies no validation.
                    _data.writeString(key);
                    _data.writeString(value);

                    OaidMonitor.binderTransact(remote, TRANSACTION_setParameter, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
            
            @Override
            public void registerListener(IVoiceCallbackAidl listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);

                    // The callback crosses as a binder, or as a null binder when no listener is
                    // given.
                    _data.writeStrongBinder((listener != null ? listener.asBinder() : null));

                    OaidMonitor.binderTransact(remote, TRANSACTION_registerListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            // The stub is the Binder object itself; only the proxy returns a wrapped remote
            // binder.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            
            switch (code) {
                // Descriptor query from the system; answered without enforceInterface and without
                // an exception header.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_startRecognizer: {
                    // Every case checks the descriptor first, then reads fields in the proxy's
                    // write order.
                    data.enforceInterface(descriptor);
                    RecognizerConfig config = null;
                    // The presence flag written by the proxy; 0 leaves config null and nothing
                    // more is read for it.
                    if (data.readInt() != 0) {
                        config = RecognizerConfig.CREATOR.createFromParcel(data);
                    }
                    // The three binders are read in the order ui, protocol, listener, and each is
                    // turned back into its interface by that type's asInterface.
                    VoiceWindowAidl ui = VoiceWindowAidl.Stub.asInterface(data.readStrongBinder());
                    IVoiceProtocolAidl cmd = IVoiceProtocolAidl.Stub.asInterface(data.readStrongBinder());
                    // A null binder here gives a null listener, as
                    // VoiceRecognizerListenerStub.asInterface returns null for null.
                    VoiceRecognizerListener cb = VoiceRecognizerListener.VoiceRecognizerListenerStub.asInterface(data.readStrongBinder());
                    this.startRecognizer(config, ui, cmd, cb);
                    // Written only after startRecognizer returns, so the client's blocked call
                    // completes only once the implementation has finished.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_release: {
                    data.enforceInterface(descriptor);
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancel: {
                    data.enforceInterface(descriptor);
                    this.cancel();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopRecognizing: {
                    data.enforceInterface(descriptor);
                    this.stopRecognizing();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(descriptor);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setParameter: {
                    data.enforceInterface(descriptor);
                    String key = data.readString();
                    String value = data.readString();
                    this.setParameter(key, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_writeVoiceData: {
                    data.enforceInterface(descriptor);

                    byte[] _arg0;
                    // The array is a new copy, so the implementation may keep it after this call
                    // returns.
                    _arg0 = data.createByteArray();

                    this.writeVoiceData(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startKws: {
                    data.enforceInterface(descriptor);
                    this.startKws();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSessionId: {
                    data.enforceInterface(descriptor);
                    String sessionId = data.readString();
                    this.setSessionId(sessionId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopKws: {
                    data.enforceInterface(descriptor);
                    this.stopKws();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendFeedback: {
                    data.enforceInterface(descriptor);
                    VoiceFeedback feedback = null;
                    if (data.readInt() != 0) {
                        // CREATOR is used only when the flag is nonzero, mirroring the proxy's
                        // null handling.
                        feedback = VoiceFeedback.CREATOR.createFromParcel(data);
                    }
                    this.sendFeedback(feedback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resume: {
                    data.enforceInterface(descriptor);
                    this.resume();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getVoiceState: {
                    data.enforceInterface(descriptor);
                    // The result is computed before writeNoException so the reply is header then
                    // int, the layout the getVoiceState proxy reads.
                    int _result = this.getVoiceState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_reset: {
                    data.enforceInterface(descriptor);
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCommand: {
                    data.enforceInterface(descriptor);

                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();

                    // The returned string, possibly null, follows the exception header in the
                    // reply.
                    String _result = this.sendCommand(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(descriptor);
                    IVoiceCallbackAidl listener = IVoiceCallbackAidl.Stub.asInterface(data.readStrongBinder());
                    this.registerListener(listener);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not matched above, including unknown ones, fall back to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}

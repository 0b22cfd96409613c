/*
 * Binder interface with one call, onRequest(type, data), which returns a String across processes.
 * asInterface gives callers the local Stub when it shares their process and a Proxy2 otherwise.
 * Proxy2 writes the DESCRIPTOR token and both strings into a Parcel through OaidMonitor wrappers
 * and sends TRANSACTION_onRequest. The Stub's onTransact reads them back in the same order, calls
 * the subclass's onRequest and writes the result to the reply.
 */
package com.lanvenex.aiagent.core;

import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface IVoiceCallbackAidl extends IInterface {

    String onRequest(String type, String data) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IVoiceCallbackAidl {

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.lanvenex.aiagent.core.IVoiceCallbackAidl
        asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A matching local interface means the binder lives in this process, so calls skip
            // marshalling; otherwise a Proxy2 wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof com.lanvenex.aiagent.core.IVoiceCallbackAidl) {
                return (com.lanvenex.aiagent.core.IVoiceCallbackAidl) iin;
            }
            return new Proxy2(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onRequest: {
                    // Throws SecurityException when the parcel's interface token is not
                    // DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Arguments are read in the order Proxy2 wrote them: type first, then data.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _result = this.onRequest(_arg0, _arg1);
                    // The no-exception marker must come before the result, because Proxy2 calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements com.lanvenex.aiagent.core.IVoiceCallbackAidl {
            private android.os.IBinder remote;

            Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public String onRequest(String type, String data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(data);
                    // Flags 0 makes a two-way call: the caller blocks until onTransact on the
                    // other side has written the reply.
                    OaidMonitor.binderTransact(remote, TRANSACTION_onRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // the transaction or readException throws.
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

        }

        static final int TRANSACTION_onRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    String DESCRIPTOR = "com.lanvenex.aiagent.core.IVoiceCallbackAidl";

}

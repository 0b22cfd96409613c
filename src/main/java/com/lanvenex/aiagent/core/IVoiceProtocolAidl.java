/*
 * Binder interface that carries a single request string to a receiver and returns nothing.
 * asInterface hands back the local Stub within one process and a Proxy2 otherwise. Proxy2 writes
 * DESCRIPTOR and the string through OaidMonitor wrappers and sends TRANSACTION_sendProtocol. The
 * Stub's onTransact checks the token, reads the string, passes it to sendProtocol and replies with
 * only an exception marker.
 */
package com.lanvenex.aiagent.core;

import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface IVoiceProtocolAidl extends IInterface {

    void sendProtocol(String request) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IVoiceProtocolAidl {

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.lanvenex.aiagent.core.IVoiceProtocolAidl
        asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof com.lanvenex.aiagent.core.IVoiceProtocolAidl) {
                return (com.lanvenex.aiagent.core.IVoiceProtocolAidl) iin;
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
                case TRANSACTION_sendProtocol: {
                    // Rejects, with SecurityException, a parcel whose token is not this
                    // interface's DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.sendProtocol(_arg0);
                    // Nothing follows the marker because sendProtocol returns void, so Proxy2
                    // reads only readException.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements IVoiceProtocolAidl {
            private android.os.IBinder remote;

            Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendProtocol(String request) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(request);
                    // Flag 0 keeps the call synchronous despite the void result, so an exception
                    // thrown by sendProtocol on the far side comes back through readException.
                    OaidMonitor.binderTransact(remote, TRANSACTION_sendProtocol, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }

        /**
         * Has the same value, FIRST_CALL_TRANSACTION, as the onRequest code of the callback
         * interface; the DESCRIPTOR check in onTransact keeps the two apart.
         */
        static final int TRANSACTION_sendProtocol = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
    String DESCRIPTOR = "com.lanvenex.aiagent.core.IVoiceProtocolAidl";

}

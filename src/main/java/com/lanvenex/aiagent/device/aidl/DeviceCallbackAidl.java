/*
 * Lets a remote service ask this process for a string. A Stub subclass implements request, and
 * onTransact reads the key and then the parameter from the incoming parcel, calls request, and
 * writes the result into the reply.
 */
package com.lanvenex.aiagent.device.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** 设备回调接口. */
public interface DeviceCallbackAidl extends IInterface {
    String request(String requestKey, String parameter) throws RemoteException;

    abstract class Stub extends Binder implements DeviceCallbackAidl {
        /**
         * This is the only call code handled here. Any other code, apart from the interface query,
         * falls through to Binder's default handling.
         */
        static final int TRANSACTION_request = (IBinder.FIRST_CALL_TRANSACTION) + 0;

        public Stub() {
            this.attachInterface(this, "com.lanvenex.aiagent.device.aidl.IDeviceCallbackAidl");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.lanvenex.aiagent.device.aidl.IDeviceCallbackAidl");
                    return true;
                }
                case TRANSACTION_request: {
                    data.enforceInterface("com.lanvenex.aiagent.device.aidl.IDeviceCallbackAidl");
                    String requestKey = data.readString();
                    String parameter = data.readString();
                    String result = this.request(requestKey, parameter);
                    // The no-exception header must come before the result, because the caller
                    // reads the exception header before it reads the string.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

/*
 * Defines a generic command service and its Binder server side: code 1 registers a GeneralCallback
 * and code 2 runs invokeCommand and returns its string, with the interface token checked before
 * any arguments are read.
 */
package com.tencent.smartscreen.video.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GeneralRemoteService extends IInterface {
    String invokeCommand(String key, String command, String params) throws RemoteException;

    void registerCallback(GeneralCallback generalCallback) throws RemoteException;

    abstract class Stub extends Binder implements GeneralRemoteService {
        public Stub() {
            attachInterface(this, "com.tencent.smartscreen.video.remote.IKTGeneralRemoteAidl");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // The nested checks send code 1 to the bottom branch, code 2 to the middle one and
            // INTERFACE_TRANSACTION to the descriptor reply; every other code goes to Binder's
            // default handling.
            if (i != 1) {
                if (i != 2) {
                    if (i != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(i, parcel, parcel2, i2);
                    }
                    parcel2.writeString("com.tencent.smartscreen.video.remote.IKTGeneralRemoteAidl");
                    return true;
                }
                parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTGeneralRemoteAidl");
                // Arguments are read left to right as key, command and params. The returned string
                // is written after the no-exception header, and writeString also carries a null
                // result.
                String invokeCommand = invokeCommand(parcel.readString(), parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeString(invokeCommand);
                return true;
            }
            parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTGeneralRemoteAidl");
            // The caller's binder is wrapped by GeneralCallback.Stub.asInterface; a null binder
            // reaches registerCallback as null.
            registerCallback(GeneralCallback.Stub.asInterface(parcel.readStrongBinder()));
            parcel2.writeNoException();
            return true;
        }
    }
}

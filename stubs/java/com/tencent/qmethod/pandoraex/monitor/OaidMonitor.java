/* Stand-in for the privacy-monitor SDK (qmethod pandoraex): each call goes straight through to the Android API it wraps. */
package com.tencent.qmethod.pandoraex.monitor;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class OaidMonitor {
    public static boolean binderTransact(IBinder binder, int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return binder.transact(code, data, reply, flags);
    }

    public static void parcelRecycle(Parcel parcel) {
        parcel.recycle();
    }

    public static void writeParcelToken(Parcel parcel, String descriptor) {
        parcel.writeInterfaceToken(descriptor);
    }
}

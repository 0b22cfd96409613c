package com.tencent.smartscreen.video.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;
import com.tencent.smartscreen.video.api.KTAccountInfo;

/**
 * Binder callback interface for account events. The descriptor string used below must be identical
 * on both sides, or the receiver rejects the call.
 */
public interface AccountListener extends IInterface {
    abstract class Stub extends Binder implements AccountListener {
        /**
         * Returns the local object when the binder lives in this process and implements
         * AccountListener; otherwise wraps it in a proxy. A null binder gives null.
         */
        public static AccountListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.tencent.smartscreen.video.remote.IKTAccountListenerAidl");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof AccountListener)) {
                return new Proxy2(iBinder);
            }
            return (AccountListener) queryLocalInterface;
        }

        public static AccountListener getDefaultImpl() {
            return Proxy2.defaultImpl;
        }

        /**
         * Client-side proxy. Each method writes its arguments in a fixed order under a fixed
         * transaction code, and both must match the receiving side.
         */
        private static class Proxy2 implements AccountListener {
            /**
             * Used only when a transaction reports failure and this field is non-null.
             */
            public static AccountListener defaultImpl;
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void onAccountUpdated(boolean z, KTAccountInfo kTAccountInfo) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The descriptor token goes first; the receiver checks it before reading any
                    // argument.
                    OaidMonitor.writeParcelToken(obtain, "com.tencent.smartscreen.video.remote.IKTAccountListenerAidl");
                    obtain.writeInt(z ? 1 : 0);
                    // Presence flag: 1 followed by the account, or 0 alone for null. The receiver
                    // reads the flag to know whether an account follows.
                    if (kTAccountInfo != null) {
                        obtain.writeInt(1);
                        kTAccountInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // When the transact fails and a default implementation is set, the call goes
                    // there instead. Otherwise any exception from the remote side is rethrown from
                    // the reply.
                    if (OaidMonitor.binderTransact(this.remote, 1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // A non-zero flag means the reply carries an account, which is read into
                        // the caller's own object, so its fields may change after the call.
                        if (obtain2.readInt() != 0) {
                            kTAccountInfo.readFromParcel(obtain2);
                            return;
                        }
                        return;
                    }
                    Stub.getDefaultImpl().onAccountUpdated(z, kTAccountInfo);
                } finally {
                    OaidMonitor.parcelRecycle(obtain2);
                    OaidMonitor.parcelRecycle(obtain);
                }
            }

            @Override
            public void onAccountLogout(KTAccountInfo kTAccountInfo) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, "com.tencent.smartscreen.video.remote.IKTAccountListenerAidl");
                    if (kTAccountInfo != null) {
                        obtain.writeInt(1);
                        kTAccountInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (OaidMonitor.binderTransact(this.remote, 2, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        if (obtain2.readInt() != 0) {
                            kTAccountInfo.readFromParcel(obtain2);
                            return;
                        }
                        return;
                    }
                    Stub.getDefaultImpl().onAccountLogout(kTAccountInfo);
                } finally {
                    OaidMonitor.parcelRecycle(obtain2);
                    OaidMonitor.parcelRecycle(obtain);
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onReport(String str, int i, String str2, String str3) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, "com.tencent.smartscreen.video.remote.IKTAccountListenerAidl");
                    obtain.writeString(str);
                    obtain.writeInt(i);
                    obtain.writeString(str2);
                    obtain.writeString(str3);
                    if (OaidMonitor.binderTransact(this.remote, 5, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onReport(str, i, str2, str3);
                    }
                } finally {
                    OaidMonitor.parcelRecycle(obtain2);
                    OaidMonitor.parcelRecycle(obtain);
                }
            }

            @Override
            public void onError(int i, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, "com.tencent.smartscreen.video.remote.IKTAccountListenerAidl");
                    obtain.writeInt(i);
                    obtain.writeString(str);
                    if (OaidMonitor.binderTransact(this.remote, 4, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onError(i, str);
                    }
                } finally {
                    OaidMonitor.parcelRecycle(obtain2);
                    OaidMonitor.parcelRecycle(obtain);
                }
            }

            @Override
            public void onEvent(String str, int i, String str2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, "com.tencent.smartscreen.video.remote.IKTAccountListenerAidl");
                    obtain.writeString(str);
                    obtain.writeInt(i);
                    obtain.writeString(str2);
                    if (OaidMonitor.binderTransact(this.remote, 6, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onEvent(str, i, str2);
                    }
                } finally {
                    OaidMonitor.parcelRecycle(obtain2);
                    OaidMonitor.parcelRecycle(obtain);
                }
            }

            @Override
            public void onStateChanged(boolean z, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, "com.tencent.smartscreen.video.remote.IKTAccountListenerAidl");
                    obtain.writeInt(z ? 1 : 0);
                    obtain.writeString(str);
                    if (OaidMonitor.binderTransact(this.remote, 3, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onStateChanged(z, str);
                    }
                } finally {
                    OaidMonitor.parcelRecycle(obtain2);
                    OaidMonitor.parcelRecycle(obtain);
                }
            }
        }
    }

    /**
     * Transaction codes used by the proxy: updated 1, logout 2, state 3, error 4, report 5, event
     * 6. Renumbering any of them breaks the receiving side.
     */
    void onAccountLogout(KTAccountInfo kTAccountInfo) throws RemoteException;

    void onAccountUpdated(boolean z, KTAccountInfo kTAccountInfo) throws RemoteException;

    void onError(int i, String str) throws RemoteException;

    void onEvent(String str, int i, String str2) throws RemoteException;

    void onReport(String str, int i, String str2, String str3) throws RemoteException;

    void onStateChanged(boolean z, String str) throws RemoteException;
}

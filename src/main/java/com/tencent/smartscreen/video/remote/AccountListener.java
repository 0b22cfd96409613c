/*
 * Defines the account event callback interface and its Binder client side. Stub.asInterface turns
 * an IBinder into an AccountListener, returning the local object when one is registered in this
 * process and a Proxy otherwise. Each Proxy method writes the interface token and its arguments
 * into a pooled Parcel, then sends a synchronous transaction with a fixed code and reads the
 * reply. The codes and write order must therefore match what the receiving side dispatches on.
 * When the transaction returns false and a static default implementation is set, the call goes to
 * that implementation instead, and both parcels are recycled in finally on every path.
 */
package com.tencent.smartscreen.video.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;
import com.tencent.smartscreen.video.api.KTAccountInfo;

public interface AccountListener extends IInterface {
    abstract class Stub extends Binder implements AccountListener {
        /**
         * Returns null for a null binder. queryLocalInterface only finds an object that attached
         * itself under this descriptor in this process; anything else, including an object of
         * another type, is wrapped in a Proxy.
         */
        public static AccountListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.tencent.smartscreen.video.remote.IKTAccountListenerAidl");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof AccountListener)) {
                return new Proxy(iBinder);
            }
            return (AccountListener) queryLocalInterface;
        }

        /**
         * Fallback used by every Proxy when a transaction returns false; it is a static field, so
         * one value is shared by all proxies.
         */
        public static AccountListener getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Holds only the remote binder; asBinder hands it back so the proxy can be passed on or
         * compared.
         */
        private static class Proxy implements AccountListener {
            public static AccountListener defaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void onAccountUpdated(boolean login, KTAccountInfo account) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The descriptor written first must equal the one the receiver enforces, or
                    // the receiving side rejects the call before reading any argument.
                    OaidMonitor.writeParcelToken(obtain, "com.tencent.smartscreen.video.remote.IKTAccountListenerAidl");
                    // Booleans travel as ints, 1 for true and 0 for false, read back in the same
                    // position by the receiver.
                    obtain.writeInt(login ? 1 : 0);
                    // A presence flag precedes the account: 1 followed by its fields, or a lone 0
                    // for null, so the receiver can tell null apart from an empty object.
                    if (account != null) {
                        obtain.writeInt(1);
                        account.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Code 1 identifies onAccountUpdated, and flags 0 make the call synchronous,
                    // so this thread waits for the reply. The reply is parsed when the transaction
                    // returns true or no default implementation exists. Only a false result with a
                    // default implementation set reroutes the call locally.
                    if (OaidMonitor.binderTransact(this.remote, 1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        // readException rethrows any exception the remote side recorded in the
                        // reply, before any result is read.
                        obtain2.readException();
                        // The account comes back as an in-out value: a non-zero flag means account
                        // fields follow, and they are read into the caller's own account object in
                        // place.
                        if (obtain2.readInt() != 0) {
                            account.readFromParcel(obtain2);
                            return;
                        }
                        return;
                    }
                    Stub.getDefaultImpl().onAccountUpdated(login, account);
                } finally {
                    // Recycling returns both parcels to the pool, reply first and then request;
                    // neither may be touched after this.
                    OaidMonitor.parcelRecycle(obtain2);
                    OaidMonitor.parcelRecycle(obtain);
                }
            }

            @Override
            public void onAccountLogout(KTAccountInfo account) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, "com.tencent.smartscreen.video.remote.IKTAccountListenerAidl");
                    if (account != null) {
                        obtain.writeInt(1);
                        account.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Code 2, onAccountLogout; the account is written and read back exactly as in
                    // onAccountUpdated, but with no boolean before it.
                    if (OaidMonitor.binderTransact(this.remote, 2, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        if (obtain2.readInt() != 0) {
                            account.readFromParcel(obtain2);
                            return;
                        }
                        return;
                    }
                    Stub.getDefaultImpl().onAccountLogout(account);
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
            public void onReport(String traceId, int ret, String coAccountId, String vuid) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, "com.tencent.smartscreen.video.remote.IKTAccountListenerAidl");
                    obtain.writeString(traceId);
                    obtain.writeInt(ret);
                    obtain.writeString(coAccountId);
                    obtain.writeString(vuid);
                    // Code 5; the fields are written in parameter order traceId, ret, coAccountId,
                    // vuid, and the reply holds nothing beyond the exception header.
                    if (OaidMonitor.binderTransact(this.remote, 5, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onReport(traceId, ret, coAccountId, vuid);
                    }
                } finally {
                    OaidMonitor.parcelRecycle(obtain2);
                    OaidMonitor.parcelRecycle(obtain);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, "com.tencent.smartscreen.video.remote.IKTAccountListenerAidl");
                    obtain.writeInt(errorCode);
                    obtain.writeString(errorMessage);
                    // Code 4; errorMessage is written after errorCode, and the reply holds only
                    // the exception header.
                    if (OaidMonitor.binderTransact(this.remote, 4, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onError(errorCode, errorMessage);
                    }
                } finally {
                    OaidMonitor.parcelRecycle(obtain2);
                    OaidMonitor.parcelRecycle(obtain);
                }
            }

            @Override
            public void onEvent(String traceId, int ret, String coAccountId) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, "com.tencent.smartscreen.video.remote.IKTAccountListenerAidl");
                    obtain.writeString(traceId);
                    obtain.writeInt(ret);
                    obtain.writeString(coAccountId);
                    // Code 6; same layout as onReport without the trailing vuid.
                    if (OaidMonitor.binderTransact(this.remote, 6, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onEvent(traceId, ret, coAccountId);
                    }
                } finally {
                    OaidMonitor.parcelRecycle(obtain2);
                    OaidMonitor.parcelRecycle(obtain);
                }
            }

            @Override
            public void onStateChanged(boolean z, String vuid) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, "com.tencent.smartscreen.video.remote.IKTAccountListenerAidl");
                    obtain.writeInt(z ? 1 : 0);
                    obtain.writeString(vuid);
                    // Code 3; the boolean is written as 1 or 0 ahead of vuid.
                    if (OaidMonitor.binderTransact(this.remote, 3, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onStateChanged(z, vuid);
                    }
                } finally {
                    OaidMonitor.parcelRecycle(obtain2);
                    OaidMonitor.parcelRecycle(obtain);
                }
            }
        }
    }

    void onAccountLogout(KTAccountInfo account) throws RemoteException;

    void onAccountUpdated(boolean login, KTAccountInfo account) throws RemoteException;

    void onError(int errorCode, String errorMessage) throws RemoteException;

    void onEvent(String traceId, int ret, String coAccountId) throws RemoteException;

    void onReport(String traceId, int ret, String coAccountId, String vuid) throws RemoteException;

    void onStateChanged(boolean z, String vuid) throws RemoteException;
}

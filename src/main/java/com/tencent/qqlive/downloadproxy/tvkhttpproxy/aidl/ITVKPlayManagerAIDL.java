package com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

import java.util.Map;

/**
 * Binder contract between the player manager and its clients. Transaction codes 1 to 6 in Stub and
 * Proxy must stay paired with these methods.
 */
public interface ITVKPlayManagerAIDL extends IInterface {
    String getCurrentVersion() throws RemoteException;

    int getRecordDuration(String str, String str2) throws RemoteException;

    String getRecordValue(String str, String str2) throws RemoteException;

    boolean isRecorded(String str, String str2) throws RemoteException;

    void pushEvent(int i) throws RemoteException;

    void setUserData(Map map) throws RemoteException;

    public abstract class Stub extends Binder implements ITVKPlayManagerAIDL {
        /**
         * Both sides pass this descriptor to enforceInterface, so the two processes must be
         * compiled with the same value.
         */
        private static final String DESCRIPTOR = "com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITVKPlayManagerAIDL getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Returns the local object when the binder lives in this process, so nothing is parceled.
         * Otherwise it wraps the binder in a Proxy. A null binder gives null.
         */
        public static ITVKPlayManagerAIDL asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ITVKPlayManagerAIDL)) {
                return new Proxy(iBinder);
            }
            return (ITVKPlayManagerAIDL) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // This is IBinder.INTERFACE_TRANSACTION. The reply carries the descriptor so the
            // caller can identify the interface.
            if (i == 1598968902) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            switch (i) {
                // The Proxy sends codes 1 and 2 one-way, so no reply or exception is written for
                // them.
                case 1:
                    parcel.enforceInterface(DESCRIPTOR);
                    // Map values are unparceled with this class's loader, so any custom Parcelable
                    // in the map must be visible to it.
                    setUserData(parcel.readHashMap(getClass().getClassLoader()));
                    return true;
                case 2:
                    parcel.enforceInterface(DESCRIPTOR);
                    pushEvent(parcel.readInt());
                    return true;
                case 3:
                    parcel.enforceInterface(DESCRIPTOR);
                    String currentVersion = getCurrentVersion();
                    // writeNoException must come before the result, because the Proxy calls
                    // readException before reading it.
                    parcel2.writeNoException();
                    parcel2.writeString(currentVersion);
                    return true;
                case 4:
                    parcel.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy writes them. Swapping them on one
                    // side silently swaps the keys.
                    boolean isRecorded = isRecorded(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    // Booleans travel as an int: 1 for true, 0 for false.
                    parcel2.writeInt(isRecorded ? 1 : 0);
                    return true;
                case 5:
                    parcel.enforceInterface(DESCRIPTOR);
                    int recordDuration = getRecordDuration(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(recordDuration);
                    return true;
                case 6:
                    parcel.enforceInterface(DESCRIPTOR);
                    String recordValue = getRecordValue(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(recordValue);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        /**
         * Client side, used when the binder belongs to another process.
         */
        private static class Proxy implements ITVKPlayManagerAIDL {
            /**
             * Used only when binderTransact returns false. If it is null, there is no fallback.
             */
            public static ITVKPlayManagerAIDL sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public boolean isRecorded(String str, String str2) throws RemoteException {
                // Both parcels are recycled in finally, so they go back to the pool even when the
                // call throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    OaidMonitor.writeParcelToken(obtain, Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    if (!OaidMonitor.binderTransact(this.remote, 4, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isRecorded(str, str2);
                    }
                    // Rethrows an exception raised by the remote implementation before the result
                    // is read.
                    obtain2.readException();
                    // Any non-zero value counts as true.
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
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
            public String getRecordValue(String str, String str2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    if (!OaidMonitor.binderTransact(this.remote, 6, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getRecordValue(str, str2);
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    OaidMonitor.parcelRecycle(obtain2);
                    OaidMonitor.parcelRecycle(obtain);
                }
            }

            @Override
            public String getCurrentVersion() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, Stub.DESCRIPTOR);
                    if (!OaidMonitor.binderTransact(this.remote, 3, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCurrentVersion();
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    OaidMonitor.parcelRecycle(obtain2);
                    OaidMonitor.parcelRecycle(obtain);
                }
            }

            @Override
            public int getRecordDuration(String str, String str2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    if (!OaidMonitor.binderTransact(this.remote, 5, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getRecordDuration(str, str2);
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    OaidMonitor.parcelRecycle(obtain2);
                    OaidMonitor.parcelRecycle(obtain);
                }
            }

            @Override
            public void pushEvent(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    // Flag 1 is FLAG_ONEWAY: the call returns without waiting. No reply parcel is
                    // needed, and remote exceptions are not seen here.
                    if (OaidMonitor.binderTransact(this.remote, 2, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().pushEvent(i);
                } finally {
                    OaidMonitor.parcelRecycle(obtain);
                }
            }

            @Override
            public void setUserData(Map map) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, Stub.DESCRIPTOR);
                    // writeMap only accepts value types that Parcel can write. Other types fail
                    // here with a runtime exception.
                    obtain.writeMap(map);
                    if (OaidMonitor.binderTransact(this.remote, 1, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setUserData(map);
                } finally {
                    OaidMonitor.parcelRecycle(obtain);
                }
            }
        }
    }
}

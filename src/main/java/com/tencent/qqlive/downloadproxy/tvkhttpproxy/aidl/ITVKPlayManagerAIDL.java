/*
 * Defines a Binder interface for a play-manager service with six calls: a version string, three
 * queries about a recording keyed by vid and defn, an event push, and a user-data map. Stub is the
 * receiving side. onTransact checks the interface token, reads the arguments in the order Proxy
 * wrote them, calls the abstract method and, for codes 3 to 6, writes a no-exception marker and
 * then the result. Proxy is the calling side: it writes the token and arguments, sends them under
 * a fixed code and reads the reply. When transact returns false and a default implementation is
 * present, Proxy calls that instead. Codes 1 and 2 are sent one-way.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

import java.util.Map;

/**
 * Transaction codes shared by Stub and Proxy are 1 setUserData, 2 pushEvent, 3 getCurrentVersion,
 * 4 isRecorded, 5 getRecordDuration and 6 getRecordValue; both sides must keep this mapping and
 * the argument order in step.
 */
public interface ITVKPlayManagerAIDL extends IInterface {
    String getCurrentVersion() throws RemoteException;

    int getRecordDuration(String vid, String defn) throws RemoteException;

    String getRecordValue(String vid, String defn) throws RemoteException;

    boolean isRecorded(String vid, String defn) throws RemoteException;

    void pushEvent(int eventType) throws RemoteException;

    void setUserData(Map userData) throws RemoteException;

    public abstract class Stub extends Binder implements ITVKPlayManagerAIDL {
        /**
         * Interface token written first into every request and checked by enforceInterface on
         * receipt; if the two processes disagree on it, enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL";

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface on this same
            // binder returns it and in-process callers skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static ITVKPlayManagerAIDL getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Returns null for a null binder. If the binder lives in this process and implements the
         * interface, it returns that local object. Otherwise it returns a new Proxy around the
         * binder, created on each call.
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
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The reply carries the descriptor so the caller can identify the interface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the map with this class's loader so values of app classes can be
                    // resolved. Codes 1 and 2 write no reply because Proxy sends them one-way.
                    setUserData(data.readHashMap(getClass().getClassLoader()));
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    pushEvent(data.readInt());
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    String currentVersion = getCurrentVersion();
                    // writeNoException must come before the result: Proxy calls readException
                    // first and then reads the value, so dropping it would shift the reply.
                    reply.writeNoException();
                    reply.writeString(currentVersion);
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isRecorded = isRecorded(data.readString(), data.readString());
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false; Proxy treats any
                    // nonzero value as true.
                    reply.writeInt(isRecorded ? 1 : 0);
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    int recordDuration = getRecordDuration(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(recordDuration);
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    String recordValue = getRecordValue(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(recordValue);
                    return true;
                default:
                    // Codes outside 1 to 6 go to the default Binder handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITVKPlayManagerAIDL {
            /**
             * Fallback read only through Stub.getDefaultImpl; it starts null.
             */
            public static ITVKPlayManagerAIDL sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public boolean isRecorded(String vid, String defn) throws RemoteException {
                // Each two-way call uses two parcels: obtain holds the request and obtain2 the
                // reply. Both are recycled in finally, reply first, even when the call throws or
                // returns early through the fallback.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    OaidMonitor.writeParcelToken(obtain, Stub.DESCRIPTOR);
                    obtain.writeString(vid);
                    obtain.writeString(defn);
                    // Falls back to the default implementation only when transact returns false
                    // and one is present; in every other case the reply parcel is read.
                    if (!OaidMonitor.binderTransact(this.remote, 4, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isRecorded(vid, defn);
                    }
                    // Rethrows here any exception the Stub reported in place of writeNoException,
                    // before the result is read.
                    obtain2.readException();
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
            public String getRecordValue(String vid, String defn) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, Stub.DESCRIPTOR);
                    obtain.writeString(vid);
                    obtain.writeString(defn);
                    // Same pattern as isRecorded under code 6; the string read back is whatever
                    // the Stub wrote, null included.
                    if (!OaidMonitor.binderTransact(this.remote, 6, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getRecordValue(vid, defn);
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
                    // Sends only the token, with no arguments, under code 3.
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
            public int getRecordDuration(String vid, String defn) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, Stub.DESCRIPTOR);
                    obtain.writeString(vid);
                    obtain.writeString(defn);
                    if (!OaidMonitor.binderTransact(this.remote, 5, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getRecordDuration(vid, defn);
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    OaidMonitor.parcelRecycle(obtain2);
                    OaidMonitor.parcelRecycle(obtain);
                }
            }

            @Override
            public void pushEvent(int eventType) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, Stub.DESCRIPTOR);
                    obtain.writeInt(eventType);
                    // FLAG_ONEWAY: the call returns without waiting. No reply parcel is needed, and
                    // remote exceptions are not seen here.
                    if (OaidMonitor.binderTransact(this.remote, 2, obtain, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().pushEvent(eventType);
                } finally {
                    OaidMonitor.parcelRecycle(obtain);
                }
            }

            @Override
            public void setUserData(Map userData) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(obtain, Stub.DESCRIPTOR);
                    // writeMap flattens the map, so its keys and values must be types Parcel can
                    // write, or it throws here before any transact.
                    obtain.writeMap(userData);
                    if (OaidMonitor.binderTransact(this.remote, 1, obtain, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setUserData(userData);
                } finally {
                    OaidMonitor.parcelRecycle(obtain);
                }
            }
        }
    }
}

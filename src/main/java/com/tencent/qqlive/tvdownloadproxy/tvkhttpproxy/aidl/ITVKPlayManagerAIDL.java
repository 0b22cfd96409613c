/*
 * Defines a Binder IPC contract with six calls: setting user data, pushing an event, reading a
 * version string, and three lookups keyed by cKey and vid. A caller gets a client through
 * Stub.asInterface. For a remote binder that client is Proxy, which writes the interface token and
 * arguments into a Parcel and calls transact with a per-method code. On the serving side,
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the concrete
 * implementation and writes any reply. setUserData and pushEvent are sent one-way, so they return
 * no result and no exception to the caller.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * The raw Map in setUserData triggers rawtypes warnings, which this suppresses for the whole
 * interface.
 */
@SuppressWarnings("rawtypes")
public interface ITVKPlayManagerAIDL extends IInterface {
    void setUserData(Map map) throws RemoteException;

    void pushEvent(int event) throws RemoteException;

    String getCurrentVersion() throws RemoteException;

    boolean isOfflineRecord(String cKey, String vid) throws RemoteException;

    int getRecordDuration(String cKey, String vid) throws RemoteException;

    String getOfflineRecordVinfo(String cKey, String vid) throws RemoteException;

    /**
     * Serving-side base class: a subclass supplies the six methods, and onTransact routes incoming
     * transactions to them.
     */
    abstract class Stub extends Binder implements ITVKPlayManagerAIDL {
        /**
         * Every Proxy call writes this token first, and onTransact checks it with
         * enforceInterface, so both processes must agree on this exact string.
         */
        private static final String DESCRIPTOR = "com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL";

        /**
         * Codes are FIRST_CALL_TRANSACTION plus 0 through 5; Proxy sends them and onTransact
         * switches on them, so both sides must use identical numbering.
         */
        static final int TRANSACTION_setUserData = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_pushEvent = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getCurrentVersion = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isOfflineRecord = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getRecordDuration = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getOfflineRecordVinfo = (IBinder.FIRST_CALL_TRANSACTION + 5);


        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface find it
         * when the caller is in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a same-process Stub is returned directly with no parceling;
         * any other binder is wrapped in a new Proxy.
         */
        public static ITVKPlayManagerAIDL asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITVKPlayManagerAIDL))) {
                return ((ITVKPlayManagerAIDL) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }


        /**
         * Each case reads arguments in exactly the order the matching Proxy method wrote them; a
         * mismatch would read the wrong values.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query by returning the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setUserData: {
                    data.enforceInterface(DESCRIPTOR);
                    Map _arg0;
                    // readHashMap always produces a HashMap, whatever Map type the sender passed,
                    // and it resolves values with this class's loader.
                    _arg0 = data.readHashMap(getClass().getClassLoader());
                    this.setUserData(_arg0);
                    // No reply is written here because the Proxy sends this call with FLAG_ONEWAY
                    // and a null reply parcel.
                    return true;
                }
                case TRANSACTION_pushEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.pushEvent(_arg0);
                    return true;
                }
                case TRANSACTION_getCurrentVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result;
                    _result = this.getCurrentVersion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isOfflineRecord: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _result;
                    _result = this.isOfflineRecord(_arg0, _arg1);
                    reply.writeNoException();
                    // The boolean travels as 1 or 0, and Proxy treats any nonzero int as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getRecordDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    int _result;
                    _result = this.getRecordDuration(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getOfflineRecordVinfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _result;
                    _result = this.getOfflineRecordVinfo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side, used when the binder lives in another process; every call goes through
         * mRemote.
         */
        private static class Proxy implements ITVKPlayManagerAIDL {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 设置用户数据
             */
            public void setUserData(Map map) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, so they are returned even
                // when transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(map);
                    // FLAG_ONEWAY makes transact return without waiting, so an exception thrown by
                    // the remote implementation never reaches this caller.
                    mRemote.transact(Stub.TRANSACTION_setUserData, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * 向播放进程push的消息
             */
            public void pushEvent(int eventId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(eventId);
                    mRemote.transact(Stub.TRANSACTION_pushEvent, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }


            /**
             * 获取播放器版本号
             */
            public String getCurrentVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentVersion, _data, _reply, 0);
                    // readException must come before reading the result, because the reply starts
                    // with the status written by writeNoException; a remote exception is rethrown
                    // here.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * 获取本地录是否存在
             */
            public boolean isOfflineRecord(String cKey, String vid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // cKey must be written before vid to match the two readString calls in
                    // onTransact.
                    _data.writeString(cKey);
                    _data.writeString(vid);
                    mRemote.transact(Stub.TRANSACTION_isOfflineRecord, _data, _reply, 0);
                    _reply.readException();
                    // Decodes the 1/0 int written by onTransact.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * 获取本地录视频时长
             */
            public int getRecordDuration(String cKey, String vid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cKey);
                    _data.writeString(vid);
                    mRemote.transact(Stub.TRANSACTION_getRecordDuration, _data, _reply, 0);
                    _reply.readException();
                    // Returns the int exactly as the serving side wrote it; no range check is
                    // applied here.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * 获取本地录视频vinfo
             */
            public String getOfflineRecordVinfo(String cKey, String vid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cKey);
                    _data.writeString(vid);
                    mRemote.transact(Stub.TRANSACTION_getOfflineRecordVinfo, _data, _reply, 0);
                    _reply.readException();
                    // The string is passed through as the serving side wrote it.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}

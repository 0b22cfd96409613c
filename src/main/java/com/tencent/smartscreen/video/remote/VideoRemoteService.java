/*
 * Defines the top-level remote video service and its Binder server side, the binder from which a
 * client reaches the other services. Codes 1 and 2 run init and release. Codes 3, 4 and 5 return
 * the account, history and general service binders respectively. Every call checks the interface
 * token first and writes a no-exception header before any result.
 */
package com.tencent.smartscreen.video.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VideoRemoteService extends IInterface {

    abstract class Stub extends Binder implements VideoRemoteService {
        public Stub() {
            attachInterface(this, "com.tencent.smartscreen.video.remote.IKTVideoRemoteServiceAidl");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Shared by codes 3 to 5. It stays null when the requested service is null, and
            // writeStrongBinder then sends a null binder that the caller reads back as null.
            IBinder binder = null;
            // The checks run from code 1 outward: 1 is handled in the final else, and 2 to 5 in
            // the blocks after each closing brace. INTERFACE_TRANSACTION returns the descriptor,
            // and any other code goes to Binder's default handling.
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                if (i != IBinder.INTERFACE_TRANSACTION) {
                                    return super.onTransact(i, parcel, parcel2, i2);
                                }
                                parcel2.writeString("com.tencent.smartscreen.video.remote.IKTVideoRemoteServiceAidl");
                                return true;
                            }
                            parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTVideoRemoteServiceAidl");
                            GeneralRemoteService generalRemote = getGeneralRemote();
                            parcel2.writeNoException();
                            if (generalRemote != null) {
                                // Each service here is a Stub subclass whose asBinder returns
                                // itself, so the caller receives a live binder for that service.
                                binder = generalRemote.asBinder();
                            }
                            parcel2.writeStrongBinder(binder);
                            return true;
                        }
                        parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTVideoRemoteServiceAidl");
                        HistoryRemoteService historyRemote = getHistoryRemote();
                        parcel2.writeNoException();
                        if (historyRemote != null) {
                            binder = historyRemote.asBinder();
                        }
                        parcel2.writeStrongBinder(binder);
                        return true;
                    }
                    parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTVideoRemoteServiceAidl");
                    AccountRemoteService accountRemote = getAccountRemote();
                    parcel2.writeNoException();
                    if (accountRemote != null) {
                        binder = accountRemote.asBinder();
                    }
                    parcel2.writeStrongBinder(binder);
                    return true;
                }
                parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTVideoRemoteServiceAidl");
                // release, like init below, returns nothing to the caller beyond the no-exception
                // header.
                release();
                parcel2.writeNoException();
                return true;
            } else {
                parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTVideoRemoteServiceAidl");
                init();
                parcel2.writeNoException();
                return true;
            }
        }
    }

    AccountRemoteService getAccountRemote() throws RemoteException;

    GeneralRemoteService getGeneralRemote() throws RemoteException;

    HistoryRemoteService getHistoryRemote() throws RemoteException;

    void init() throws RemoteException;

    void release() throws RemoteException;
}

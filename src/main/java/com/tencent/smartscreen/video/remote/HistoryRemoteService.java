/*
 * Defines the remote history service and its Binder server side, which answers code 1 with
 * getCount and code 2 with one page from getHistory.
 */
package com.tencent.smartscreen.video.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.smartscreen.video.api.KTHistoryInfo;

import java.util.List;

public interface HistoryRemoteService extends IInterface {
    int getCount() throws RemoteException;

    List<KTHistoryInfo> getHistory(int page, int size) throws RemoteException;

    abstract class Stub extends Binder implements HistoryRemoteService {
        public Stub() {
            attachInterface(this, "com.tencent.smartscreen.video.remote.IKTHistoryRemoteAidl");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // The nesting routes code 1 to the bottom branch, code 2 to the middle one and
            // INTERFACE_TRANSACTION to the descriptor reply; other codes go to Binder's default
            // handling.
            if (i != 1) {
                if (i != 2) {
                    if (i != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(i, parcel, parcel2, i2);
                    }
                    parcel2.writeString("com.tencent.smartscreen.video.remote.IKTHistoryRemoteAidl");
                    return true;
                }
                parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTHistoryRemoteAidl");
                // The two ints are read as page then size, so the caller must write them in that
                // order. writeTypedList writes the element count followed by each KTHistoryInfo,
                // or -1 when the list is null.
                List<KTHistoryInfo> history = getHistory(parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(history);
                return true;
            }
            parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTHistoryRemoteAidl");
            int count = getCount();
            parcel2.writeNoException();
            // The count follows the no-exception header, which the caller reads first.
            parcel2.writeInt(count);
            return true;
        }
    }
}

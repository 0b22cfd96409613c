/*
 * Defines the remote account service and its Binder server side. Stub registers itself under the
 * account descriptor, and onTransact decodes each incoming transaction. For each one it checks the
 * interface token, reads arguments in the order the caller wrote them and runs the matching
 * abstract method a subclass supplies. It then writes a no-exception header followed by any
 * result. Codes 1 to 9 map to registerListener, logoutRemote, unbindDevice, switchAccount,
 * getLoginQRCode, getCoBindingInfo, updateDevice, bindAccount and syncAccount, and any other code
 * goes to Binder's default handling. Listener binders from code 1 are wrapped with
 * AccountListener.Stub.asInterface so the service can call back.
 */
package com.tencent.smartscreen.video.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.KTCoBindingInfo;
import com.tencent.smartscreen.video.api.KTLoginQRCode;

public interface AccountRemoteService extends IInterface {
    void bindAccount(String coAppid, String coSign, String traceId, String coAccountId) throws RemoteException;

    KTCoBindingInfo getCoBindingInfo(String coAppid, String coSign, String coAccountId) throws RemoteException;

    KTLoginQRCode getLoginQRCode() throws RemoteException;

    void logoutRemote() throws RemoteException;

    void registerListener(AccountListener accountListener) throws RemoteException;

    void switchAccount(KTAccountInfo oldAccount, KTAccountInfo newAccount) throws RemoteException;

    void syncAccount(String coAppid, String coSign, String traceId, String coAccountId) throws RemoteException;

    void unbindDevice(String vuid) throws RemoteException;

    void updateDevice(String coAppid, String coSign, String traceId, String coAccountId, String vuid, int coType) throws RemoteException;

    abstract class Stub extends Binder implements AccountRemoteService {
        public Stub() {
            // attachInterface makes queryLocalInterface return this object for the descriptor, so
            // a caller in the same process gets it directly instead of a proxy.
            attachInterface(this, "com.tencent.smartscreen.video.remote.IKTAccountRemoteAidl");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with the descriptor string, letting a peer check
            // which interface this binder implements.
            if (i != IBinder.INTERFACE_TRANSACTION) {
                switch (i) {
                    case 1:
                        // enforceInterface reads the token the caller wrote first and throws
                        // SecurityException when it does not match this descriptor, before any
                        // argument is read.
                        parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTAccountRemoteAidl");
                        // readStrongBinder can yield null, and asInterface then passes null on to
                        // registerListener.
                        registerListener(AccountListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    case 2:
                        parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTAccountRemoteAidl");
                        logoutRemote();
                        parcel2.writeNoException();
                        return true;
                    case 3:
                        parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTAccountRemoteAidl");
                        unbindDevice(parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    case 4:
                        parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTAccountRemoteAidl");
                        // Each account is preceded by a presence flag: non-zero means a
                        // KTAccountInfo follows and CREATOR rebuilds it, zero means null. The
                        // first one read becomes oldAccount and the second newAccount, matching
                        // switchAccount's parameter order.
                        KTAccountInfo kTAccountInfo = parcel.readInt() != 0 ? KTAccountInfo.CREATOR.createFromParcel(parcel) : null;
                        KTAccountInfo kTAccountInfo2 = parcel.readInt() != 0 ? KTAccountInfo.CREATOR.createFromParcel(parcel) : null;
                        switchAccount(kTAccountInfo, kTAccountInfo2);
                        parcel2.writeNoException();
                        // After switchAccount both objects are written back, each behind its
                        // presence flag, so the caller can copy any changes into its own
                        // instances. PARCELABLE_WRITE_RETURN_VALUE marks them as return values.
                        if (kTAccountInfo != null) {
                            parcel2.writeInt(1);
                            kTAccountInfo.writeToParcel(parcel2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            parcel2.writeInt(0);
                        }
                        if (kTAccountInfo2 != null) {
                            parcel2.writeInt(1);
                            kTAccountInfo2.writeToParcel(parcel2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 5:
                        parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTAccountRemoteAidl");
                        KTLoginQRCode loginQRCode = getLoginQRCode();
                        parcel2.writeNoException();
                        // A null QR code is sent as a single 0 flag; otherwise a 1 is followed by
                        // its fields.
                        if (loginQRCode != null) {
                            parcel2.writeInt(1);
                            loginQRCode.writeToParcel(parcel2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 6:
                        parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTAccountRemoteAidl");
                        // Java evaluates arguments left to right, so the three strings are read as
                        // coAppid, coSign and coAccountId in that order, which must match the
                        // caller's write order.
                        KTCoBindingInfo coBindingInfo = getCoBindingInfo(parcel.readString(), parcel.readString(), parcel.readString());
                        parcel2.writeNoException();
                        if (coBindingInfo != null) {
                            parcel2.writeInt(1);
                            coBindingInfo.writeToParcel(parcel2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 7:
                        parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTAccountRemoteAidl");
                        // Reads five strings and then an int, taken as coAppid, coSign, traceId,
                        // coAccountId, vuid and coType.
                        updateDevice(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case 8:
                        parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTAccountRemoteAidl");
                        // bindAccount here and syncAccount below share the same four-string
                        // layout, and neither reply carries a value.
                        bindAccount(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    case 9:
                        parcel.enforceInterface("com.tencent.smartscreen.video.remote.IKTAccountRemoteAidl");
                        syncAccount(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    default:
                        // Unknown codes fall to Binder's own onTransact, which handles the system
                        // codes it knows and reports the rest as not handled.
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            } else {
                parcel2.writeString("com.tencent.smartscreen.video.remote.IKTAccountRemoteAidl");
                return true;
            }
        }
    }
}

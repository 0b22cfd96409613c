/*
 * Receives audio event notifications over Binder. A subclass of Stub implements onAudioEvent. When
 * a remote caller sends the first call code, onTransact checks the interface token, reads an int
 * event type and then a String payload, and calls onAudioEvent with them.
 */
package com.lanvenex.aiagent.device.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 音频事件通知接口.
 */
public interface DeviceAudioEventAidl extends IInterface {
    void onAudioEvent(int eventType, String payload) throws RemoteException;

    abstract class Stub extends Binder implements DeviceAudioEventAidl {
        public Stub() {
            // Registering this descriptor lets queryLocalInterface return this object to
            // same-process callers, and it must equal the token checked in onTransact.
            this.attachInterface(this, "com.lanvenex.aiagent.device.aidl.IDeviceAudioEventAidl");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.lanvenex.aiagent.device.aidl.IDeviceAudioEventAidl");
                    return true;
                }
                case TRANSACTION_onAudioEvent: {
                    // Rejects parcels whose token names another interface. After that the int and
                    // String must be read in the order the sender wrote them.
                    data.enforceInterface("com.lanvenex.aiagent.device.aidl.IDeviceAudioEventAidl");
                    int eventType = data.readInt();
                    String payload = data.readString();
                    this.onAudioEvent(eventType, payload);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final int TRANSACTION_onAudioEvent = (IBinder.FIRST_CALL_TRANSACTION) + 0;
    }
}

/*
 * Defines a callback interface with no methods of its own, used only as a binder handle, together
 * with the helper that turns an IBinder into one.
 */
package com.tencent.smartscreen.video.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface GeneralCallback extends IInterface {

    abstract class Stub extends Binder implements GeneralCallback {

        /**
         * Returns null for a null binder and the local object when one is registered under the
         * descriptor. Otherwise it returns a Proxy2 that only holds the remote binder and hands it
         * back from asBinder.
         */
        public static GeneralCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(
                    "com.tencent.smartscreen.video.remote.IKTGeneralCallbackAidl");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof GeneralCallback)) {
                return new Proxy2(iBinder);
            }
            return (GeneralCallback) queryLocalInterface;
        }

        private static class Proxy2 implements GeneralCallback {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}

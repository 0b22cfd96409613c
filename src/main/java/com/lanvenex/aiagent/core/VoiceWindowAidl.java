/*
 * Defines a Binder contract for a voice window with nine calls: set listening or muted state, show
 * text, suggestions or timed feedback, stop, pause, release, and ask whether it is showing. A
 * subclass of Stub implements these calls on the receiving side. Its onTransact checks the
 * descriptor, reads each call's arguments from the Parcel in a fixed order and dispatches to the
 * abstract methods. Callers obtain an instance through asInterface, which returns the local object
 * when it is in the same process. Otherwise asInterface wraps the binder in Proxy2, which writes
 * the same arguments in the same order and sends a numbered transaction. Transaction numbers 1 to
 * 9 and the descriptor string must stay identical on both sides.
 */
package com.lanvenex.aiagent.core;

import android.text.TextUtils;

public interface VoiceWindowAidl extends android.os.IInterface {
    /**
     * This is the only call whose reply carries a value after the exception header.
     */
    boolean isShowing() throws android.os.RemoteException;

    void pause() throws android.os.RemoteException;

    void release() throws android.os.RemoteException;

    void setListening(boolean listening) throws android.os.RemoteException;

    void setMuted(boolean muted) throws android.os.RemoteException;

    /**
     * durationMs crosses as a 64-bit long, so both sides must use writeLong and readLong rather
     * than int calls.
     */
    void showFeedback(String feedback, boolean success, long durationMs) throws android.os.RemoteException;

    /**
     * hint may be null; it is preceded by a presence flag so the receiver rebuilds null instead of
     * reading a missing CharSequence.
     */
    void showSuggestions(CharSequence hint, String[] suggestions) throws android.os.RemoteException;

    void showText(String text) throws android.os.RemoteException;

    void stop() throws android.os.RemoteException;

    /**
     * Server-side base class: a subclass supplies the nine methods, and incoming transactions
     * reach them through onTransact.
     */
    abstract class Stub extends android.os.Binder implements VoiceWindowAidl {
        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface finds it when caller and implementation share a process.
            attachInterface(this, "com.lanvenex.aiagent.core.IVoiceWindowAidl");
        }

        public static VoiceWindowAidl asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(
                    "com.lanvenex.aiagent.core.IVoiceWindowAidl");
            // The cast is done only when the local object really is this interface type; anything
            // else falls through to a proxy.
            if (iin != null && (iin instanceof VoiceWindowAidl)) {
                return (VoiceWindowAidl) iin;
            }
            // The proxy constructor only stores the binder, so a remote object of the wrong kind
            // shows up on the first call, not here.
            return new Proxy2(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // This code is answered with the descriptor alone, before any enforceInterface check,
            // so a caller can ask which interface the binder implements.
            if (code == 1598968902) {
                reply.writeString("com.lanvenex.aiagent.core.IVoiceWindowAidl");
                return true;
            } else {
                boolean result;
                // Each case first checks the interface token, then reads arguments in exactly the
                // order the matching Proxy2 method wrote them; changing one side without the other
                // misreads the Parcel.
                switch (code) {
                    case 1:
                        data.enforceInterface("com.lanvenex.aiagent.core.IVoiceWindowAidl");
                        // Booleans cross as ints, 1 for true and 0 for false; any nonzero value
                        // reads as true.
                        boolean listening = data.readInt() != 0;
                        setListening(listening);
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.lanvenex.aiagent.core.IVoiceWindowAidl");
                        // A leading 0 means the proxy sent a null hint and no CharSequence
                        // follows; e.g. showSuggestions(null, {"a"}) sends 0 and then the
                        // one-element array.
                        CharSequence hint = data.readInt() != 0
                                ? TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(data)
                                : null;
                        // createStringArray pairs with writeStringArray, so a null array sent by
                        // the proxy arrives as null.
                        String[] suggestions = data.createStringArray();
                        showSuggestions(hint, suggestions);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.lanvenex.aiagent.core.IVoiceWindowAidl");
                        String text = data.readString();
                        showText(text);
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.lanvenex.aiagent.core.IVoiceWindowAidl");
                        String feedback = data.readString();
                        boolean success = data.readInt() != 0;
                        // Read after the string and the flag, matching the proxy's write order of
                        // string, int, long.
                        long durationMs = data.readLong();
                        showFeedback(feedback, success, durationMs);
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.lanvenex.aiagent.core.IVoiceWindowAidl");
                        boolean muted = data.readInt() != 0;
                        setMuted(muted);
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.lanvenex.aiagent.core.IVoiceWindowAidl");
                        stop();
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface("com.lanvenex.aiagent.core.IVoiceWindowAidl");
                        pause();
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface("com.lanvenex.aiagent.core.IVoiceWindowAidl");
                        release();
                        reply.writeNoException();
                        return true;
                    case 9:
                        data.enforceInterface("com.lanvenex.aiagent.core.IVoiceWindowAidl");
                        // The reply is the no-exception header followed by 1 or 0, and
                        // Proxy2.isShowing reads them in that order.
                        result = isShowing();
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    default:
                        // Codes outside 1 to 9 and the descriptor query go to Binder's own
                        // handling.
                        return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side: each method obtains a request and a reply Parcel, writes the descriptor and
         * then the arguments, and sends the numbered transaction with flags 0, so it waits for the
         * reply.
         */
        private static class Proxy2 implements VoiceWindowAidl {
            /**
             * Every transaction goes to this binder, and asBinder hands it back so the proxy can
             * be passed on or wrapped again.
             */
            private android.os.IBinder mRemote;

            Proxy2(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void setListening(boolean listening) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    // The descriptor written here must match the string that each onTransact case
                    // enforces.
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.core.IVoiceWindowAidl");
                    data.writeInt(listening ? 1 : 0);
                    // Code 1 selects the setListening case in onTransact.
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(this.mRemote, 1, data, reply, 0);
                    // Throws here any exception the remote side recorded in the reply; it must
                    // come before any return value is read.
                    reply.readException();
                } finally {
                    // Both Parcels are handed back in finally, so this happens even when the
                    // transaction or readException throws.
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(reply);
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void showSuggestions(CharSequence hint, String[] suggestions) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.core.IVoiceWindowAidl");
                    // The 1/0 flag lets onTransact case 2 tell a null hint from a present one.
                    if (hint != null) {
                        data.writeInt(1);
                        // TextUtils.writeToParcel keeps styling spans, which CHAR_SEQUENCE_CREATOR
                        // restores on the receiving side.
                        TextUtils.writeToParcel(hint, data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStringArray(suggestions);
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(this.mRemote, 2, data, reply, 0);
                    reply.readException();
                } finally {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(reply);
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void showText(String text) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.core.IVoiceWindowAidl");
                    // A null text is written as null and comes back as null from readString.
                    data.writeString(text);
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(this.mRemote, 3, data, reply, 0);
                    reply.readException();
                } finally {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(reply);
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void showFeedback(String feedback, boolean success, long durationMs) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.core.IVoiceWindowAidl");
                    data.writeString(feedback);
                    data.writeInt(success ? 1 : 0);
                    // The write order string, int, long mirrors the reads in case 4.
                    data.writeLong(durationMs);
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(this.mRemote, 4, data, reply, 0);
                    reply.readException();
                } finally {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(reply);
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void setMuted(boolean muted) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.core.IVoiceWindowAidl");
                    data.writeInt(muted ? 1 : 0);
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(this.mRemote, 5, data, reply, 0);
                    reply.readException();
                } finally {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(reply);
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void stop() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.core.IVoiceWindowAidl");
                    // stop, pause and release carry only the descriptor, so codes 6, 7 and 8
                    // differ by number alone.
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(this.mRemote, 6, data, reply, 0);
                    reply.readException();
                } finally {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(reply);
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void pause() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.core.IVoiceWindowAidl");
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(this.mRemote, 7, data, reply, 0);
                    reply.readException();
                } finally {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(reply);
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void release() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.core.IVoiceWindowAidl");
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(this.mRemote, 8, data, reply, 0);
                    reply.readException();
                } finally {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(reply);
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public boolean isShowing() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(data, "com.lanvenex.aiagent.core.IVoiceWindowAidl");
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(this.mRemote, 9, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 that case 9 writes.
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(reply);
                    com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(data);
                }
            }
        }
    }
}

/*
 * Defines the five callbacks a recognizer reports to a listener, plus the Binder plumbing that
 * carries them between processes. A caller turns an IBinder into a VoiceRecognizerListener with
 * VoiceRecognizerListenerStub.asInterface, which yields the local object in the same process or a
 * proxy otherwise. Each proxy method packs the descriptor and its arguments into a Parcel in a
 * fixed order and sends them under a per-method transaction code. The stub's onTransact checks the
 * descriptor, reads the same fields in the same order and calls the matching abstract method.
 * Implementations extend the stub and supply the five callbacks.
 */
package com.lanvenex.aiagent.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

/**
 * Callback interface for recognizer events
 */
public interface VoiceRecognizerListener extends IInterface
{
    /**
     * The states are plain ints carried as they are, with no range checked on either side of the
     * transport.
     */
    public void onStateChanged(java.lang.String sessionId, int oldState, int newState) throws RemoteException;
    /**
     * The flag travels as an int, 1 for true and 0 for false, and the stub reads any nonzero value
     * back as true.
     */
    public void onSpeech(java.lang.String sessionId, java.lang.String text, boolean isCancelled) throws RemoteException;
    /**
     * A null error message crosses as a null string and reaches the callback as null.
     */
    public void onError(java.lang.String sessionId, int errorCode, java.lang.String errorMessage) throws RemoteException;
    
    /**
     * Called with feedback text and its options
     */
    public void onFeedback(java.lang.String sessionId, java.lang.String bestMatch, java.lang.String[] feedbackStrArr) throws RemoteException;
    
    /**
     * Dispatched under TRANSACTION_onMessage, which is FIRST_CALL_TRANSACTION + 1 even though this
     * method is declared last; only the code, not the declaration order, ties proxy and stub
     * together.
     */
    public void onMessage(java.lang.String sessionId, java.lang.String message) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class VoiceRecognizerListenerStub extends Binder implements VoiceRecognizerListener
    {
        /**
         * Identifies this interface on the wire: the proxy sends it ahead of each call's
         * arguments, the stub checks it with enforceInterface, and asInterface uses it to look up
         * a local implementation. Changing it on one side only makes every call fail that check.
         */
        private static final java.lang.String DESCRIPTOR = "com.lanvenex.aiagent.core.IVoiceRecognizerListenerAidl";

        /** Construct the stub at attach it to the interface. */
        public VoiceRecognizerListenerStub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
            // object itself, which is what lets asInterface skip the proxy in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an VoiceRecognizerListener interface,
         * generating a proxy if needed.
         */
        public static VoiceRecognizerListener asInterface(IBinder binder) {
            // A null binder gives a null listener rather than a proxy, so callers must allow for
            // null.
            if (binder == null) {
                return null;
            }
            // In the same process this returns the stub attached in the constructor, and calls
            // then go straight to it without parcelling.
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof VoiceRecognizerListener) {
                return (VoiceRecognizerListener) iface;
            }
            // Otherwise the binder belongs to another process, and every call is marshalled by the
            // proxy below.
            return new VoiceRecognizerListenerProxy(binder);
        }

        @Override
        public IBinder asBinder()
        {
            // The stub is itself the Binder, so it hands back this; the proxy instead returns the
            // remote binder it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // INTERFACE_TRANSACTION is the system's descriptor query; it skips the switch and is
            // answered at the bottom by writing DESCRIPTOR.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_onStateChanged: {
                        // Each case first checks the caller's descriptor, then reads the arguments
                        // in exactly the order the proxy wrote them; reading out of order would
                        // misalign every later field.
                        data.enforceInterface(descriptor);
                        java.lang.String sessionId = data.readString();
                        int oldState = data.readInt();
                        int newState = data.readInt();
                        onStateChanged(sessionId, oldState, newState);
                        // Marks a normal return, which the proxy's reply.readException reads
                        // before anything else; it is written only after the callback has
                        // returned.
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onSpeech: {
                        data.enforceInterface(descriptor);
                        java.lang.String sessionId = data.readString();
                        java.lang.String text = data.readString();
                        // Any nonzero int counts as true, matching the proxy's 1 or 0.
                        boolean isCancelled = (0 != data.readInt());
                        onSpeech(sessionId, text, isCancelled);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onError: {
                        data.enforceInterface(descriptor);
                        java.lang.String sessionId = data.readString();
                        int errorCode = data.readInt();
                        java.lang.String errorMessage = data.readString();
                        onError(sessionId, errorCode, errorMessage);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onFeedback: {
                        data.enforceInterface(descriptor);
                        java.lang.String sessionId = data.readString();
                        java.lang.String bestMatch = data.readString();
                        // Rebuilds the array the proxy wrote with writeStringArray; a null array
                        // on the sending side arrives here as null.
                        java.lang.String[] feedbackStrArr = data.createStringArray();
                        onFeedback(sessionId, bestMatch, feedbackStrArr);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_onMessage: {
                        data.enforceInterface(descriptor);
                        java.lang.String sessionId = data.readString();
                        java.lang.String message = data.readString();
                        onMessage(sessionId, message);
                        reply.writeNoException();
                        return true;
                    }
                    default: {
                        // Codes other than the five listed fall through to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                    }
                }
            }
            // Reached only for INTERFACE_TRANSACTION; the reply carries just the descriptor, with
            // no exception header.
            reply.writeString(descriptor);
            return true;
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match between this stub and the
         * proxy of any peer; renumbering them on one side would route a call to the wrong
         * callback.
         */
        static final int TRANSACTION_onStateChanged = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFeedback = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onSpeech = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /** Internal proxy class for VoiceRecognizerListener */
        private static class VoiceRecognizerListenerProxy implements VoiceRecognizerListener
        {
            /**
             * The other process's binder; all calls go through it, and asBinder returns it.
             */
            private IBinder mRemote;

            VoiceRecognizerListenerProxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public void onStateChanged(java.lang.String sessionId, int oldState, int newState) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in the finally block
                // even when the transaction or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The descriptor goes in first, through OaidMonitor.writeParcelToken, since
                    // the stub calls enforceInterface before reading any argument.
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeInt(oldState);
                    data.writeInt(newState);
                    // Flags of 0 make this a two-way call, so the caller waits for the reply and
                    // readException can rethrow an exception reported by the other side.
                    OaidMonitor.binderTransact(mRemote, TRANSACTION_onStateChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void onSpeech(java.lang.String sessionId, java.lang.String text, boolean isCancelled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeString(text);
                    // True goes as 1 and false as 0, to be read back with readInt by the stub.
                    data.writeInt((isCancelled?1:0));
                    OaidMonitor.binderTransact(mRemote, TRANSACTION_onSpeech, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void onError(java.lang.String sessionId, int errorCode, java.lang.String errorMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    data.writeString(sessionId);
                    // Order on the wire is string, int, string, matching the reads in the
                    // TRANSACTION_onError case.
                    data.writeInt(errorCode);
                    data.writeString(errorMessage);
                    OaidMonitor.binderTransact(mRemote, TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void onMessage(java.lang.String sessionId, java.lang.String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeString(message);
                    OaidMonitor.binderTransact(mRemote, TRANSACTION_onMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override
            public void onFeedback(java.lang.String sessionId, java.lang.String bestMatch, java.lang.String[] feedbackStrArr) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeString(bestMatch);
                    // writeStringArray writes the length before the elements, so a null array and
                    // an empty one stay distinct on the receiving side.
                    data.writeStringArray(feedbackStrArr);
                    OaidMonitor.binderTransact(mRemote, TRANSACTION_onFeedback, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }
        }
    }
}

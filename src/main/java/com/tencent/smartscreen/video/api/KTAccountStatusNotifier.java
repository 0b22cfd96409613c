/*
 * Static helpers that take an account status listener with either a pay-for-playable type or an
 * error, plus a registration call. Each body is empty, so a call returns at once.
 */
package com.tencent.smartscreen.video.api;

public final class KTAccountStatusNotifier {

    public static void notifyPayForPlayable(final IKTAccountStatusListener listener,
                                            final IKTAccountStatusListener.KTPayForPlayableType kTPayForPlayableType) {
    }

    public static void notifyAccountError(final IKTAccountStatusListener listener, final ErrorInfo error) {
    }

    public static void registerListener(final IKTAccountStatusListener listener) {
    }


}

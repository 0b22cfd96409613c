package com.tencent.ktsdk.ktplayerkit;

import android.content.Context;

import java.util.function.BooleanSupplier;

/** TestHost for the kit's tests in other packages. */
public final class TestHostAccess {
    private TestHostAccess() {
    }

    public static void init(Context context) throws Exception {
        TestHost.init(context);
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        TestHost.idleUntil(condition);
    }
}

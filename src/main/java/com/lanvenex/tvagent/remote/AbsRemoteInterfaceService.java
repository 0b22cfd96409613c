package com.lanvenex.tvagent.remote;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

/**
 * A service that offers typed options (get with a default, put that reports whether it took) and
 * named remote methods to the processes that bind it. Its binder hands the service itself to a
 * caller in the same process.
 */
public abstract class AbsRemoteInterfaceService extends Service {

    public class LocalBinder extends Binder {
        public AbsRemoteInterfaceService getService() {
            return AbsRemoteInterfaceService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public abstract int getIntOption(String key, int defVal);

    public abstract boolean putIntValue(String key, int val);

    public abstract long getLongOption(String key, long defVal);

    public abstract boolean putLongValue(String key, long val);

    public abstract double getDoubleOption(String key, double defVal);

    public abstract boolean putDoubleValue(String key, double val);

    public abstract boolean getBooleanOption(String key, boolean defVal);

    public abstract boolean putBooleanValue(String key, boolean val);

    public abstract String getStringOption(String key, String defVal);

    public abstract boolean putStringValue(String key, String val);

    public abstract Bundle getBundleOption(String key, Bundle defVal);

    public abstract boolean putBundleValue(String key, Bundle val);

    public abstract Bundle callRemoteMethod(String method, Bundle params, IRemoteCallback callback);
}

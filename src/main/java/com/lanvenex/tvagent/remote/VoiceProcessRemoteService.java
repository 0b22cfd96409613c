/*
 * Android service that, through the AbsRemoteInterfaceService methods it overrides, answers
 * key/value option reads and rejects every write. Only two keys return live values, "tm_port" from
 * getIntOption and "tm_address" from getStringOption, and both are read from
 * VoiceInterfaceService. Every other read returns the caller's default, and every put returns
 * false. A static field points at the running service between onCreate and onDestroy, and the bind
 * and start hooks report to monitoring calls before handing off to the base class.
 */
package com.lanvenex.tvagent.remote;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.service.VoiceInterfaceService;
import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;

public class VoiceProcessRemoteService extends AbsRemoteInterfaceService {

    private static final String TAG = "VoiceProcessRemoteService";

    private static final String CONFIG_ADDRESS = "tm_address";
    private static final String CONFIG_PORT = "tm_port";

    /**
     * Points at the live service from the start of onCreate until the end of onDestroy, and is
     * null outside that window.
     */
    private static VoiceProcessRemoteService instance;

    @Override
    public void onCreate() {
        instance = this;

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        instance = null;
    }

    @Override
    public int getIntOption(String key, int defVal) {
        // TextUtils.isEmpty also covers null. Null must be caught here because a switch on a null
        // String throws NullPointerException.
        if (TextUtils.isEmpty(key)) {
            return defVal;
        }

        switch(key) {
            // For "tm_port", defVal is ignored: getIntOption("tm_port", 0) returns whatever port
            // VoiceInterfaceService reports.
            case CONFIG_PORT:
                return VoiceInterfaceService.getServerPort();
            default: return defVal;
        }
    }

    @Override
    public boolean putIntValue(String key, int val) {
        return false;
    }

    @Override
    public long getLongOption(String key, long defVal) {
        return defVal;
    }

    @Override
    public boolean putLongValue(String key, long val) {
        return false;
    }

    @Override
    public double getDoubleOption(String key, double defVal) {
        return defVal;
    }

    @Override
    public boolean putDoubleValue(String key, double val) {
        return false;
    }

    @Override
    public boolean getBooleanOption(String key, boolean defVal) {
        return defVal;
    }

    @Override
    public boolean putBooleanValue(String key, boolean val) {
        return false;
    }

    @Override
    public String getStringOption(String key, String defVal) {
        if (TextUtils.isEmpty(key)) {
            return defVal;
        }

        switch (key) {
            case CONFIG_ADDRESS:
                // As with the port, the host comes from VoiceInterfaceService, and defVal applies
                // only to other keys.
                return VoiceInterfaceService.getServerHost();
            default:
                return defVal;
        }
    }

    @Override
    public boolean putStringValue(String key, String val) {
        return false;
    }

    @Override
    public Bundle getBundleOption(String key, Bundle defVal) {
        return defVal;
    }

    @Override
    public boolean putBundleValue(String key, Bundle val) {
        return false;
    }

    @Override
    public Bundle callRemoteMethod(String method, Bundle params,
                                   IRemoteCallback callback) {
        // The method name is only logged. The callback is not called, and the result is always
        // null.
        Logger2.info(TAG, "call method=" + method + " params=" + params + " callback=" + callback);
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        AutoStartMonitor.serviceOnBind(this, intent);
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AutoStartMonitor.serviceOnStartCommand(this, intent, flags, startId);
        // Android receives whatever afterServiceOnStartCommand returns when given the base class's
        // result.
        return MethodMonitor.afterServiceOnStartCommand(super.onStartCommand(intent, flags, startId), this, intent, flags, startId);
    }
}

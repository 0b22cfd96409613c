/*
 * Wraps a bound Android service for voice audio, light control, commands and a reverse callback
 * channel, reached through the DeviceVoiceServiceAidl binder. init marks the adapter active and
 * binds using the package, service and action from VoiceDeviceConfig. The ServiceConnection stores
 * the binder, replays a pending audio request and registers the callback stub; a lost connection
 * schedules rebinds with exponential backoff. Public operations call the binder only while it is
 * connected and log and swallow any exception, and several first call ensureServiceBound to
 * trigger a rebind. release clears the active flag before abandoning audio, turning the light off
 * and unbinding, so none of those steps can start a new bind.
 */
package com.lanvenex.aiagent.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.aiagent.device.aidl.DeviceAudioEventAidl;
import com.lanvenex.aiagent.device.aidl.DeviceCallbackAidl;
import com.lanvenex.aiagent.device.aidl.DeviceVoiceServiceAidl;
import com.lanvenex.aiagent.device.impl.DeviceCallback;

public class DeviceInterfaceAdapter {

    /**
     * Count of consecutive failed bind attempts; it sets the backoff delay and is reset to 0 by
     * init, release and any ensureServiceBound call that finds the service connected.
     */
    protected int retryBindCount;
    protected boolean lightOn = false;
    /**
     * True between requestAudio and abandonAudio; while set, each new connection resends the
     * stored stream type, usage and focus gain.
     */
    protected boolean audioRequested;
    protected boolean initialized;
    private ServiceListener serviceListener;
    protected com.lanvenex.aiagent.device.impl.AudioEventListener audioEventHandler;
    private DeviceCallback deviceCallback;
    private DeviceVoiceServiceAidl audioService;
    /**
     * True from a successful bindService until unbindAudioService, so unbinding still happens when
     * the bind was accepted but onServiceConnected has not yet delivered a binder.
     */
    private boolean serviceBindRegistered;

    private String actionName;
    private String serviceName;
    private String packageName;
    protected int audioStreamType;
    protected int audioFocusGain;
    protected int audioUsage;

    /**
     * Posted by retryDelayBindAudioService; the initialized check makes a retry that fires after
     * release do nothing.
     */
    protected Runnable retryBindRunnable = new Runnable() {
        @Override
        public void run() {
            if (initialized) {
                Logger2.info("DeviceInterfaceAdapter", "do mRetryBindAudioServiceRunnable");
                tryBindAudioService();
            }
        }
    };

    private DeviceAudioEventAidl audioEventCallback = new AudioEventListener();
    private DeviceCallbackAidl callbackStub = new AudioCallback();

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.info("DeviceInterfaceAdapter", "onServiceConnected: name=" + name);
            audioService = DeviceVoiceServiceAidl.Stub.asInterface(service);
            if (serviceListener != null) {
                serviceListener.onServiceConnected();
            }
            // Replaying here covers a request made while unbound and reapplies it after a
            // reconnect; inside requestAudioRemote, ensureServiceBound now sees a binder and
            // resets the retry count.
            if (audioRequested) {
                requestAudioRemote(audioStreamType, audioUsage, audioFocusGain);
            }
            // Runs on every connection, so each new binder gets the callback stub.
            setCallback(callbackStub);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.info("DeviceInterfaceAdapter", "onServiceDisconnected: name=" + name);
            // With the binder cleared, every operation skips its remote call until a rebind; the
            // retry is scheduled only while the adapter is active.
            audioService = null;
            if (serviceListener != null) {
                serviceListener.onServiceDisconnected();
            }
            if (initialized) {
                retryDelayBindAudioService();
            }
        }
    };

    /**
     * Receives requests from the service and hands them to the DeviceCallback set through
     * setDeviceCallback, returning null to the service when none is set.
     */
    private class AudioCallback extends DeviceCallbackAidl.Stub {
        @Override
        public String request(String method, String params) {
            Logger2.info("DeviceInterfaceAdapter", "onCallback: method=" + method + ", params=" + params);
            if (deviceCallback != null) {
                Logger2.info("DeviceInterfaceAdapter", "onCallback");
                return deviceCallback.request(method, params);
            }
            return null;
        }
    }

    private class AudioEventListener extends DeviceAudioEventAidl.Stub {
        @Override
        public void onAudioEvent(int event, String jsonParams) {
            Logger2.info("DeviceInterfaceAdapter", "onAudioEvent: event=" + event + ", jsonParams=" + jsonParams);
            // Copies the field to a local so the null check and the call use the same listener
            // even if audioEventHandler is replaced meanwhile.
            com.lanvenex.aiagent.device.impl.AudioEventListener handler = audioEventHandler;
            if (handler != null) {
                handler.onAudioEvent(event, jsonParams);
            }
        }
    }

    /**
     * unbindAudioService passes null here to clear the registration; remote errors are only
     * logged.
     */
    private void setCallback(DeviceCallbackAidl callback) {
        try {
            if (audioService != null) {
                audioService.registerCallback(callback);
                Logger2.info("DeviceInterfaceAdapter", "setCallback");
            }
        } catch (Exception e) {
            Logger2.error("DeviceInterfaceAdapter", "setCallback err: " + e);
        }
    }

    // 获取认证数据
    public String getAuthConfig() {
        // Returns the service's getStatus value, or null when unbound or when the call fails.
        try {
            if (audioService != null) {
                return audioService.getStatus();
            }
        } catch (Exception e) {
            Logger2.error("DeviceInterfaceAdapter", "getAuthConfig err: " + e);
        }
        return null;
    }

    /**
     * Returns what processAudio reports for the buffer, or 0 when unbound or on failure; unlike
     * most operations it never triggers a rebind.
     */
    public int readAudioData(byte[] data) {
        int ret = 0;
        try {
            if (audioService != null) {
                ret = audioService.processAudio(data);
            }
        } catch (Exception e) {
            Logger2.errorWithThrowable("DeviceInterfaceAdapter", "readAudioData err: ", e);
        }
        return ret;
    }

    // 抢占音频焦点
    public void requestAudio(int streamType, int usage, int focusGain, com.lanvenex.aiagent.device.impl.AudioEventListener listener) {
        Logger2.info("DeviceInterfaceAdapter", "requestAudio: mIsAudioRequested=" +
                audioRequested);
        // A second request before abandonAudio is ignored, along with its parameters and listener.
        if (audioRequested) {
            return;
        }
        audioRequested = true;
        audioStreamType = streamType;
        audioUsage = usage;
        audioFocusGain = focusGain;
        this.audioEventHandler = listener;
        // The parameters are stored first so onServiceConnected can resend them if this call finds
        // no binder yet.
        requestAudioRemote(streamType, usage, focusGain);
    }

    protected void requestAudioRemote(int streamType, int usage, int focusGain) {
        // bindService delivers the binder later through the ServiceConnection, so when this starts
        // a bind audioService is still null below and the replay in onServiceConnected does the
        // configuring.
        ensureServiceBound();
        try {
            if (audioService != null) {
                // audioEventCallback routes the service's audio events to audioEventHandler.
                audioService.configureAudio(streamType, usage, focusGain, audioEventCallback);
                Logger2.info("DeviceInterfaceAdapter", "requestAudio done");
            }
        } catch (Exception e) {
            Logger2.error("DeviceInterfaceAdapter", "requestAudio err: " + e);
        }
    }

    // 放弃音频处理权限
    public void abandonAudio() {
        Logger2.info("DeviceInterfaceAdapter", "abandonAudio: mIsAudioRequested=" +
                audioRequested);
        // Ignored unless requestAudio is in effect; clearing the flag before the remote call stops
        // a later reconnect from replaying the request.
        if (!audioRequested) {
            return;
        }
        audioRequested = false;
        abandonAudioRemote();
    }

    /**
     * Releases audio by calling the service's start method.
     */
    protected void abandonAudioRemote() {
        ensureServiceBound();
        try {
            if (audioService != null) {
                audioService.start();
                Logger2.info("DeviceInterfaceAdapter", "abandonAudio done");
            }
        } catch (Exception e) {
            Logger2.error("DeviceInterfaceAdapter", "abandonAudio err: " + e);
        }
    }

    public void openLight() {
        Logger2.info("DeviceInterfaceAdapter", "openLight");
        // lightOn flips before the remote call, even when unbound or when the call throws, so
        // repeated openLight calls are ignored until closeLight runs; neither light method
        // triggers a rebind.
        if (lightOn) {
            return;
        }
        lightOn = true;
        try {
            if (audioService != null) {
                audioService.reset();
                Logger2.info("DeviceInterfaceAdapter", "openLight done");
            }
        } catch (Exception e) {
            Logger2.error("DeviceInterfaceAdapter", "openLight err: " + e);
        }
    }

    public void closeLight() {
        Logger2.info("DeviceInterfaceAdapter", "closeLight");
        if (!lightOn) {
            return;
        }
        lightOn = false;
        try {
            if (audioService != null) {
                audioService.stop();
                Logger2.info("DeviceInterfaceAdapter", "closeLight done");
            }
        } catch (Exception e) {
            Logger2.error("DeviceInterfaceAdapter", "closeLight err: " + e);
        }
    }

    /**
     * Forwards the text through the service's setWakeUpWord method.
     */
    public void sendAsrResult(String result) {
        Logger2.info("DeviceInterfaceAdapter", "onAsrResult: result=" + result);
        ensureServiceBound();
        try {
            if (audioService != null) {
                audioService.setWakeUpWord(result);
                Logger2.info("DeviceInterfaceAdapter", "onAsrResult done");
            }
        } catch (Exception e) {
            Logger2.error("DeviceInterfaceAdapter", "onAsrResult err: " + e);
        }
    }

    public void playTts(String json) {
        Logger2.info("DeviceInterfaceAdapter", "playTTS: json=" + json);
        ensureServiceBound();
        try {
            if (audioService != null) {
                audioService.sendCommand(json);
                Logger2.info("DeviceInterfaceAdapter", "playTTS done");
            }
        } catch (Exception e) {
            Logger2.error("DeviceInterfaceAdapter", "playTTS err: " + e);
        }
    }

    /**
     * Resets the count and cancels any pending retry so a fresh bind starts the backoff from its
     * first step; init may be called again after release.
     */
    public void init(ServiceListener listener) {
        Logger2.info("DeviceInterfaceAdapter", "init");
        initialized =true;
        retryBindCount = 0;
        serviceListener = listener;
        HandlerUtils.cancel(retryBindRunnable);
        tryBindAudioService();
    }

    public void release() {
        Logger2.info("DeviceInterfaceAdapter", "release");
        // Cleared first so abandonAudio and closeLight below cannot start a bind and a queued
        // retry does nothing.
        initialized = false;
        retryBindCount = 0;
        serviceListener = null;
        HandlerUtils.cancel(retryBindRunnable);
        abandonAudio();
        closeLight();
        unbindAudioService();
    }

    protected boolean isServiceUnbound() {
        return audioService == null;
    }

    /**
     * Does nothing until init; with no binder it attempts a bind, otherwise it treats the
     * connection as healthy and resets the backoff.
     */
    protected final void ensureServiceBound() {
        if (initialized) {
            if (isServiceUnbound()) {
                Logger2.info("DeviceInterfaceAdapter", "do makeSureBindAudioService");
                tryBindAudioService();
            } else {
                HandlerUtils.cancel(retryBindRunnable);
                retryBindCount = 0;
                Logger2.info("DeviceInterfaceAdapter", "reset mRetryBindCount");
            }
        }
    }

    protected void tryBindAudioService() {
        if (!VoiceDeviceConfig.isEnabled()) {
            return;
        }
        // Each value is read from VoiceDeviceConfig only while the cached field is empty, so once
        // set it stays fixed for this adapter.
        if (TextUtils.isEmpty(packageName)) {
            packageName = VoiceDeviceConfig.getPackageName();
        }
        if (TextUtils.isEmpty(serviceName)) {
            serviceName = VoiceDeviceConfig.getServiceName();
        }
        if (TextUtils.isEmpty(actionName)) {
            actionName = VoiceDeviceConfig.getActionName();
        }
        Logger2.info("DeviceInterfaceAdapter", "bindAudioService package=" + packageName + ", service=" + serviceName + ", action=" + actionName);
        // Binding needs a package plus either a service name or an action; an existing binder also
        // ends the attempt.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (TextUtils.isEmpty(serviceName) && TextUtils.isEmpty(actionName)) {
            return;
        }
        if (audioService != null) {
            return;
        }
        boolean success = false;
        // with an action, the package setting may list several packages separated by ';'
        if (!TextUtils.isEmpty(actionName)) {
            // Example: "a;b" tries a, then b, stopping at the first package whose bindService call
            // succeeds.
            String[] split = packageName.split(";");
            for (String s : split) {
                success = bindAudioService(s);
                if (success) {
                    break;
                }
            }
        } else {
            success = bindAudioService(packageName);
        }
        // Only a rejected bind is retried here; an accepted bind that later disconnects is retried
        // from onServiceDisconnected.
        if (!success) {
            retryDelayBindAudioService();
        }
    }


    /**
     * The delay is 2^count seconds: count 1 waits 2000 ms, count 3 waits 8000 ms, count 10 waits
     * 1,024,000 ms; from the eleventh consecutive failure on nothing is scheduled until init,
     * release or a connected ensureServiceBound resets the count.
     */
    protected final void retryDelayBindAudioService() {
        retryBindCount++;
        if (retryBindCount <= 10) {
            long delay = (long) (Math.pow(2, retryBindCount) * 1000L);
            // Cancelling first keeps at most one retry pending.
            HandlerUtils.cancel(retryBindRunnable);
            HandlerUtils.postDelayedTask(retryBindRunnable, delay);
            Logger2.info("DeviceInterfaceAdapter", "retryDelayBindAudioService count=" + retryBindCount +
                    " interval=" + delay);
        } else {
            Logger2.info("DeviceInterfaceAdapter", "retryDelayBindAudioService count=" + retryBindCount +
                    " over limit, return");
        }
    }

    private boolean bindAudioService(String packageName) {
        Intent intent = new Intent();
        // With an action the intent is implicit but limited to one package; otherwise it names the
        // exact component.
        if (!TextUtils.isEmpty(actionName)) {
            intent.setPackage(packageName);
            intent.setAction(actionName);
        } else {
            intent.setComponent(new ComponentName(packageName, serviceName));
        }
        boolean success = false;
        try {
            success = AppContextHolder.getAppContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (success) {
                serviceBindRegistered = true;
            }
        } catch (SecurityException e) {
            // The exception is logged and counts as a failed bind.
            Logger2.printStackTrace(e);
        }
        Logger2.info("DeviceInterfaceAdapter", "bindAudioService: " + intent + " success: " + success);
        return success;
    }

    protected void unbindAudioService() {
        // Does nothing while audioService is null and no bind is registered.
        if (audioService == null && !serviceBindRegistered) {
            return;
        }
        // Done while the binder is still held, because setCallback skips the call once
        // audioService is null.
        setCallback(null);
        audioService = null;
        serviceBindRegistered = false;
        AppContextHolder.getAppContext().unbindService(serviceConnection);
        Logger2.info("DeviceInterfaceAdapter", "unbindAudioService");
    }

    /**
     * Read by AudioCallback on each request; null makes service requests return null.
     */
    public void setDeviceCallback(DeviceCallback callback) {
        deviceCallback = callback;
    }

    /**
     * Returns the service's invokeCommand result, or null when unbound or on failure, which a
     * caller cannot tell apart from a null reply.
     */
    public String callMethod(String method, String params) {
        ensureServiceBound();
        try {
            if (audioService != null) {
                Logger2.info("DeviceInterfaceAdapter", "call: method=" + method + ", params=" + params);
                return audioService.invokeCommand(method, params);
            }
        } catch (Exception e) {
            Logger2.error("DeviceInterfaceAdapter", "call err: " + e);
        }
        return null;
    }
}

/*
 * Base dialog that wraps the platform show/dismiss cycle with event-bus registration, a static
 * voice-listener slot, optional car-monitor setup and a proxy service hooked to the window's decor
 * view. show returns early if the activity is gone. Otherwise it may start the car monitor, shows
 * the window, registers on the default EventBus, then runs onShowing, onShown and finally claims
 * the voice-listener slot. dismiss undoes the registrations and then runs onDismissing and
 * onDismissed. In both methods any Throwable from the guarded part is logged and swallowed, so the
 * hooks still run. Subclasses customise through the four empty hooks, getContentView and
 * matchCommand.
 */
package com.tencent.qqliveaudiobox.uicomponent.dialog;

import android.app.Activity;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorApi;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqliveaudiobox.proxy.ProxyService;
import com.tencent.qqliveaudiobox.uicomponent.event.UiEventEta;
import com.tencent.qqliveaudiobox.uicomponent.event.UiEventGamma;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceCommandListener;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceListenerHolder;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseDialog extends ReportDialog implements CarMonitorConfig, VoiceCommandListener {

    /**
     * The activity given to the constructor, used to decide whether showing or dismissing is still
     * allowed.
     */
    protected Activity activity;

    public ViewDataBinding binding;

    public BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
    }

    private boolean isVoiceReady() {
        // Voice support needs a content view and the app-level car-monitor switch. Because the
        // base getContentView returns null, this is false unless a subclass overrides it.
        return getContentView() != null && AppConfig.getInstance().isCarMonitorEnabled();
    }

    public boolean isActivityGone() {
        // True once the activity is finishing or already destroyed; show and dismiss both check
        // this first.
        return activity.isFinishing() || activity.isDestroyed();
    }

    @Override
    public void dismiss() {
        // If the activity is finishing or destroyed this only releases the registrations and
        // returns, so the rest below does not run.
        try {
            if (isActivityGone()) {
                EventBus.getDefault().unregister(this);
                VoiceListenerHolder.setListener(null);
                return;
            }
            EventBus.getDefault().unregister(this);
            super.dismiss();
        } catch (Throwable e) {
            TvLog.errorWithStack("BaseDialog", e);
        }
        VoiceListenerHolder.setListener(null);
        onDismissing();
        onDismissed();
        // Hands the decor view to the proxy service on dismiss, pairing with the bind call in
        // onStart.
        if (ProxyLocator.getInstance(ProxyService.class) != null) {
            ProxyLocator.getInstance(ProxyService.class).setData(getWindow().getDecorView());
        }
    }

    protected String getTag() {
        return "";
    }

    protected View getContentView() {
        return null;
    }

    @Subscribe
    public void onDialogImmersiveChangeEvent(UiEventGamma event) {
        new StringBuilder().append("mIsNeedImmersive:");
        // always ends in a NullPointerException
        throw null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (ProxyLocator.getInstance(ProxyService.class) != null) {
            // Binds the decor view to the proxy service each time the dialog starts; the lookup is
            // skipped when no ProxyService instance is registered.
            ProxyLocator.getInstance(ProxyService.class).bind(getWindow().getDecorView(), null);
        }
    }

    @Subscribe
    public void onUiModeChange(UiEventEta event) {
        // Delivered only while registered, which is between show's register call and dismiss's
        // unregister call, so a UI-mode change closes any dialog showing at that time.
        dismiss();
    }

    @Override
    public void show() {
        try {
            if (isActivityGone()) {
                return;
            }
            if (isVoiceReady()) {
                CarMonitor carMonitor = CarMonitorApi.getMonitor();
                if (null != carMonitor) {
                    // Monitor types 1 and 3 are also given this dialog as their config; every
                    // other non-null monitor is started without it.
                    if (carMonitor.getType() == 1 || carMonitor.getType() == 3) {
                        carMonitor.setConfig(this);
                    }
                    carMonitor.start();
                }
            }
            super.show();
            EventBus.getDefault().register(this);
        } catch (Throwable e) {
            TvLog.errorWithStack("BaseDialog", e);
        }
        onShowing();
        onShown();
        // Claims the static voice-listener slot last, after the hooks; dismiss clears the slot
        // again by setting it to null.
        VoiceListenerHolder.setListener(this);
    }

    protected void onShown() {
    }

    protected void onShowing() {

    }

    protected void onDismissing() {

    }

    protected void onDismissed() {

    }

    @Override
    public boolean matchCommand(String command, String uuid) {
        // By default no voice command is handled; subclasses override to claim commands.
        return false;
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> hashMap) {

    }
}

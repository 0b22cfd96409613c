/*
 * Holds process-wide player settings in an enum singleton: the chosen video definition, the saved
 * sound quality and two network play permissions. A definition whose value is 0 is kept only in
 * memory and wins in getDefinition. Any other definition clears it and is saved by name in a
 * key-value store, with SHD as the default. Sound quality is read and written only while offline
 * caching is on. A network listener added at construction reposts each change to the main thread,
 * where refreshNetworkState updates the permissions before currentApn is replaced.
 */
package com.tencent.qqliveaudiobox.player;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.net.APN;
import com.tencent.qqliveaudiobox.basicapi.net.NetworkListenerManager;
import com.tencent.qqliveaudiobox.basicapi.net.NetworkUtils;
import com.tencent.qqliveaudiobox.kv.config.ObjectKvConfig;
import com.tencent.qqliveaudiobox.kv.config.StringKvConfig;
import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;

/**
 * 播放器配置
 */
public enum PlayerConfigMgr {
    INSTANCE;

    /**
     * Holds only a definition whose value is 0. While it is non-null, it overrides the saved
     * definition, and being public it can also be set without setDefinition.
     */
    public VideoDefinition definition;

    private boolean wifiPlayAllowed = false;
    private boolean mobilePlayAllowed = true;

    private APN currentApn;
    private StringKvConfig definitionConfig;
    private ObjectKvConfig<KTPlayerNetVideoInfo.AudioTrackInfo> soundQualityConfig;
    /**
     * Each callback calls refreshNetworkState before storing the new APN, so that method still
     * sees the previous one in currentApn.
     */
    private NetworkListenerManager.NetworkChangeListener networkListener = new NetworkListenerManager.NetworkChangeListener() {
        @Override
        public void onDisconnected(final APN apn) {
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    refreshNetworkState();
                    currentApn = apn;
                }
            });
        }

        @Override
        public void onConnected(final APN apn) {
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    refreshNetworkState();
                    currentApn = apn;
                }
            });
        }

        @Override
        public void onApnChanged(final APN oldApn, final APN newApn) {
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // A change to the APN already recorded is skipped, so repeated notices for the
                    // same network do nothing.
                    if (currentApn != newApn) {
                        refreshNetworkState();
                        currentApn = newApn;
                    }
                }
            });
        }
    };

    PlayerConfigMgr() {

        // The SHD name is the value returned while no definition has been saved.
        definitionConfig = new StringKvConfig("definition_player", resolveDefinitionName(VideoDefinition.SHD));

        soundQualityConfig = new ObjectKvConfig<>("sound_quality_play", new KTPlayerNetVideoInfo.AudioTrackInfo());

        NetworkListenerManager.getInstance().addListener(networkListener);
        currentApn = NetworkUtils.getApn();
    }

    /**
     * Uses the matched name unless it is empty or null, in which case it uses the first entry of
     * getNames.
     */
    private String resolveDefinitionName(VideoDefinition definition) {
        return TextUtils.isEmpty(definition.getMatchedName()) ? definition.getNames()[0] : definition.getMatchedName();
    }

    public VideoDefinition getDefinition() {
        if (definition != null) {
            PlayerTracer.traceWarn("PlayerTrace_Main_PlayerConfig", "", "getDefinition-> audio");
            // The in-memory definition goes through its name and fromName, so the caller gets
            // whatever fromName maps that name to, not the stored object.
            return VideoDefinition.fromName(resolveDefinitionName(definition));
        }

        String value = definitionConfig.get();
        PlayerTracer.traceWarn("PlayerTrace_Main_PlayerConfig", "", "getDefinition->" + value);
        // TextUtils.isEmpty is also true for null, so fromName never receives null here.
        if (TextUtils.isEmpty(value)) {
            return VideoDefinition.fromName("");
        } else {
            return VideoDefinition.fromName(value);
        }
    }

    public KTPlayerNetVideoInfo.AudioTrackInfo getSoundQuality() {
        // Outside offline cache mode, this always returns null. Inside it, a saved audio type of 0
        // also gives null.
        if (!AppConfig.getInstance().isOfflineCache()) {
            return null;
        }
        KTPlayerNetVideoInfo.AudioTrackInfo value = soundQualityConfig.get();
        PlayerTracer.traceWarn("PlayerTrace_Main_PlayerConfig", "", "getSoundQuality->" + value.getAudioType());
        return value.getAudioType() != 0 ? value : null;
    }

    public void clearDefinition() {
        definition = null;
    }

    public void setWifiPlayAllowed(boolean wifiPlayAllowed) {
        this.wifiPlayAllowed = wifiPlayAllowed;
    }

    public void setDefinition(VideoDefinition videoDefinition) {
        PlayerTracer.traceWarn("PlayerTrace_Main_PlayerConfig", "", "setDefinition->" + videoDefinition.getLName());
        // Example: a definition whose getValue is 0 lives only in memory and is lost on restart.
        // One with value 2 clears it and saves its name, so getDefinition then returns fromName of
        // that name.
        if (videoDefinition.getValue() == 0) {
            definition = videoDefinition;
        } else {
            definition = null;
            definitionConfig.setValue(resolveDefinitionName(videoDefinition));
        }
    }

    public void setMobilePlayAllowed(boolean mobilePlayAllowed) {
        this.mobilePlayAllowed = mobilePlayAllowed;
    }

    public void setSoundQuality(KTPlayerNetVideoInfo.AudioTrackInfo soundQuality) {
        if (soundQuality != null && AppConfig.getInstance().isOfflineCache()) {
            PlayerTracer.traceWarn("PlayerTrace_Main_PlayerConfig", "", "setSoundQuality->" + soundQuality.getAudioType());
            soundQualityConfig.setValue(soundQuality);
        }
    }

    private void refreshNetworkState() {

        // Wifi permission is withdrawn only when the device is off wifi and the last recorded APN
        // was wifi. Mobile permission is granted whenever a mobile connection exists and is never
        // revoked here.
        if (!NetworkUtils.isWifi()) {
            if(currentApn == APN.WIFI) {
                INSTANCE.setWifiPlayAllowed(false);
            }
        }

        if (NetworkUtils.isMobileConnected(AppContext.getContext())){
            INSTANCE.setMobilePlayAllowed(true);
        }
    }

}

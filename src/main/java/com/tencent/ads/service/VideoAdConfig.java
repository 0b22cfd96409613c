/*
 * Singleton view over the shared ConfigService that reads video-ad settings by slash-separated
 * path with built-in defaults, for example QRCodeDuration falling back to 60000. Each getter
 * queries the service on every call except getPauseSpec, which parses a five-number string and
 * keeps the result. Config-change notifications arrive through onConfigChanged and are passed on
 * to the one registered ConfigChangeListener, and updateConfig forwards the two download-check
 * flags to AdCoreService.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.adcore.common.configservice.ConfigChangeObserver;
import com.tencent.adcore.common.configservice.ConfigService;
import com.tencent.adcore.service.AdCoreService;
import com.tencent.adcore.utility.AdCoreLog;

public class VideoAdConfig implements ConfigChangeObserver {

    private static final String TAG = "VideoAdConfig";

    /**
     * Default for getSplashMonitorUrl, built at class load from AdCoreService's log server URL;
     * resetSplashMonitorUrl rebuilds it from the current value of that URL.
     */
    private static String splashLogDir = AdCoreService.logServerUrl + "/stdlog";

    private ConfigService config;
    private int[]  pauseSpec  = null;
    /**
     * At most one listener is kept; setting another replaces it, and null stops forwarding.
     */
    private ConfigChangeListener changeListener;

    /**
     * The config service is taken from AdCoreService once, when the holder first creates the
     * instance.
     */
    private VideoAdConfig() {
        config = AdCoreService.getInstance().getConfigService();
    }

    public static VideoAdConfig getInstance() {
        return VideoAdConfigHolder.instance;
    }

    private static class VideoAdConfigHolder {
        private static VideoAdConfig instance = new VideoAdConfig();
    }

    public void setChangeListener(ConfigChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public int getQRCodeDuration() {
        return config.getInt("/root/controller/QRCodeDuration", 60000);
    }

    public int getAnimDuration() {
        return config.getInt("/root/controller/getAnimDuration", 2500);
    }

    public boolean isCheckDownload() {
        return config.getBoolean("/root/controller/checkDownload", false);
    }

    public boolean isCheckDownloadDelay() {
        return config.getBoolean("/root/controller/checkDownloadDelay", false);
    }

    public boolean isStopWhenPause() {
        return config.getBoolean("/root/controller/stopWhenPause", true);
    }

    public boolean isHideTVLIcon() {
        return config.getBoolean("/root/controller/hideTVLIcon", true);
    }

    public boolean isHideTPBIcon() {
        return config.getBoolean("/root/controller/hideTPBIcon", true);
    }

    public boolean isHideTDFIcon() {
        return config.getBoolean("/root/controller/hideTDFIcon", true);
    }

    public boolean isHideTCAIcon() {
        return config.getBoolean("/root/controller/hideTCAIcon", true);
    }

    public boolean isHideTSJIcon() {
        return config.getBoolean("/root/controller/hideTSJIcon", true);
    }

    public int getMinThreshold() {
        return config.getInt("/root/controller/minithreshold", 3000);
    }

    public boolean isEnableHevc() {
        return config.getBoolean("/root/controller/enableHevc", true);
    }

    public boolean isEnableDetailM3U8() {
        return config.getBoolean("/root/controller/enableDetailM3U8", true);
    }

    /**
     * After a successful parse the cached array is returned from then on, even if the config value
     * later changes, while an empty or malformed string leaves it null so the next call reads and
     * parses again.
     */
    public int[] getPauseSpec() {
        if (pauseSpec == null) {
            String pauseSpecStr = config.getString("/root/controller/pauseSpec", "");
            if (!TextUtils.isEmpty(pauseSpecStr)) {
                parsePauseSpec(pauseSpecStr);
            }
        }
        return pauseSpec;
    }

    public String getSplashMonitorUrl() {
        return config.getString("/root/server/splashMonitorUrl", splashLogDir);
    }

    public void resetSplashMonitorUrl() {
        splashLogDir = AdCoreService.logServerUrl + "/stdlog";
    }

    @Override
    public void onConfigChanged() {
        AdCoreLog.d(TAG, "onConfigChange, mAdConfigChangeListener: " + this.changeListener);
        if (this.changeListener != null) {
            this.changeListener.onConfigChange();
        }
    }
    
    public void updateConfig(boolean checkDownload,boolean checkDownloadDelay){
        AdCoreService.getInstance().updateConfig(checkDownload,checkDownloadDelay);
    }

    public interface ConfigChangeListener {
        public void onConfigChange();
    }
    
    
    /**
     * Accepts exactly five ";"-separated integers, so "1;2;3;4;5" gives [1,2,3,4,5] and every
     * default in the array is overwritten; any other count leaves the field unchanged, and a
     * non-integer part such as "1;x;3;4;5" logs the string and sets the field to null.
     */
    private void parsePauseSpec(String pauseSpec) {
        String[] specArrays = pauseSpec.split(";");
        if(specArrays.length == 5) {
            this.pauseSpec  =  new int[] {-1,-1,-1,1152,-1};//default value 
            try{
                this.pauseSpec[0] = Integer.valueOf(specArrays[0]);
                this.pauseSpec[1] = Integer.valueOf(specArrays[1]);
                this.pauseSpec[2] = Integer.valueOf(specArrays[2]);
                this.pauseSpec[3] = Integer.valueOf(specArrays[3]);
                this.pauseSpec[4] = Integer.valueOf(specArrays[4]);
            }catch(Exception e){
                AdCoreLog.e("error parsing " + pauseSpec);
                this.pauseSpec = null;
            }
        }
    }
}

/*
 * Holds process-wide settings for the Mosaic runtime in one eagerly created instance reached
 * through getInstance. Hosts call the setters to plug in logging, image and video loading,
 * downloading, task execution and display density, and other code reads them back through the
 * getters. Several getters substitute defaults when nothing usable was set. The image, video and
 * async-task providers are created lazily on first read and then kept, so a setter called
 * afterwards replaces that default. Download managers can be bound per JSEngine, and the
 * per-engine lookup falls back to the global manager; only the three per-engine map methods are
 * synchronized.
 */
package com.tencent.ams.mosaic;

import android.text.TextUtils;

import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.ams.mosaic.jsengine.common.download.IMosaicDownloadManager;
import com.tencent.ams.mosaic.jsengine.component.Component;
import com.tencent.ams.mosaic.jsengine.component.ComponentFactory;
import com.tencent.ams.mosaic.load.QuickJSSoConfig;
import com.tencent.ams.mosaic.load.QuickJSSoLoader;
import com.tencent.ams.mosaic.utils.DefaultImageLoader;
import com.tencent.ams.mosaic.utils.DefaultVideoLoader;
import com.tencent.ams.mosaic.utils.MosaicThreadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * MosaicConfig provides configuration for Mosaic.
 */
public class MosaicConfig {

    /**
     * Fallback returned by getPreloadResourcePath when the configured path is null or empty.
     */
    private static final String DEFAULT_PRELOAD_DIR = "/dsdk/resources";

    /**
     * Built during class initialization, so getInstance needs no locking and hands every caller
     * the same object.
     */
    private static final MosaicConfig instance = new MosaicConfig();
    private boolean mIsDebugJs = false;
    private String mPreloadResourcePath;
    private boolean mIsDebugTemplate = false;
    private String mDebugModulePath;
    private String mDebugTemplatePath;
    private LogSupport mLogSupport;
    private ImageLoader mImageLoader;
    private VideoLoader mVideoLoader;
    private Map<String, String> mQuickJsSoUrlMap;
    private Map<String, Object> mGlobalInfo;
    private IMosaicDownloadManager mDownloadManager;
    private AsyncTaskExecutor mAsyncTaskExecutor;
    private IMosaicOutAbilityProvider mOutAbilityProvider;
    private boolean mCallSizeChangedOnUIThread;
    private boolean mNativeBridgeCallbackOnCurrentThread;
    private float mOutDensity;
    /**
     * Starts at 1 so an unset scale leaves values unchanged when multiplied.
     */
    private float mOutDensityScale = 1;
    private String mFileProviderAuthority;
    /**
     * Keyed by engine instance; the map holds strong references to each engine and its manager
     * until removeDownloadManager is called for that engine.
     */
    private final Map<JSEngine, IMosaicDownloadManager> mDownloadManagerCache = new HashMap<>();

    private MosaicConfig() {

    }

    public static MosaicConfig getInstance() {
        return instance;
    }

    public AsyncTaskExecutor getAsyncTaskExecutor() {
        // No executor was set, so a default is created that forwards each runnable to
        // MosaicThreadManager's immediate thread pool; it is stored and reused on later calls.
        if (mAsyncTaskExecutor == null) {
            mAsyncTaskExecutor = runnable -> MosaicThreadManager.getInstance()
                    .getImmediateThreadPool().execute(runnable);
        }
        return mAsyncTaskExecutor;
    }

    public String getDebugModulePath() {
        // A null or empty module path yields "splash-mosaic".
        return TextUtils.isEmpty(mDebugModulePath) ? "splash-mosaic" : mDebugModulePath;
    }

    public String getDebugTemplatePath() {
        return mDebugTemplatePath;
    }

    public synchronized IMosaicDownloadManager getDownloadManager(JSEngine jsEngine) {
        // Engine-specific manager wins, otherwise the global one from the single-argument setter
        // is used. For example, with engine A bound to manager M and a global manager G, engine A
        // gets M, any other engine gets G, and an engine explicitly mapped to null also gets G.
        IMosaicDownloadManager downloadManager = mDownloadManagerCache.get(jsEngine);
        return downloadManager == null ? mDownloadManager : downloadManager;
    }

    public String getFileProviderAuthority() {
        return mFileProviderAuthority;
    }

    public Map<String, Object> getGlobalInfo() {
        return mGlobalInfo;
    }

    public ImageLoader getImageLoader() {
        // Lazily installs DefaultImageLoader when none was set; a later setImageLoader(null)
        // causes a fresh default on the next call.
        if (mImageLoader == null) {
            mImageLoader = new DefaultImageLoader();
        }

        return mImageLoader;
    }

    public LogSupport getLogSupport() {
        return mLogSupport;
    }

    public IMosaicOutAbilityProvider getOutAbilityProvider() {
        return mOutAbilityProvider;
    }

    public float getOutDensity() {
        return mOutDensity;
    }

    public float getOutDensityScale() {
        // An explicit 0 is mapped back to 1. For example, setOutDensityScale(0) makes this return
        // 1, while setOutDensityScale(2.5f) makes it return 2.5.
        return mOutDensityScale == 0 ? 1 : mOutDensityScale;
    }

    public String getPreloadResourcePath() {
        // A null or empty path yields DEFAULT_PRELOAD_DIR.
        return TextUtils.isEmpty(mPreloadResourcePath) ? DEFAULT_PRELOAD_DIR : mPreloadResourcePath;
    }

    public Map<String, String> getQuickJsSoUrlMap() {
        return mQuickJsSoUrlMap;
    }

    public VideoLoader getVideoLoader() {
        // Same lazy default as the image loader, using DefaultVideoLoader.
        if (mVideoLoader == null) {
            mVideoLoader = new DefaultVideoLoader();
        }

        return mVideoLoader;
    }

    public boolean isCallSizeChangedOnUIThread() {
        return mCallSizeChangedOnUIThread;
    }

    public boolean isDebugJs() {
        return mIsDebugJs;
    }

    public boolean isDebugTemplate() {
        return mIsDebugTemplate;
    }

    public boolean isNativeBridgeCallbackOnCurrentThread() {
        return mNativeBridgeCallbackOnCurrentThread;
    }

    /**
     * Registration goes to ComponentFactory's static registry and is not kept on this config
     * object.
     */
    public void registerComponent(String name, Class<? extends Component> componentClass) {
        ComponentFactory.registerComponent(name, componentClass);
    }

    /**
     * Must be called when an engine is finished, or its entry stays in the cache; afterwards
     * lookups for that engine fall back to the global manager.
     */
    public synchronized void removeDownloadManager(JSEngine jsEngine) {
        mDownloadManagerCache.remove(jsEngine);
    }

    public void setAsyncTaskExecutor(AsyncTaskExecutor asyncTaskExecutor) {
        mAsyncTaskExecutor = asyncTaskExecutor;
    }

    public void setCallSizeChangedOnUIThread(boolean callSizeChangedOnUIThread) {
        mCallSizeChangedOnUIThread = callSizeChangedOnUIThread;
    }

    public void setDebugJs(boolean debugJs) {
        mIsDebugJs = debugJs;
    }

    public void setDebugModulePath(String debugModulePath) {
        mDebugModulePath = debugModulePath;
    }

    public void setDebugTemplate(boolean debugTemplate) {
        mIsDebugTemplate = debugTemplate;
    }

    public void setDebugTemplatePath(String debugTemplatePath) {
        mDebugTemplatePath = debugTemplatePath;
    }

    public void setDownloadManager(IMosaicDownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }

    public void setFileProviderAuthority(String fileProviderAuthority) {
        mFileProviderAuthority = fileProviderAuthority;
    }

    public void setGlobalInfo(Map<String, Object> globalInfo) {
        mGlobalInfo = globalInfo;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setLogSupport(LogSupport logSupport) {
        mLogSupport = logSupport;
    }

    public void setNativeBridgeCallbackOnCurrentThread(boolean nativeBridgeCallbackOnCurrentThread) {
        mNativeBridgeCallbackOnCurrentThread = nativeBridgeCallbackOnCurrentThread;
    }


    public void setOutAbilityProvider(IMosaicOutAbilityProvider outAbilityProvider) {
        mOutAbilityProvider = outAbilityProvider;
    }

    public void setOutDensity(float outDensity) {
        mOutDensity = outDensity;
    }

    public void setOutDensityScale(float outDensityScale) {
        mOutDensityScale = outDensityScale;
    }

    public void setPreloadResourcePath(String preloadResourcePath) {
        mPreloadResourcePath = preloadResourcePath;
    }

    /**
     * Not stored here; the config is handed to QuickJSSoLoader and its boolean result is returned
     * unchanged.
     */
    public boolean setQuickJSSoConfig(QuickJSSoConfig quickJSSoConfig) {
        return QuickJSSoLoader.getInstance().setQuickJSSoConfig(quickJSSoConfig);
    }

    public void setQuickJsSoUrlMap(Map<String, String> quickJsSoUrlMap) {
        mQuickJsSoUrlMap = quickJsSoUrlMap;
    }

    public void setVideoLoader(VideoLoader videoLoader) {
        this.mVideoLoader = videoLoader;
    }

    /**
     * Replaces any earlier binding for the same engine; HashMap also accepts a null engine or a
     * null manager.
     */
    public synchronized void setDownloadManager(JSEngine jsEngine, IMosaicDownloadManager downloadManager) {
        mDownloadManagerCache.put(jsEngine, downloadManager);
    }

    /**
     * Returns only the global manager and ignores every per-engine binding.
     */
    public IMosaicDownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    /**
     * Used by getAsyncTaskExecutor to run background work; a host can supply its own to control
     * which threads run the tasks.
     */
    public interface AsyncTaskExecutor {
        void execute(Runnable runnable);
    }

    /**
     * Logcat support.
     */
    public interface LogSupport {

        void d(String tag, String msg);

        void e(String tag, String msg, Throwable tr);

        void i(String tag, String msg);

        void v(String tag, String msg);

        void w(String tag, String msg);

        void w(String tag, String msg, Throwable tr);
    }

    public interface ImageLoader {

        /**
         * Results and progress are reported through the listener rather than returned.
         */
        void loadImage(String url, ImageLoadListener listener);

        interface ImageLoadListener {

            void onLoadFinish(Object image);

            void onLoadStart();
        }
    }

    public interface VideoLoader {

        void loadVideo(String videoUrl, VideoLoadListener listener);

        interface VideoLoadListener {

            /**
             * The finished video is delivered as a path string, not as a loaded object.
             */
            void onLoadFinish(String videoPath);

            void onLoadStart();
        }
    }
}

/*
 * Default values for the app's feature switches, which subclasses such as AppConfig override
 * selectively; only isEnabled is left for them to supply. Most methods return a constant. A few
 * derive from others: isLargeLayout and isTabletLayout from getPlayMode, isFullScreenPlayback from
 * isPlayerReady, and isPhoneLandscape from resolveFlag and getDisplayFlag. Overriding a base value
 * therefore changes every switch built on it. isNightModeActive asks the system UI mode service,
 * and computeGridColumnWidth measures the screen and resources.
 */
package com.tencent.qqliveaudiobox.basicapi;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;

import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqliveaudiobox.basicapi.utils.DensityUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DimensionUtils;

public abstract class BaseFeatureSwitches {

    public boolean isPlayerReady() {
        return false;
    }

    public boolean isLargeLayout() {
        // getPlayMode returns 1 by default, so this is true and isTabletLayout false unless a
        // subclass overrides getPlayMode.
        return getPlayMode() == 1;
    }

    public boolean isTabletLayout() {
        return getPlayMode() == 2;
    }

    public boolean isFullScreenPlayback() {
        // Follows isPlayerReady, which is false here and is not overridden by AppConfig.
        return isPlayerReady();
    }

    public boolean isPhoneLandscape(final Context context) {
        // With the defaults, resolveFlag(17) returns 17, 17 & 0x11 is 17, and getDisplayFlag
        // returns 0, so this is true for any context; overriding either of those two methods can
        // change it.
        return (resolveFlag(17) & 0x11) == 17 && getDisplayFlag(context) == 0;
    }

    public boolean isNightModeActive() {
        UiModeManager uiModeManager = (UiModeManager)
                BasicConfig.getContext().getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    public boolean isSwitchEnabled() {
        // Returns whatever the subclass's isEnabled gives; AppConfig returns true.
        return isEnabled();
    }

    /**
     * The only member a subclass must implement.
     */
    public abstract boolean isEnabled();

    public boolean isAutoRotateEnabled() {
        return true;
    }

    public boolean isAnimationEnabled() { return true;}

    public boolean isPaySupported() {
        return false;
    }

    public boolean isPreloadEnabled() {
        return false;
    }

    public boolean isVoiceControlEnabled() {
        return false;
    }

    public boolean isPipSupported() {
        return false;
    }

    public boolean isTrialMode() {
        return false;
    }


    public boolean isTouchEnabled() {
        return true;
    }

    public boolean isOverlayEnabled() {
        return false;
    }

    public boolean isLiveEnabled() {
        return false;
    }

    public boolean isDownloadEnabled() {
        return false;
    }

    public boolean resolveBooleanProperty() {
        return false;
    }

    public boolean isAnalyticsEnabled() {
        return false;
    }

    public boolean isSplitScreenEnabled() {
        return false;
    }

    public boolean isVipOnly() {
        return false;
    }

    public boolean isKeyBlocked(String key) {
        return false;
    }

    public boolean isParentalLock() {
        return false;
    }

    public boolean isRotationLocked() {
        return false;
    }

    public boolean isSeekPreview() {
        return false;
    }

    public boolean isFavoriteEnabled() {
        return false;
    }

    public boolean isMiniPlayerEnabled() {
        return false;
    }

    public boolean isSubscribeEnabled() {
        return true;
    }

    public boolean isHistoryEnabled() {
        return false;
    }

    public boolean isSearchEnabled() {
        return false;
    }

    public boolean isAdBlockEnabled() {
        return false;
    }

    public boolean isImmersiveMode(Activity activity) {
        return false;
    }

    public boolean isMultiWindowEnabled() {
        return false;
    }

    public boolean isHdrSupported() {
        return false;
    }

    public boolean isCastEnabled() {
        return false;
    }

    public boolean isLoginRequired() {
        return false;
    }

    public boolean isPrivacyModeOn() {
        return false;
    }

    public boolean isHomeEnabled() {
        return true;
    }

    public boolean isSubtitleEnabled() {
        return false;
    }

    public boolean isOfflineAllowed() {
        return false;
    }

    public void prepareActivity(Activity activity) {
    }

    public boolean isTvActivity(Activity activity) {
        return false;
    }

    public boolean isCommentEnabled() {
        return false;
    }

    public boolean isShareEnabled() {
        return false;
    }

    public boolean isUpdateCheckEnabled() {
        return false;
    }

    public boolean isNotificationEnabled() {
        return false;
    }

    public boolean isSafeModeEnabled() {
        return false;
    }

    public boolean isBackgroundPlay() {
        return false;
    }

    public boolean isPrefetchEnabled() {
        return false;
    }

    public boolean isVoiceSearchEnabled() {
        return false;
    }

    public boolean isCacheEnabled() {
        return false;
    }

    public boolean isDrmEnabled() {
        return false;
    }

    public boolean isBufferingEnabled() {
        return false;
    }

    public boolean isStartupEnabled() {
        return true;
    }

    public boolean isDebugOverlayShown() {
        return false;
    }

    public boolean isQualityAdaptive() {
        return false;
    }

    public boolean isLoggingEnabled() {
        return false;
    }

    public boolean isBookmarkEnabled() {
        return false;
    }

    public boolean isResumeEnabled() {
        return false;
    }

    public boolean isPersistentEnabled() {
        return true;
    }

    public boolean isMiniCardEnabled() {
        return false;
    }

    public int resolveFlag(int orientation) {
        // Returns its argument unchanged by default; isPhoneLandscape depends on this.
        return orientation;
    }

    public boolean isDebugPanel() {
        return false;
    }

    public boolean isRecommendEnabled() {
        return false;
    }

    public boolean isRemoteEnabled() {
        return true;
    }

    public boolean isBackButtonExit() {
        return true;
    }

    public int getDisplayFlag(final Context context) {
        // The default 0 is what isPhoneLandscape needs in order to report true.
        return 0;
    }

    public boolean isPipAllowed() {
        return false;
    }

    public boolean isStatusBarHidden(final Activity activity) {
        return false;
    }

    public int scaleByDensity(int length) {
        // Multiplies by 3.5 and truncates toward zero, e.g. 10 gives 35 and 3 gives 10 (10.5 cut
        // down).
        return (int) (length * 3.5);
    }

    public int getPlayMode() {
        // Read by isLargeLayout (1) and isTabletLayout (2); any other value makes both false.
        return 1;
    }


    public boolean isAccessibilityEnabled() {
        return false;
    }

    public boolean isVipCardShown() {
        return false;
    }

    public int getMinLevel() {
        return 1;
    }

    public int getMaxLevel() {
        return 2;
    }

    public int getMaxWidth() {
        return 1920;
    }

    public int getZeroValue() {
        return 0;
    }

    public boolean isTimeoutEnabled() {
        return true;
    }

    // 屏幕宽度去掉两侧边距、标题栏和列间距后按列数平分
    public int computeGridColumnWidth(int columnCount, Activity activity) {
        // Each gap is 24 dp and there is one gap fewer than columns. For example, a 1920 px
        // screen, 40 px margins, a 100 px title bar, 36 px per gap and 3 columns give (1920 - 80 -
        // 100 - 72) / 3 = 556. columnCount must be at least 1, and the activity is used only for
        // the title-bar height.
        return (int)((DisplayUtils.getScreenWidth()
                - AppContext.getContext().getResources().getDimensionPixelSize(
                        R.dimen.content_border_margin) * 2
                - DimensionUtils.getTitleBarHeight(activity)
                - DensityUtils.dpToPx(AppContext.getContext(), 24) * (columnCount - 1))
                / columnCount);
    }

    public int getColumnCount() {
        return 3;
    }

    public boolean isGestureEnabled() {
        return false;
    }

    public boolean isSkipIntroEnabled() {
        return false;
    }

    public boolean isAutoNextEnabled() {
        return false;
    }

    public boolean isScreenSaverEnabled() {
        return false;
    }

    public boolean isQualityAdaptiveEnabled() {
        return false;
    }

    public int getDefaultMode() {
        return 0;
    }

    public boolean isLowMemoryMode() {
        return false;
    }

    public int getLayoutIndex() {
        return 0;
    }

    public String getCustomTag() {
        // Null by default; LauncherInitHelper changes the log root path only for a non-empty tag.
        return null;
    }

    public boolean isRatingEnabled() {
        return false;
    }

    public boolean isNetworkAware() {
        return true;
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    public boolean isFocusEnabled() {
        // False by default and not overridden by AppConfig, which keeps NightModeHelper's forced
        // flag and RemoteSwitches.isChildrenLimitPlay off.
        return false;
    }

    public boolean isSmoothScrollEnabled() {
        return true;
    }
}

/*
 * Fixed feature switches and settings for this build, reached through one eagerly created shared
 * instance. Almost every method returns a constant; the few that compute read the system display
 * metrics or configuration, or delegate to another switch. Switches not overridden here, such as
 * isPlayerReady, isFocusEnabled, isBackgroundPlay and getCustomTag, keep the values from
 * BaseFeatureSwitches. RemoteSwitches and LauncherInitHelper combine these values with remote
 * config and process state.
 */
package com.tencent.qqliveaudiobox.basicapi;

public class AppConfig extends BaseFeatureSwitches {

    /**
     * Created when the class loads and never reassigned, so getInstance never returns null.
     */
    private static AppConfig sInstance = new AppConfig();

    public static final AppConfig getInstance() {
        return sInstance;
    }

    @Override
    public boolean isEnabled() {
        // Implements the abstract isEnabled; BaseFeatureSwitches.isSwitchEnabled returns this
        // value.
        return true;
    }

    public boolean isDarkEnabled() {
        return false;
    }

    public boolean isCatonFixEnabled() {
        return false;
    }

    public boolean isChosenFunctionOpen() {
        // Separate from isChosenEnabled further down, which returns true and is the switch
        // RemoteSwitches.isChosenOpen reads.
        return false;
    }

    public boolean isGuestMode() {
        return false;
    }

    public boolean isLoginPrompt() {
        return true;
    }

    public int getNetTimeout() {
        // 30 * 60 evaluates to 1800; the unit is set by the callers, not here.
        return 30 * 60;
    }

    public boolean isMultiAccount() {
        return false;
    }

    public boolean isWidgetEnabled() {
        return true;
    }

    public boolean isExperimentalUi() {
        return false;
    }

    public boolean isPartnerMode() {
        return false;
    }

    public boolean isGdprRequired() {
        return false;
    }

    public boolean isProxyEnabled() {
        return false;
    }

    public boolean isSplashEnabled() {
        return true;
    }

    public boolean isAlternateScheme() {
        return false;
    }

    public boolean isCustomFont() {
        return false;
    }

    public boolean isOldLayout() {
        return false;
    }

    public boolean isTeenagerMode() {
        return false;
    }

    public boolean isTestChannel() {
        return false;
    }

    public boolean isHistoryCleared() {
        return false;
    }

    public boolean isUpgradeRequired() {
        return false;
    }

    public boolean isEmulator() {
        return false;
    }

    public boolean isPlayerCompat() {
        return false;
    }

    public boolean isAdFreeEnabled() {
        return false;
    }

    public boolean isFloatingWindow() {
        // Separate from isFloatWindowEnabled and isFloatViewEnabled, which both return false.
        return true;
    }

    public boolean isCardLayoutOn() {
        // RemoteSwitches.getUiMode reads its saved mode only when this is true; while it is false
        // that method returns 3, which NightModeHelper turns into night mode.
        return false;
    }

    public boolean isSearchAssist() {
        return false;
    }

    public boolean isNewHomeOn() {
        return false;
    }

    public boolean isChosenEnabled() {
        // RemoteSwitches.isChosenOpen requires this as well as a remote value of 1.
        return true;
    }

    public boolean isDeviceBound() {
        return false;
    }

    public boolean isOfflineCache() {
        return false;
    }

    public boolean isTipsEnabled() {
        return true;
    }

    public boolean isAutoRefreshOn() {
        return false;
    }

    public boolean isLegacyLayout() {
        return false;
    }

    public boolean isLegacyPlayer() {
        return false;
    }

    public boolean isCompactMode() {
        return false;
    }

    public boolean isSlowNetwork() {
        return false;
    }

    public boolean isHdrFallback() {
        return false;
    }

    public boolean isAutoLogout() {
        return false;
    }

    public boolean isLiteModeEnabled() {
        return false;
    }

    public boolean isQuickEntryEnabled() {
        return true;
    }

    public boolean isPosterEnabled() {
        return true;
    }

    public boolean isTabBarEnabled() {
        return true;
    }

    public boolean isAudioFocusEnabled() {
        return true;
    }

    public boolean isLocalCacheEnabled() {
        return true;
    }

    public boolean isReportEnabled() {
        return true;
    }


    // Switches the app reads beside the ones above; each value is the one its readers imply for this build.

    public boolean isAbandonFocusOnRelease() {
        return true;
    }

    public boolean isAdaptiveLayout() {
        return true;
    }

    public boolean isBaseOnWidth() {
        return true;
    }

    public boolean isCarMonitorEnabled() {
        return true;
    }

    public boolean isConfigChangeEnabled() {
        return true;
    }

    public boolean isConfigChangeEventEnabled() {
        return true;
    }

    public boolean isFadingEdgeEnabled() {
        return true;
    }

    public boolean isItemClickable() {
        return true;
    }

    public boolean isLoginViewEnabled() {
        return true;
    }

    public boolean isMetaUpdateEnabled() {
        return true;
    }

    public boolean isNavBarColorEnabled() {
        return true;
    }

    public boolean isNavCacheEnabled() {
        return true;
    }

    public boolean isPauseByFocusEnabled() {
        return true;
    }

    public boolean isPlaySpeedRemembered() {
        return true;
    }

    public boolean isPlaybackStateUpdateEnabled() {
        return true;
    }

    public boolean isRestoreHistoryEnabled() {
        return true;
    }

    public boolean isResumeAfterCastDialog() {
        return true;
    }

    public boolean isSkipStartEnabled() {
        return true;
    }

    public boolean isStartVideoAllowed() {
        return true;
    }

    public boolean isStatusBarEnabled() {
        return true;
    }

    public boolean isStatusBarStyleEnabled() {
        return true;
    }

    public boolean isThirdInfoEnabled() {
        return true;
    }

    public boolean isTitleEditEnabled() {
        return true;
    }

    public boolean isUserCardEnabled() {
        return true;
    }

    public boolean isVoiceEnabled() {
        return true;
    }

    public boolean shouldHideKeyboardByUtils() {
        return true;
    }

    public boolean ignoreLocaleChange() {
        // Returns the same value as isLocaleChangeIgnored, but the two are separate methods, so
        // changing one leaves the other as it is.
        return false;
    }

    public boolean isAccessibilityOn() {
        return false;
    }

    public boolean isAlwaysShowHistory() {
        return false;
    }

    public boolean isAudioChannelReopenEnabled() {
        return false;
    }

    public boolean isAudioFadeEnabled() {
        return false;
    }

    public boolean isAudioFocusSyncEnabled() {
        return false;
    }

    public boolean isAutoResumeOn() {
        return false;
    }

    public boolean isAutoRotate() {
        // Independent of BaseFeatureSwitches.isAutoRotateEnabled, which returns true.
        return false;
    }

    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    public boolean isBindAuthEnabled() {
        return false;
    }

    public boolean isCarBrightnessControl() {
        return false;
    }

    public boolean isCarFeatureEarlyInit() {
        return false;
    }

    public boolean isCarVolumeControl() {
        return false;
    }

    public boolean isCastFeatureEnabled() {
        return false;
    }

    public boolean isCastSupported() {
        return false;
    }

    public boolean isChildModeSupported() {
        return false;
    }

    public boolean isConfigSyncEnabled() {
        return false;
    }

    public boolean isDanmakuEnabled() {
        return false;
    }

    public boolean isExtraViewEnabled() {
        return false;
    }

    public boolean isFastTickEnabled() {
        return false;
    }

    public boolean isFloatViewEnabled() {
        return false;
    }

    public boolean isFloatWindowEnabled() {
        return false;
    }

    public boolean isFocusToastDisabled() {
        return false;
    }

    public boolean isHeartbeatEnabled() {
        return false;
    }

    public boolean isLargeLayoutEnabled() {
        return false;
    }

    public boolean isLightStatusBarEnabled() {
        return false;
    }

    public boolean isLocaleChangeIgnored() {
        return false;
    }

    public boolean isMirrorEnabled() {
        return false;
    }

    public boolean isPlayLimitEnabled() {
        return false;
    }

    public boolean isPrecacheEnabled() {
        return false;
    }

    public boolean isPreviewMuted() {
        return false;
    }

    public boolean isReleaseAudioOnPause() {
        return false;
    }

    public boolean isReleaseVoiceOnPause() {
        // Same value as shouldReleaseVoiceOnPause; each has to be changed on its own.
        return false;
    }

    public boolean isSafeDriveFilterDisabled() {
        return false;
    }

    public boolean isShowNewEdit() {
        return false;
    }

    public boolean isSoundQualityEnabled() {
        return false;
    }

    public boolean isSpecialBackgroundEnabled() {
        return false;
    }

    public boolean isStandaloneMode() {
        return false;
    }

    public boolean isStatusBarAdjusted() {
        return false;
    }

    public boolean isSupportScreenSizeDp() {
        return false;
    }

    public boolean isSurfaceViewEnabled() {
        return false;
    }

    public boolean isTabletMode() {
        return false;
    }

    public boolean isTeaserEnabled() {
        return false;
    }

    public boolean isTransitionDisabled() {
        return false;
    }

    public boolean isVerticalDefinitionList() {
        return false;
    }

    public boolean isVerticalLayout() {
        return false;
    }

    public boolean isVoiceDescriptionEnabled() {
        return false;
    }

    public boolean isVoiceReleaseEnabled() {
        return false;
    }

    /**
     * isPlayerTaskEnabled returns this value, so changing it changes both.
     */
    public boolean needPlayStatusProxy() {
        return false;
    }

    public boolean shouldHideTopButtons() {
        return false;
    }

    public boolean shouldReleaseVoiceOnPause() {
        return false;
    }

    public boolean skipVideoBrightness() {
        return false;
    }

    public boolean useAlternateLinkColor() {
        return false;
    }

    public boolean useAlternatePrivacyPolicy() {
        return false;
    }

    public boolean useLayoutConfig() {
        return false;
    }

    public boolean useSpecHeight() {
        return false;
    }

    /** 0: no fixed column count, the layout picks one from the screen width. */
    public int getConfiguredColumns() {
        return 0;
    }

    public int getContentType() {
        // Returns the platform's AudioAttributes movie content-type constant.
        return android.media.AudioAttributes.CONTENT_TYPE_MOVIE;
    }

    /** 0: the line's own default count applies. */
    public int getDefaultLineSize() {
        return 0;
    }

    public int getHistoryMaxLines() {
        return 2;
    }

    /** 0: the privacy link is not shown under a QR code unless remote config says so. */
    public int getShowPrivacyInQrcode() {
        return 0;
    }

    public int getScreenWidth() {
        // Uses the system Resources, so the width is the default display's width in pixels, not
        // the size of any activity window.
        return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public boolean isLargeScreen() {
        // A width of exactly 1920 px counts as large; 1919 does not.
        return getScreenWidth() >= 1920;
    }

    public boolean isLargeScreen(android.content.Context context) {
        // Reads the given context's display metrics, which can differ from the system-wide value
        // used by the no-argument form.
        return context.getResources().getDisplayMetrics().widthPixels >= 1920;
    }

    public boolean isImmersiveEnabled() {
        return true;
    }

    public boolean isImmersiveEnabled(android.app.Activity activity) {
        // The activity is ignored; the result is whatever isImmersiveEnabled() returns.
        return isImmersiveEnabled();
    }

    public boolean isSmartSuggest() {
        return false;
    }

    public boolean isPlayerTaskEnabled() {
        return needPlayStatusProxy();
    }

    /** Follows the system's dark setting. */
    public boolean isNightMode() {
        // Passes the system-wide configuration to NightModeHelper, but that helper checks
        // RemoteSwitches.getUiMode first; since isCardLayoutOn returns false here, getUiMode
        // returns 3 and this yields true whatever the system setting is.
        return NightModeHelper.isNightMode(android.content.res.Resources.getSystem().getConfiguration());
    }
}

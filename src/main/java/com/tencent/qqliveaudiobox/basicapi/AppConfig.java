package com.tencent.qqliveaudiobox.basicapi;

/**
 * Created eagerly as the single concrete switch set. It does not override isPlayerReady,
 * isFocusEnabled or getCustomTag, so those keep their base defaults of false, false and null.
 */
public class AppConfig extends BaseFeatureSwitches {

    private static AppConfig sInstance = new AppConfig();

    public static final AppConfig getInstance() {
        return sInstance;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public boolean isDarkEnabled() {
        return false;
    }

    public boolean isCatonFixEnabled() {
        return false;
    }

    public boolean isChosenFunctionOpen() {
        return false;
    }

    public boolean isGuestMode() {
        return false;
    }

    public boolean isLoginPrompt() {
        return true;
    }

    public int getNetTimeout() {
        // 30 * 60 = 1800.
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
        return true;
    }

    public boolean isCardLayoutOn() {
        // While this is false, RemoteSwitches.getUiMode() returns 3 and NightModeHelper always
        // reports night mode.
        return false;
    }

    public boolean isSearchAssist() {
        return false;
    }

    public boolean isNewHomeOn() {
        return false;
    }

    public boolean isChosenEnabled() {
        // With this true, RemoteSwitches.isChosenOpen() depends only on the remote config.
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
}

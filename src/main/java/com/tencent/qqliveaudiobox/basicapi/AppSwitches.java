/*
 * Answers the player's layout switches from one shared instance. Two methods ask AppConfig on each
 * call, so they follow its current value. The other four return fixed values.
 */
package com.tencent.qqliveaudiobox.basicapi;

/**
 * The player's layout switches, over the app's feature switches where one answers the same question.
 */
public class AppSwitches {
    /**
     * Built eagerly when the class loads; the class holds no fields of its own, so sharing it
     * needs no locking.
     */
    private static final AppSwitches INSTANCE = new AppSwitches();

    public static AppSwitches getInstance() {
        return INSTANCE;
    }

    public boolean isCastPanelEnabled() {
        return AppConfig.getInstance().isCastFeatureEnabled();
    }

    public boolean isWatchTogetherEnabled() {
        return true;
    }

    public boolean isSeekPanelDisabled() {
        return false;
    }

    public boolean isSeekPanelDisableAllowed() {
        return false;
    }

    public boolean isSafeDriverStyle2() {
        return false;
    }

    public boolean isMinimizeEnabled() {
        return AppConfig.getInstance().isFloatingWindow();
    }
}

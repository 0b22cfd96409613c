/*
 * Stateless view over the DanmakuSettingManager singleton: getters read its public fields and
 * setters write them, so every instance sees the same settings. Level setters go through setLevel,
 * while resetSetting and setRelatedToPlayerSpeed write fields directly and raise the dirty flags
 * themselves.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.IKTDanmakuSetting;
import com.tencent.ktsdk.ktplayerkit.danmaku.setting.DanmakuSettingManager;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

public final class DanmakuSettingImpl implements IKTDanmakuSetting {

    private static final String TAG = "KTPlayer-DM[KTDanmakuSetting]";

    @Override
    public final int getFontLevel() {
        return DanmakuSettingManager.getInstance().fontLevel;
    }

    @Override
    public final int getSpeedLevel() {
        return DanmakuSettingManager.getInstance().speedLevel;
    }

    @Override
    public final int getTransLevel() {
        return DanmakuSettingManager.getInstance().transLevel;
    }

    @Override
    public final boolean isRelatedToPlayerSpeed() {
        // The follow-player-speed option is stored in the manager's enabled field.
        return DanmakuSettingManager.getInstance().enabled;
    }

    @Override
    public final void resetSetting() {
        DanmakuSettingManager manager = DanmakuSettingManager.getInstance();
        // Writes the defaults straight into the fields, bypassing setLevel: speed 2, font 2, trans
        // 4; the enabled flag is left unchanged.
        manager.speedLevel = 2;
        manager.fontLevel = 2;
        manager.transLevel = 4;
        // Raises fontDirty as well as configDirty, since fontLevel is among the changed values.
        manager.fontDirty.set(true);
        manager.configDirty.set(true);
    }

    @Override
    public final void setFontLevel(int lev) {
        KTPlayerLog.i(TAG, "setFontLevel() called with: lev = [" + lev +
                "]");
        DanmakuSettingManager.getInstance().setLevel(DanmakuSettingManager.Type.Font, lev);
    }

    /**
     * set follow player speed
     *
     * @param isRelated is follow
     */
    @Override
    public final void setRelatedToPlayerSpeed(boolean isRelated) {
        KTPlayerLog.i(TAG, "setRelatedToPlayerSpeed() called with: isRelated = [" + isRelated +
                "]");
        DanmakuSettingManager.getInstance().enabled = isRelated;
        // Only configDirty is raised here; fontDirty is left as it was.
        DanmakuSettingManager.getInstance().configDirty.set(true);
    }

    /**
     * set speed level
     *
     * @param lev speed level
     */
    @Override
    public final void setSpeedLevel(int lev) {
        KTPlayerLog.i(TAG, "setSpeedLevel() called with: lev = [" + lev +
                "]");
        DanmakuSettingManager.getInstance().setLevel(DanmakuSettingManager.Type.Speed, lev);
    }

    @Override
    public final void setTransLevel(int lev) {
        KTPlayerLog.i(TAG, "setTransLevel() called with: lev = [" + lev +
                "]");
        DanmakuSettingManager.getInstance().setLevel(DanmakuSettingManager.Type.Trans, lev);
    }
}

/*
 * Module entry point for danmaku. createDanmaku builds a new DanmakuImpl on each call, which
 * registers its player observer during construction; getDanmakuSetting also returns a new object
 * each time, but all of them read and write the DanmakuSettingManager singleton. The two loader
 * setters replace the process-wide loaders held in DanmakuLoaders, so they affect every danmaku
 * instance rather than one.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku;

import android.content.Context;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.IKTDanmaku;
import com.tencent.ktsdk.ktplayerkit.api.danmaku.IKTDanmakuModule;
import com.tencent.ktsdk.ktplayerkit.api.danmaku.IKTDanmakuSetting;
import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuDataLoader;
import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuImageLoader;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.base.IPlayerKitModule;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

public class KTDanmakuModuleInstance implements IKTDanmakuModule, IPlayerKitModule {

    private static final String TAG = "KTPlayer-DM[KTDanmakuModuleInstance]";

    /**
     * 创建弹幕对象
     *
     * @param context     上下文
     * @param mediaPlayer 播放器对象
     * @return IKTDanmaku
     */
    @Override
    public IKTDanmaku createDanmaku(Context context, IKTMediaPlayer mediaPlayer) {
        KTPlayerLog.i(TAG, "createDanmaku() called with: context = [" + context +
                "], mediaPlayer = [" + mediaPlayer + "]");
        // The new instance may start immediately if the player has video and is already playing.
        return new DanmakuImpl(context, mediaPlayer);
    }

    @Override
    public IKTDanmakuSetting getDanmakuSetting() {
        return new DanmakuSettingImpl();
    }

    @Override
    public void setGlobalDataLoader(IKTDanmakuDataLoader dataLoader) {
        KTPlayerLog.i(TAG, "setGlobalDataLoader() called with: dataLoader = [" + dataLoader + "]");
        DanmakuLoaders.setDataLoader(dataLoader);
    }

    @Override
    public void setGlobalImageLoader(IKTDanmakuImageLoader imageLoader) {
        KTPlayerLog.i(TAG, "setGlobalImageLoader() called with: imageLoader = [" + imageLoader + "]");
        DanmakuLoaders.setImageLoader(imageLoader);
    }

}

/*
 * Gives access to the player kit's modules (player, preview image, preload, danmaku,
 * configurator), the current player user info, a readiness check and a PayAuthHandler. A
 * PayAuthHandler turns a KTPlayerErrorInfo and a KTPreAuthResult into a PayTipsBuilder. That
 * builder carries fixed tip text plus a scene and an action that can still be changed. The default
 * methods give other names that forward to the abstract getters, so an implementation supplies
 * each module once.
 */
package com.tencent.smartscreen.video.api;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.IKTDanmakuModule;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTPlayerModule;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerErrorInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.api.preload.IKTPreloadModule;
import com.tencent.ktsdk.ktplayerkit.api.preview.IKTPreviewImageModule;
import com.tencent.ktsdk.ktplayerkit.api.sdkconfig.IKtPlayerConfiguratorModule;

public interface IKTPlayerKitService {

    /**
     * Tags where a pay tip is shown; a PayTipsBuilder starts at VIDEO unless setScenes changes it.
     */
    enum PayTipsScenes {
        /**
         * 未知场景
         */
        UN_KNOW,
        VIDEO,
        DEF,
        /**
         * 音轨切换
         */
        AUDIO_TRACK
    }

    /**
     * 定制支付弹窗
     */
    interface PayAuthHandler {

        /**
         * 构造定制bean
         * @param errorInfo 错误信息
         * @param authResult 鉴权详情
         * @return {@link PayTipsBuilder}
         */
        PayTipsBuilder buildPayTips(KTPlayerErrorInfo errorInfo, KTPreAuthResult authResult);

        /**
         * 播放价格提示
         */
        public static class PayTipsBuilder {
            //提示话术id
            public final String tipId;
            //提示话术title
            public final String tipTitle;
            //提示话术内容
            public final String tipContent;
            //跳转Action
            public String tipAction;
            //展示场景
            public PayTipsScenes scenes;

            /**
             * @param tipId      提示id
             * @param tipTitle   提示标题
             * @param tipContent 提示内容
             */
            public PayTipsBuilder(String tipId, String tipTitle, String tipContent) {
                this.tipId = tipId;
                this.tipTitle = tipTitle;
                // scenes defaults to VIDEO, so a builder made without setScenes reports the video
                // scene; tipAction stays null until setTipAction is called.
                this.scenes = PayTipsScenes.VIDEO;
                this.tipContent = tipContent;
            }

            /**
             * 设置场景
             *
             * @param scenes {@link PayTipsScenes}
             */
            public PayTipsBuilder setScenes(PayTipsScenes scenes) {
                // Returns the same builder so calls chain, e.g. new PayTipsBuilder(id, title,
                // text).setScenes(PayTipsScenes.DEF).setTipAction(action).
                this.scenes = scenes;
                return this;
            }

            /**
             * 设置Action
             */
            public PayTipsBuilder setTipAction(String tipAction) {
                this.tipAction = tipAction;
                return this;
            }

        }
    }

    PayAuthHandler getPayAuthHandler();

    KTPlayerUserInfo getUserInfo();

    IKTPlayerModule getPlayerModule();

    IKTPreviewImageModule getPreviewImageModule();

    IKTPreloadModule getPreloadModule();

    IKTDanmakuModule getDanmakuModule();

    IKtPlayerConfiguratorModule getConfiguratorModule();

    boolean isPlayerReady();

    // The names the app's player calls.
    default void initPlayerKit() {
        isPlayerReady();
    }

    /**
     * Forwards to getConfiguratorModule, so both names return the same module.
     */
    default IKtPlayerConfiguratorModule getConfigModule() {
        return getConfiguratorModule();
    }

    /**
     * Forwards to getDanmakuModule, so both names return the same module.
     */
    default IKTDanmakuModule getDanmakuService() {
        return getDanmakuModule();
    }
}

/*
 * Drives an ad video player through a small integer session state held in mQAdVideoStatus. A
 * creator first sets the state to 2 through setQAdVideoStatus. handleAdReceived then opens the
 * player manager with the ad items and moves the state to 3. The manager reports back through
 * onEvent; event 1 makes handleAdPlayerPrepared move 3 to 4 and call startAd, which starts
 * playback and sets 5. pause sets 6 on success, release and stop set 7, and every event is also
 * passed on to an optional outer callback.
 */
package com.tencent.ads.tvkbridge.videoad;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.tvkbridge.IQAdMediaPlayer;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.utility.Utils;

import java.util.ArrayList;

public class QAdFrameVideoView implements IQAdMediaPlayer.IQAdMediaPlayerCallBack {

    private static final String TAG = "QAdFrameVideoView";
    /**
     * The video and user info are only stored here and passed to the manager; mContext is cleared
     * by release.
     */
    protected volatile String mDefinition;
    protected volatile QAdVideoInfo mQAdVideoInfo;
    protected volatile QAdUserInfo mQAdUserInfo;
    protected volatile Context mContext;
    protected ViewGroup mParentView;
    /**
     * handleAdReceived acts only at 2, handleAdPlayerPrepared only at 3 and startAd only at 4 or
     * 6; the field is volatile because setQAdVideoStatus writes it without the lock.
     */
    private volatile int mQAdVideoStatus = 0;// 广告会话状态
    private final QAdPlayerManager mQAdPlayerManager;// 广告播放器的管理类
    private volatile IQAdMediaPlayer.IQAdMediaPlayerCallBack mPlayerCallBack;

    public QAdFrameVideoView(Context context, ViewGroup parentView) {
        this(context, parentView, true);
    }

    public QAdFrameVideoView(Context context, ViewGroup parentView, boolean isNeedHdcpSurface) {
        // isBlackBackGround is called while the object is still being built, so an override must
        // not rely on subclass fields. The manager reports its events to this object, and looping
        // is on by default.
        mQAdPlayerManager = new QAdPlayerManager(context, parentView,
                isBlackBackGround(), isNeedHdcpSurface);
        mQAdPlayerManager.setQAdMediaPlayerCallBack(this);
        mQAdPlayerManager.setLoopback(true);
        mContext = context;
    }

    /**
     * Read only once, in the constructor; subclasses return true to ask the manager for a black
     * background.
     */
    protected boolean isBlackBackGround() {
        return false;
    }

    /**
     * 播放广告
     */
    private synchronized boolean startAd() {
        AdCoreLog.i(TAG, "startAd mQAdVideoStatus:" + this.mQAdVideoStatus);
        // 4: 已准备, 6: 已暂停
        if (4 == this.mQAdVideoStatus ||
                6 == this.mQAdVideoStatus) {
            AdCoreLog.i(TAG, "startAd, attempt to call mQAdPlayerManager.start()");
            // If the manager refuses to start, the state stays at 4 or 6 and false is returned.
            if (mQAdPlayerManager.start()) {
                AdCoreLog.i(TAG, "startAd, mQAdPlayerManager.start() success");
                ViewGroup playerLayout = mQAdPlayerManager.getQAdPlayerLayout();
                // Reattaches the player layout when it is missing or sits under a container other
                // than the last one passed to updatePlayerView.
                if (playerLayout == null || playerLayout.getParent() != mParentView) {
                    mQAdPlayerManager.updatePlayerView(mParentView);
                }
                // 5: 播放中
                this.mQAdVideoStatus = 5;
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭广告
     *
     * @param reason 关闭原因
     */
    public void closeAd(int reason) {
        synchronized (this) {
            AdCoreLog.i(TAG, "closeAd, reason = " + reason);
            // Closing does not change mQAdVideoStatus.
            mQAdPlayerManager.close();
        }
    }

    /**
     * 获取播放时间
     *
     * @return 播放进度
     */
    public synchronized int getCurrentPosition() {
        // The millisecond position is narrowed to int.
        return (int) this.mQAdPlayerManager.getCurrentPositionMs();
    }

    /**
     * 播放器准备完成，状态从准备中变为已准备并开始播放
     */
    protected void handleAdPlayerPrepared() {
        AdCoreLog.i(TAG, "handleAdPlayerPrepared 0, status change to prepared");
        // Runs on whatever thread delivers player events. The check on 3 ignores a prepared event
        // that comes before open or after release (state 7).
        synchronized (this) {
            if (3 == this.mQAdVideoStatus) {
                this.mQAdVideoStatus = 4;
                AdCoreLog.i(TAG, "handleAdPlayerPrepared 1, status change to prepared");
                // startAd is synchronized too; Java monitors are reentrant, so this nested call
                // does not block.
                this.startAd();
            }
        }
    }

    /**
     * 广告数据响应成功后可立即开始容器初始化
     *
     * @param adRspList 广告请求的响应内容信息
     */

    public void handleAdReceived(ArrayList<QAdVideoItem> adRspList) {
        AdCoreLog.i(TAG, "handleAdReceived");
        synchronized (this) {
            // A null or empty list leaves the state at 2, so a later call can still open the
            // player. A second list after the state has reached 3 is ignored.
            if (!Utils.isEmpty(adRspList) && 2 == this.mQAdVideoStatus) {
                AdCoreLog.i(TAG, " onReceiveAd\uff0c open media player");
                mQAdPlayerManager.open(adRspList);
                this.mQAdVideoStatus = 3;
            }
        }
    }

    /**
     * 视频是否在播放
     *
     * @return true为播放中
     */
    public synchronized boolean isPlaying() {
        return this.mQAdVideoStatus == 5;
    }

    @Override
    public void onEvent(int what, int arg1, int arg2, Object obj) {
        AdCoreLog.i(TAG, "onPlayerEvent, what = " + what + ", arg1 = " + arg1 + ", arg2 = " + arg2 + ", obj = " + obj);
        // Handled before forwarding, so the outer callback sees state 5 if the start succeeded.
        if (what == 1) {
            this.handleAdPlayerPrepared();
        }
        if (mPlayerCallBack != null) {
            mPlayerCallBack.onEvent(what, arg1, arg2, obj);
        }

    }

    /**
     * 暂停广告，成功时状态变为已暂停
     */
    public synchronized void pause() {
        // A failed pause leaves the state unchanged, so startAd will not resume it.
        if (mQAdPlayerManager.pause()) {
            this.mQAdVideoStatus = 6;
        }
    }

    /**
     * 释放播放器资源
     */
    public synchronized void release() {
        AdCoreLog.i(TAG, "release");
        mQAdPlayerManager.release();
        // State 7 makes later handleAdReceived and prepared events do nothing.
        this.mQAdVideoStatus = 7;
        this.mContext = null;
    }

    /**
     * @param gainRatio 播放器音量权重
     */
    public void setAudioGainRatio(float gainRatio) {
        // setVolume calls this same manager method.
        mQAdPlayerManager.setAudioGainRatio(gainRatio);
    }

    /**
     * @param enable 播放器是否循环播放
     */
    public void setLoopback(boolean enable) {
        mQAdPlayerManager.setLoopback(enable);
    }

    /**
     * @param enable 是否开启静音
     * @return 是否成功设置
     */
    public boolean setOutputMute(boolean enable) {
        return mQAdPlayerManager.setOutputMute(enable);
    }

    public void setPlayerCallBack(IQAdMediaPlayer.IQAdMediaPlayerCallBack playerCallBack) {
        this.mPlayerCallBack = playerCallBack;
    }

    /**
     * Not synchronized; it is meant to be set before data arrives, for example to 2 so that
     * handleAdReceived will open the player.
     */
    public void setQAdVideoStatus(int status) {
        this.mQAdVideoStatus = status;
    }

    /**
     * @param volume 广告的音量大小
     */
    public void setVolume(float volume) {
        this.mQAdPlayerManager.setAudioGainRatio(volume);
    }

    /**
     * 停止广告播放
     */
    public synchronized void stop() {
        // Same release and state as release(), but mContext is kept.
        mQAdPlayerManager.release();
        this.mQAdVideoStatus = 7;
    }

    /** 更新播放显示容器
     * @param parentView 外部持有的容器ViewGroup
     */
    public void updatePlayerView(ViewGroup parentView) {
        // A null container is ignored, so the previous mParentView stays in use.
        if (parentView == null) {
            return;
        }
        this.mParentView = parentView;
        this.mQAdPlayerManager.updatePlayerView(parentView);
        AdCoreLog.i(TAG, "updatePlayerView" + parentView);
    }

    /**
     * 更新用户信息
     *
     * @param userInfo 用户信息
     */
    public synchronized void updateUserInfo(QAdUserInfo userInfo) {
        this.mQAdUserInfo = userInfo;
        this.mQAdPlayerManager.updateUserInfo(userInfo);
    }

    /**
     * 更新视频信息
     *
     * @param videoInfo 视频信息
     */
    public synchronized void updateVideoInfo(QAdVideoInfo videoInfo) {
        this.mQAdVideoInfo = videoInfo;
        mQAdPlayerManager.updateVideoInfo(videoInfo);
    }
}

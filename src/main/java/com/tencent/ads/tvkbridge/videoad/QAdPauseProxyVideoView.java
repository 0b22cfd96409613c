/*
 * Adapts QAdFrameVideoView to the IPauseAdVideoProxy interface used for pause ads. getView lazily
 * builds a FrameLayout and a frame view set to state 2. start applies the mute and loop settings,
 * then goes through the manager listener's onCommonPostRun and the UI thread to turn the JSON data
 * source into video items for the view. Player events come back to onEvent. A prepared event
 * queues onStart and polls on a Timer until playback has really begun, while errors queue onError
 * and flush the queue at once. The queue, timer and task are guarded by this object's monitor.
 */
package com.tencent.ads.tvkbridge.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.tvkbridge.IQAdMediaPlayer;
import com.tencent.ads.tvkbridge.IQAdMgrListener;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.v2.normalad.pause.IPauseAdVideoProxy;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link IPauseAdVideoProxy}接口实现
 */
public class QAdPauseProxyVideoView implements IPauseAdVideoProxy, IQAdMediaPlayer.IQAdMediaPlayerCallBack {

    private static final String TAG = "QAdPauseProxyVideoView";

    private Context mContext;
    private QAdFrameVideoView mVideoView;
    private String mVideoSource;
    /**
     * Mute and loop are remembered so that start can apply them even when they were set before
     * getView created the view.
     */
    private boolean mMute;
    private boolean mLoop;
    /**
     * Listener calls waiting to run; only runPlayerEventQueue runs them, in FIFO order.
     */
    private final LinkedList<Runnable> mPlayerEventQueue = new LinkedList<>();
    private Timer mTimer;
    private TimerTask mTimerTask;
    private ViewGroup mContainer;
    private IQAdMgrListener mQAdMgrListener;
    private OnStartListener mOnStartListener;
    private OnErrorListener mOnErrorListener;

    public QAdPauseProxyVideoView(Context context) {
        mContext = context;
    }

    /**
     * Cancelling the Timer ends its thread. Fields are nulled, so repeated calls do nothing.
     */
    private synchronized void cancelTimerTask() {
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Returns null for an empty source, for a parse error, or for an empty array, because the list
     * is only created on the first loop pass. Entries that are not objects are skipped, so
     * ["a",{...}] gives one item.
     */
    private ArrayList<QAdVideoItem> convertSourceToVideoItemList() {
        ArrayList<QAdVideoItem> videoItemList = null;
        if (!TextUtils.isEmpty(mVideoSource)) {
            try {
                JSONArray jsonArray = new JSONArray(mVideoSource);
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (null == videoItemList) {
                        videoItemList = new ArrayList<>(jsonArray.length());
                    }
                    QAdVideoItem item = convertVideoItem(jsonArray.optJSONObject(i));
                    if (null != item) {
                        videoItemList.add(item);
                    }
                }
            } catch (Exception e) {
                AdCoreLog.e(TAG, "convertSourceToVideoItemList", e);
                return null;
            }
        }
        return videoItemList;
    }

    private QAdVideoItem convertVideoItem(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        } else {
            // The ad type is fixed at 2. Missing keys fall back to the opt defaults: "", 0 and
            // false.
            QAdVideoItem videoItem = new QAdVideoItem();
            videoItem.setAdType(2);
            videoItem.setCid(jsonObject.optString("cid"));
            videoItem.setVid(jsonObject.optString("vid"));
            videoItem.setDuration(jsonObject.optLong("duration"));
            videoItem.setPlayUrl(jsonObject.optString("src"));
            videoItem.setStreaming(jsonObject.optBoolean("streaming"));
            return videoItem;
        }
    }

    private QAdFrameVideoView createQAdFrameVideoView(ViewGroup container) {
        QAdFrameVideoView videoView = new QAdFrameVideoView(mContext, container);
        // State 2 lets handleAdReceived open the player later, and player events are routed back
        // to this object.
        videoView.setQAdVideoStatus(2);
        videoView.setPlayerCallBack(this);
        videoView.updatePlayerView(container);
        return videoView;
    }

    private synchronized void handleAdPlayerErrorFail(final int errorCode) {
        mPlayerEventQueue.offer(new Runnable() {
            @Override
            public void run() {
                if (null != mOnErrorListener) {
                    mOnErrorListener.onError(errorCode, "player error");
                }
            }
        });
        // Draining runs any onStart still waiting before this onError; the polling timer is then
        // stopped.
        this.runPlayerEventQueue();
        this.cancelTimerTask();
    }

    /**
     * onStart is not called here. It is held until the poll below sees a position above 0 and
     * isPlaying.
     */
    private synchronized void handleAdPlayerPrepared() {
        mPlayerEventQueue.offer(new Runnable() {
            @Override
            public void run() {
                if (null != mOnStartListener) {
                    mOnStartListener.onStart();
                }
            }
        });

        // 轮询直到播放器真正开始播放后再分发开始事件
        cancelTimerTask();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (QAdPauseProxyVideoView.this) {
                    // The mTimer check makes a run that is already under way do nothing once
                    // another path has cancelled the timer.
                    if (mVideoView != null && mTimer != null
                            && mVideoView.getCurrentPosition() > 0
                            && mVideoView.isPlaying()) {
                        runPlayerEventQueue();
                        cancelTimerTask();
                    }
                }
            }
        };
        // The first run has no delay and the period is 10 ms. This runs on the Timer's own thread,
        // so onStart is called off the UI thread.
        mTimer.schedule(mTimerTask, 0, 10);
    }

    private synchronized void runPlayerEventQueue() {
        while (true) {
            // Each runnable runs while this object's lock is held.
            Runnable r = mPlayerEventQueue.poll();
            if (r == null) {
                return;
            }
            r.run();
        }
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView != null ? mVideoView.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public View getView() {
        // The first call also creates mVideoView. Until then, pause, setVolume, stop and start's
        // delivery do nothing.
        if (null == mContainer) {
            mContainer = new FrameLayout(mContext);
            mVideoView = createQAdFrameVideoView(mContainer);
        }
        return mContainer;
    }

    @Override
    public boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    @Override
    public void onEvent(int event, int errorCode, int errorExtra, Object obj) {
        AdCoreLog.i(TAG, "onPlayerEvent, what = " + event + ", arg1 = " + errorCode + ", arg2 = " + errorExtra + ", obj = " + obj);
        switch (event) {
            case 1: {
                handleAdPlayerPrepared();
                break;
            }
            // Events 0, 2 and 3 are all reported as errors, with arg1 as the error code; other
            // events are ignored.
            case 0:
            case 2:
            case 3: {
                handleAdPlayerErrorFail(errorCode);
            }
        }
    }

    @Override
    public void pause() {
        if (null != mVideoView) {
            mVideoView.pause();
        }
    }

    public synchronized void release() {
        if (null != mVideoView) {
            // mVideoView and mContainer are kept, so getView still returns the old container.
            mVideoView.release();
            cancelTimerTask();
        }
    }

    @Override
    public void seekTo(int pos) {

    }

    @Override
    public void setDataSource(String dataSource) {
        // Only stored here. It is parsed inside start's UI runnable, so a value set after start
        // but before that runnable runs is the one used.
        mVideoSource = dataSource;
    }

    @Override
    public void setLoop(boolean loop) {
        mLoop = loop;
        if (null != mVideoView) {
            mVideoView.setLoopback(loop);
        }
    }

    @Override
    public void setMute(boolean mute) {
        mMute = mute;
        if (null != mVideoView) {
            mVideoView.setOutputMute(mute);
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnStartListener(OnStartListener listener) {
        mOnStartListener = listener;
    }

    public void setQAdMgrListener(IQAdMgrListener listener) {
        mQAdMgrListener = listener;
    }

    @Override
    public void setVolume(float volume) {
        if (null != mVideoView) {
            mVideoView.setVolume(volume);
        }
    }

    @Override
    public void start() {
        if (null != mVideoView) {
            mVideoView.setOutputMute(mMute);
            mVideoView.setLoopback(mLoop);
        }
        // Without a manager listener, start only applies mute and loop; no data reaches the
        // player.
        if (null == mQAdMgrListener) {
            return;
        }

        // 由管理类调度后，在UI线程中把广告数据交给播放器
        mQAdMgrListener.onCommonPostRun(new Runnable() {
            @Override
            public void run() {
                AdTaskMgr.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing happens on the UI thread. A null or empty result leaves the view
                        // waiting in state 2.
                        ArrayList<QAdVideoItem> videoItemList = convertSourceToVideoItemList();
                        if (null != mVideoView) {
                            mVideoView.handleAdReceived(videoItemList);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void stop() {
        if (null != mVideoView) {
            // Stops the frame view, which releases its player and sets state 7, so the same view
            // cannot be started again.
            mVideoView.stop();
        }
    }
}

/*
 * loadAd creates the ad view and makes this object its listener. onReceiveAd keeps the playable
 * items and opens the first on a new player core, and that core's prepared, completion and error
 * callbacks drive the rest. Preparing the first item reports the whole ad length to the host,
 * which then calls startAd; later items start themselves. The position is the summed length of
 * passed items plus the current core's position. The finished flag makes the end report happen
 * once, and every core callback ignores a core that has since been replaced.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.AnchorRuleItem;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.v2.videoad.VideoAd;
import com.tencent.ads.v2.videoad.VideoAdView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.linkage.LinkageAdListener;
import com.tencent.ads.view.linkage.LinkageView;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.MediaPlayerControl;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKTPPlayerAdapter;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceProvider;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;
import com.tencent.thumbplayer.api.player.TPPlayerConstructParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's side of a video ad (preroll, midroll): it loads the ad view, shows it over the
 * display view when the ads start, plays the ad videos the view receives one after another on
 * their own player core, tells the view where the ad stream is, and reports to the player when the
 * ads are ready, when the viewer asks to close them, and when they are over (played, skipped or
 * none), so that the video can go on. Only the preroll's view reports its end (onFinishAd); for the
 * others the end of the ad videos, a skip or a failure ends the ads here.
 */
public abstract class QAdBaseVideoImpl implements LinkageAdListener {
    private static final String TAG = "QAdBaseVideoImpl";

    public interface Listener {
        void onAdPrepared(long adDurationMs);

        void onAdCloseClick();

        void onAdFinished();
    }

    private final Context context;
    private final ViewGroup displayView;
    private final boolean isSurfaceNeeded;
    private final Listener listener;
    private final int adType;
    /**
     * Null until loadAd. onReceiveAd, onFailed and the core callbacks use it unchecked, so loadAd
     * must come first.
     */
    private VideoAdView adView;
    private AnchorRuleItem[] anchorRules;
    private MediaPlayerControl player;
    private final List<AdVideoItem> items = new ArrayList<>();
    /**
     * Index of the item the current core plays; a forced skip uses it to pick the next one.
     */
    private int itemIndex;
    /**
     * Summed durations in ms of items already passed. It grows on completion and on a single-item
     * skip.
     */
    private int playedBeforeMs;
    private boolean started;
    private boolean finished;
    /**
     * Remembered so that each new core starts muted when the viewer has turned the volume to zero.
     */
    private boolean muted;

    protected QAdBaseVideoImpl(Context context, ViewGroup displayView, boolean isSurfaceNeeded, Listener listener,
                               int adType) {
        this.context = context;
        this.displayView = displayView;
        this.isSurfaceNeeded = isSurfaceNeeded;
        this.listener = listener;
        this.adType = adType;
    }

    protected abstract VideoAdView createAdView(Context context, int adType);

    public void loadAd(String vid, String cid) {
        adView = createAdView(context, adType);
        adView.setAdListener(this);
        adView.loadAd(new AdRequest(vid, cid, adType));
    }

    /** The midroll points the ad server's answer gave, null before it came. */
    public AnchorRuleItem[] getAnchorRules() {
        return anchorRules;
    }

    private void keepAnchorRules() {
        AdResponse response = adView.getAdResponse();
        anchorRules = response == null ? null : response.getAnchorRules();
    }

    public boolean isPlayingAd() {
        return started && !finished;
    }

    public long getAdCurrentPosition() {
        return reportPlayPosition();
    }

    public boolean startAd() {
        // With no core yet (not prepared, or already released) or with the ads over, there is
        // nothing to start.
        if (player == null || finished) {
            return false;
        }
        player.start();
        // The first start puts the view over the display view and tells it the ad is playing;
        // later calls are resumes after a pause.
        if (!started) {
            started = true;
            adView.attachTo(displayView);
            adView.informAdPlaying();
        } else {
            adView.informVideoResumed();
        }
        return true;
    }

    public void pauseAd() {
        if (player != null && started && !finished) {
            player.pause();
        }
    }

    public boolean onKeyEvent(KeyEvent event) {
        return adView != null && !finished && adView.onKeyEvent(event);
    }

    public void closeAd() {
        if (!finished && adView != null) {
            adView.informAdSkipped(VideoAd.SkipCause.APP_CLOSE);
        }
        // The skip report goes out first, and the core is released even when the ads were already
        // finished or never loaded.
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            MediaPlayerControl old = player;
            // The field is cleared before release, so callbacks from the old core fail the p !=
            // player checks and do nothing.
            player = null;
            old.release();
        }
    }

    private void openItem(int index) {
        // Each item gets its own new core, and the previous one is released first.
        itemIndex = index;
        releasePlayer();
        final MediaPlayerControl core;
        try {
            core = new TVKTPPlayerAdapter(context, Looper.getMainLooper(), new TPPlayerConstructParams());
        } catch (Exception e) {
            playFailed(e);
            return;
        }
        player = core;
        if (muted) {
            core.setOutputMute(true);
        }
        core.setPreparedListener(p -> {
            if (p != player) {
                return;
            }
            // Only the first item waits for the host: it reports the total length of all kept
            // items, and the host starts playback with startAd. Later items start as soon as they
            // are prepared.
            if (index == 0) {
                adView.informAdPrepared();
                listener.onAdPrepared(totalDurationMs());
            } else {
                p.start();
            }
        });
        core.setCompletionListener(p -> {
            if (p != player) {
                return;
            }
            // Example: items of 15000 and 30000 ms. When the first completes, playedBeforeMs
            // becomes 15000, so 2000 ms into the second the reported position is 17000.
            playedBeforeMs += items.get(index).getDuration();
            if (index + 1 < items.size()) {
                openItem(index + 1);
            } else {
                releasePlayer();
                // After the last item the view is told the ads finished and is closed before the
                // host hears onAdFinished.
                adView.informAdFinished();
                adView.close();
                finish();
            }
        });
        core.setErrorListener((p, category, errorType, extra1, extra2) -> {
            if (p == player) {
                releasePlayer();
                VideoAd.SkipCause cause = VideoAd.SkipCause.PLAY_FAILED;
                // The player's error type is set on the PLAY_FAILED cause before the view hears
                // the skip.
                cause.setType(errorType);
                adView.informAdSkipped(cause);
                finish();
            }
        });
        // The surface is attached only when the display view provides one and it is already ready;
        // otherwise the core opens without it.
        if (isSurfaceNeeded && displayView instanceof RenderSurfaceProvider
                && ((RenderSurfaceProvider) displayView).isSurfaceReady()) {
            core.setSurface(((RenderSurfaceProvider) displayView).getRenderObject());
        }
        try {
            // Only the item's first URL is played, and onReceiveAd has made sure the list is
            // non-empty. The duration parameter is in whole seconds, so 15500 ms becomes 15.
            ITPUrlMediaAsset asset = TPMediaAssetFactory.createUrlMediaAsset(items.get(index).getUrlList().get(0));
            asset.setParam("dl_param_file_duration", String.valueOf(items.get(index).getDuration() / 1000));
            core.openMediaAsset(asset);
            core.prepareAsync();
        } catch (Exception e) {
            playFailed(e);
        }
    }

    private void playFailed(Exception e) {
        AdCoreLog.e(TAG, "ad video failed: " + e);
        releasePlayer();
        adView.informAdSkipped(VideoAd.SkipCause.PLAY_FAILED);
        finish();
    }

    private long totalDurationMs() {
        long total = 0;
        for (AdVideoItem item : items) {
            total += item.getDuration();
        }
        return total;
    }

    private void finish() {
        // Keeps the end report to one, whichever path comes first: completion, error, skip, no ad,
        // or the view's onFinishAd.
        if (finished) {
            return;
        }
        finished = true;
        releasePlayer();
        listener.onAdFinished();
    }

    @Override
    public void onReceiveAd(AdVideoItem[] videoItems, Object extraInfo) {
        // The anchor rules are read from the view's response first, so getAnchorRules has them
        // even when no item can play.
        keepAnchorRules();
        for (AdVideoItem item : videoItems) {
            // Items with no URL are dropped. If none remain, the ads end at once as a failed play.
            if (item != null && item.getUrlList() != null && !item.getUrlList().isEmpty()) {
                items.add(item);
            }
        }
        if (items.isEmpty()) {
            adView.informAdSkipped(VideoAd.SkipCause.PLAY_FAILED);
            finish();
            return;
        }
        openItem(0);
    }

    @Override
    public void onFailed(ErrorCode errorCode) {
        AdCoreLog.d(TAG, "no ad: " + errorCode);
        // A failed request still ends the ads so the host can go on with the video, and any rules
        // from the response are kept.
        keepAnchorRules();
        finish();
    }

    @Override
    public int reportPlayPosition() {
        // The result is in ms across all items: playedBeforeMs alone when no core exists, plus the
        // current core's position otherwise.
        return player == null ? playedBeforeMs : playedBeforeMs + (int) player.getCurrentPositionMs();
    }

    @Override
    public void onSkipAdClicked() {
        // The viewer's close request is only passed to the host, which decides what to do; nothing
        // stops here.
        listener.onAdCloseClick();
    }

    @Override
    public void onForceSkipAd(boolean skipAll) {
        // Skipping all, or skipping on the last item, ends the ads. Otherwise the current item's
        // length is counted as played and the next item opens. With 3 items, a skip at index 1
        // opens item 2, and a skip at index 2 ends the ads.
        if (skipAll || itemIndex + 1 >= items.size()) {
            releasePlayer();
            adView.informAdSkipped(VideoAd.SkipCause.FORCE_SKIP);
            finish();
        } else {
            playedBeforeMs += items.get(itemIndex).getDuration();
            openItem(itemIndex + 1);
        }
    }

    @Override
    public void onFinishAd(int adType) {
        finish();
    }

    @Override
    public void onSwitchAd(int adType, AdVideoItem videoItem, LinkageView linkageView) {
    }

    @Override
    public String getDevice() {
        return "";
    }

    @Override
    public void onAdAttached(int adType) {
    }

    @Override
    public void onAdDetached(int adType) {
    }

    @Override
    public void onResumeApplied() {
        // The view's resume and pause requests map to startAd and pauseAd, each with its own
        // guards.
        startAd();
    }

    @Override
    public void onPauseApplied() {
        pauseAd();
    }

    @Override
    public void onSeekAd(int positionMs) {
    }

    @Override
    public void onReturnClicked() {
    }

    @Override
    public void onWarnerTipClick() {
    }

    @Override
    public void onVolumnChange(float volume) {
        // Only a volume of exactly 0 mutes; any other value unmutes the current core and later
        // ones.
        muted = volume == 0f;
        if (player != null) {
            player.setOutputMute(volume == 0f);
        }
    }

    @Override
    public void onGetNextRequestInterval(int interval) {
    }

    @Override
    public void onGetTickerInfoList(ArrayList<AdTickerInfo> tickerInfos) {
    }

    @Override
    public void onLandingViewWillPresent() {
    }

    @Override
    public void onLandingViewPresented() {
    }

    @Override
    public void onLandingViewClosed() {
    }

    @Override
    public Object onCustomCommand(String command, Object param) {
        return null;
    }
}

/*
 * Fans each playback event out to every registered observer in registration order, calling the
 * same method with the same arguments on each one. Events from the TVK player arrive through the
 * PlayerEventAdapter kept in adapter, which holds this dispatcher and forwards its listener
 * callbacks here. Events the adapter never produces, such as onStart, onPause, onSeekTo or
 * onSetPlaySpeed, reach observers only when something calls the matching dispatcher method
 * directly. The observer list is the only state, and every event reads it.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.events.base;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.IPlaybackObserver;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlaybackObserverDispatcher implements IPlaybackObserver {

    /**
     * Built with this during field initialization, before the constructor finishes. The adapter's
     * constructor only stores the reference, so nothing is called on the half-built dispatcher.
     * This adapter is the object to hand to the TVK player as its listeners.
     */
    public final PlayerEventAdapter adapter = new PlayerEventAdapter(this);
    /**
     * Copy-on-write: each add copies the backing array, while delivery loops read a fixed snapshot
     * without locking. Reads are cheap and adds are costly. The list is public, so any holder of
     * the dispatcher can also remove or reorder observers directly.
     */
    public final List<IPlaybackObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are kept, so adding the same observer twice delivers every event to it twice. The
     * observer must be non-null, because each dispatch calls it without a check. A new observer
     * gets events from the next dispatch that starts after the add.
     */
    public final void addObserver(IPlaybackObserver observer) {
        observers.add(observer);
    }

    /**
     * Observers run one after another on the calling thread. If one throws, the observers after it
     * in the list miss this event. The same holds for every method below.
     */
    @Override
    public final void onError(int what, int extra, int currentPos) {
        // Iterates a snapshot, so an observer added or removed meanwhile does not break delivery.
        for (IPlaybackObserver observer : observers) {
            observer.onError(what, extra, currentPos);
        }
    }

    @Override
    public final void onInfo(int what, Object extra) {
        for (IPlaybackObserver observer : observers) {
            observer.onInfo(what, extra);
        }
    }

    @Override
    public final void onMidAdComplete() {
        for (IPlaybackObserver observer : observers) {
            observer.onMidAdComplete();
        }
    }

    @Override
    public final void onMidAdPrepared(long adDuration) {
        // adDuration is whatever the adapter passed on, which for mid-ads is the ad duration from
        // the countdown callback, not the countdown itself.
        for (IPlaybackObserver observer : observers) {
            observer.onMidAdPrepared(adDuration);
        }
    }

    @Override
    public final void onNetVideoInfo(TVKNetVideoInfo tvkNetVideoInfo) {
        for (IPlaybackObserver observer : observers) {
            observer.onNetVideoInfo(tvkNetVideoInfo);
        }
    }

    @Override
    public final void onOpenMediaPlayer(IKTMediaPlayer mediaPlayer, KTPlayerVideoInfo videoInfo,
            long playerCode, long loadCode) {
        for (IPlaybackObserver observer : observers) {
            observer.onOpenMediaPlayer(mediaPlayer, videoInfo, playerCode, loadCode);
        }
    }

    @Override
    public final void onPause() {
        for (IPlaybackObserver observer : observers) {
            observer.onPause();
        }
    }

    @Override
    public final void onPostAdComplete() {
        for (IPlaybackObserver observer : observers) {
            observer.onPostAdComplete();
        }
    }

    @Override
    public final void onPostAdPrepared(long adDuration) {
        for (IPlaybackObserver observer : observers) {
            observer.onPostAdPrepared(adDuration);
        }
    }

    @Override
    public final void onPreAdComplete() {
        for (IPlaybackObserver observer : observers) {
            observer.onPreAdComplete();
        }
    }

    @Override
    public final void onPreAdPrepared(long adDuration) {
        for (IPlaybackObserver observer : observers) {
            observer.onPreAdPrepared(adDuration);
        }
    }

    @Override
    public final void onSeekComplete() {
        for (IPlaybackObserver observer : observers) {
            observer.onSeekComplete();
        }
    }

    @Override
    public final void onSetPlaySpeed(float speed) {
        for (IPlaybackObserver observer : observers) {
            observer.onSetPlaySpeed(speed);
        }
    }

    @Override
    public final void onStart() {
        for (IPlaybackObserver observer : observers) {
            observer.onStart();
        }
    }

    @Override
    public final void onStop() {
        for (IPlaybackObserver observer : observers) {
            observer.onStop();
        }
    }

    @Override
    public final void onVideoComplete() {
        for (IPlaybackObserver observer : observers) {
            observer.onVideoComplete();
        }
    }

    @Override
    public final void onVideoPrepared(long duration) {
        // For player-driven events this duration is mediaPlayer.getDuration(), read by the adapter
        // when the video is prepared.
        for (IPlaybackObserver observer : observers) {
            observer.onVideoPrepared(duration);
        }
    }

    @Override
    public final void onSeekTo(int position) {
        for (IPlaybackObserver observer : observers) {
            observer.onSeekTo(position);
        }
    }
}

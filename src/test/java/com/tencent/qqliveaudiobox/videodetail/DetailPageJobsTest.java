/*
 * Drives the detail page under Robolectric to check two player jobs: pausing and resuming on audio
 * focus changes, and answering a peer app's requests made through content provider calls. Both
 * tests start playback with VideoDetailJobTest.openAndPlay. They then feed events in from the
 * system side, either a focus listener taken from the shadow AudioManager or calls on the app's
 * own provider URI. BaseTestEnv.await then waits for the player or the peer to react.
 * Name-ascending order makes the focus test, whose name starts with "a", run first.
 */
package com.tencent.qqliveaudiobox.videodetail;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.CommonNotifyDialog;
import com.tencent.qqliveaudiobox.videodetail.provider.PlayProvider;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.videolite.android.component.player.PlayerIds;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the detail page does around its player: audio focus, watch together. The audio focus case
 * runs first, since the app's AudioFocusHelper keeps the AudioManager of the first application.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DetailPageJobsTest {
    /**
     * Deep link that openAndPlay opens; its cid and vid query parameters pick the cover and the
     * video the page plays.
     */
    private static final String GLACIER = "txvideo://v.qq.com/VideoDetailActivity?cid=c_glacier&vid=v_glacier_main";

    @Test
    public void anotherAppTakingAudioFocusPausesTheVideoAndItsReturnResumesIt() throws Exception {
        PlayerContext context = VideoDetailJobTest.openAndPlay(GLACIER);
        ShadowAudioManager audio = shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE));
        // The listener the page passed with its latest focus request; calling it directly plays
        // the part of the system reporting focus changes.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;

        // A transient loss pauses as PAUSING_BY_HOST; the second half of the test shows a gain
        // resumes from that state but not from a user pause.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(BaseTestEnv.await(() -> !context.getPlayerCore().isPlaying()));
        assertEquals(PlayerState.PAUSING_BY_HOST, context.getPlayerInfo().getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(BaseTestEnv.await(() -> context.getPlayerCore().isPlaying()
                && context.getPlayerInfo().getState() == PlayerState.PLAYING));

        // The play button toggles, so clicking it while playing is a user pause; the loss and gain
        // that follow must leave the player paused.
        context.getActivity().findViewById(PlayerIds.play_btn).performClick();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // One drain of the main looper so any resume the gain might post has run before the state
        // is read; no await, since the expected outcome is that nothing changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerState.PAUSING_BY_USER, context.getPlayerInfo().getState());
        assertFalse(context.getPlayerCore().isPlaying());
    }

    /** The peer app's own PlayProvider: it keeps the calls it gets. */
    public static class PeerProvider extends ContentProvider {
        /**
         * Static and thread-safe so the test can read what the provider instance Robolectric
         * builds has recorded, whichever thread the app calls it from.
         */
        static final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records only the method name; the null return gives the caller no result Bundle.
            calls.add(method);
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void thePeerAppsStatusAndWatchTogetherRequestsAreAnswered() throws Exception {
        // Sets up PeerProvider at authority peer.test.PlayProvider and makes PeerConfig return
        // peer.test; the asserts below pass only if the app's calls to the peer reach this
        // provider.
        Robolectric.setupContentProvider(PeerProvider.class, "peer.test.PlayProvider");
        ProxyLocator.register(PlayProvider.PeerConfig.class, () -> "peer.test");
        VideoDetailJobTest.openAndPlay(GLACIER);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The app's own PlayProvider authority; calls on it act as requests arriving from the
        // peer.
        Uri ours = Uri.parse("content://com.tencent.qqlive.audiobox.PlayProvider");

        // A status request must be answered by the app calling ECHO_CAN_WATCH_TOGETHER on the
        // peer, which the await polls for.
        resolver.call(ours, "REQUEST_PLAY_STATUS", null, null);
        assertTrue(BaseTestEnv.await(() -> PeerProvider.calls.contains("ECHO_CAN_WATCH_TOGETHER")));

        // A watch-together request first asks the user in a dialog; idling lets it show, and only
        // the positive button's click leads to ECHO_WATCH_TOGETHER on the peer.
        resolver.call(ours, "REQUEST_WATCH_TOGETHER", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        CommonNotifyDialog ask = (CommonNotifyDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.positiveButton.performClick();
        assertTrue(BaseTestEnv.await(() -> PeerProvider.calls.contains("ECHO_WATCH_TOGETHER")));
    }
}

/*
 * Drives the SDK's provider through the app's own ContentResolver, as another app would. A fake
 * PlayerControl is set as MediaManager's delegate; it logs each command it gets into commands and
 * always reports "playing". control sends a play_control call with the action under play_action,
 * and tearDown clears the delegate again because MediaManager is one shared instance across tests.
 */
package com.tencent.smartscreen.video.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.smartscreen.video.api.PlayerControl;
import com.tencent.smartscreen.video.media.MediaManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * An outside app controls playback and reads its state through the SDK's content provider, by
 * call() and by query() with the method in the path.
 */
@RunWith(RobolectricTestRunner.class)
public class KTVideoSDKProviderTest {
    /**
     * Every call and query goes to this authority; query adds the method name as the last path
     * segment.
     */
    private static final Uri PROVIDER = Uri.parse("content://com.tencent.smartscreen.video.VIDEO_API_SDK_PROVIDER");

    private final List<String> commands = new ArrayList<>();

    private final PlayerControl player = new PlayerControl() {
        @Override
        public void play() {
            commands.add("play");
        }

        @Override
        public void pause() {
            commands.add("pause");
        }

        @Override
        public void stop() {
            commands.add("stop");
        }

        @Override
        public void next() {
            commands.add("next");
        }

        @Override
        public String getStatus() {
            return "playing";
        }
    };

    private ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private Bundle control(String action) {
        Bundle args = new Bundle();
        args.putString("play_action", action);
        Bundle result = resolver().call(PROVIDER, "play_control", null, args);
        // Runs everything queued on the main looper, so any command the provider hands to the main
        // thread has reached the player before commands is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @After
    public void tearDown() {
        MediaManager.getInstance().setMediaControlDelegate(null);
    }

    @Test
    public void playControlAndPlayStateReachThePlayer() {
        MediaManager.getInstance().setMediaControlDelegate(player);
        control("pause");
        control("play");
        control("next");
        assertEquals(List.of("pause", "play", "next"), commands);

        assertEquals("playing", resolver().call(PROVIDER, "play_state", null, null).getString("play_state"));
        // Over query the state is returned in the cursor's extras under play_state, not in rows.
        try (Cursor cursor = resolver().query(Uri.withAppendedPath(PROVIDER, "play_state"), null, null, null, null)) {
            assertEquals("playing", cursor.getExtras().getString("play_state"));
        }
    }

    @Test
    public void withoutAPlayerTheStateIsUnknownAndCommandsAreDropped() {
        assertEquals("unknown", resolver().call(PROVIDER, "play_state", null, null).getString("play_state"));
        // With no delegate, a command yields a null result, and so does a play_control call that
        // carries no extras at all.
        assertNull(control("pause"));
        assertNull(resolver().call(PROVIDER, "play_control", null, null));
    }

    @Test
    public void unknownActionsAndMethodsDoNothing() {
        MediaManager.getInstance().setMediaControlDelegate(player);
        control("rewind");
        // Action names must match exactly: neither an unknown action nor "PAUSE" in upper case
        // reaches the player.
        control("PAUSE");
        assertEquals(List.of(), commands);
        assertNull(resolver().call(PROVIDER, "no_such_method", null, null));
    }
}

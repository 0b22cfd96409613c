/*
 * Begins a voice session with the said text, then polls the status TextView of the VoicePanel
 * singleton. Each text the view shows while visible is recorded, until the recognised text
 * appears. The looper then keeps running until the panel leaves its window, which proves the panel
 * closes once the session is over.
 */
package com.tencent.qqliveaudiobox.voice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.tencent.qqliveaudiobox.voice.voicepanel.VoicePanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import backend.BackendServer;

/** The floating voice panel shows what the agent recognises, as the session goes, and closes after. */
@RunWith(RobolectricTestRunner.class)
public class VoicePanelJobTest {
    private BackendServer backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void panelShowsTheRecognisedSpeech() throws Exception {
        backend = BackendServer.start();
        // The session starts straight on the controller that start returns; nothing else is set up
        // before it.
        AgentAndApp.start(backend, new AgentAndApp.CarVoiceMiddleware(), "open privacy agreement").startCommand(0, 1);
        VoicePanel panel = VoicePanel.getInstance();
        TextView status = panel.findViewById(ViewIds.textStatus);
        // A LinkedHashSet keeps each text once, in the order it was first seen, so the failure
        // message shows the sequence the panel went through.
        Set<String> shown = new LinkedHashSet<>();
        for (int i = 0; i < 600 && !shown.contains("open privacy agreement"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Only texts shown while the view is visible count; text set on a hidden view is not
            // what the user saw.
            if (status.isShown()) {
                shown.add(status.getText().toString());
            }
            Thread.sleep(25);
        }
        assertTrue(shown.toString(), shown.contains("open privacy agreement"));
        // Same bound as the first loop, up to 600 rounds; isAttachedToWindow turns false once the
        // panel has been removed from its window.
        for (int i = 0; i < 600 && panel.isAttachedToWindow(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertFalse("the panel closes after the session", panel.isAttachedToWindow());
    }
}

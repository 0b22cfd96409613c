package com.tencent.qqliveaudiobox.start;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.Button;

import com.tencent.qqliveaudiobox.activity.MainActivity;
import com.tencent.qqliveaudiobox.debug.DebugViewIds;
import com.tencent.qqliveaudiobox.search.view.AudioSearchActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start's host part playing the system: the task's root, and the installed package's certificate. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app keeps its first-run flag past a test: the consent's test runs first
public class StartHostJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The start's screen past the consent. */
    private static Screen agreed() throws Exception {
        Screen screen = new Screen();
        screen.launch();
        screen.command("tap Agree");
        return screen;
    }

    /** Only the task's bottom activity is its root: the agent's trigger link leaves the page a said command opened on top. */
    @Test
    public void aSaidCommandsTriggerLinkLeavesTheOpenedPageOnTop() throws Exception {
        Screen screen = agreed();
        long tapped = SystemClock.uptimeMillis();
        screen.command("tap search");
        assertEquals(AudioSearchActivity.class.getName(), screen.describeTop());
        // The page opens in the tap's half second, not running the app's clock on (a video playing on would jump).
        assertTrue(SystemClock.uptimeMillis() - tapped < 1000);
        screen.command("open txvideo://v.qq.com/VoiceTriggerMessage");
        assertEquals(AudioSearchActivity.class.getName(), screen.describeTop());
    }

    /** A link during the first start's consent reaches the consent's MainActivity (singleTask) as a new intent: Agree opens it. */
    @Test
    public void aLinkDuringTheConsentOpensOnAgree() throws Exception {
        Screen screen = new Screen();
        screen.launch();
        screen.command("open txvideo://v.qq.com/search/AudioSearchActivity?keyword=cat");
        assertEquals(MainActivity.class.getName(), screen.describeTop());
        screen.command("tap Agree");
        assertEquals(AudioSearchActivity.class.getName(), screen.describeTop());
    }

    /** The start installs the app signed: the debug panel's signature and provider test shows its MD5 and writes a row. */
    @Test
    public void theDebugPanelsSignatureTestReadsTheInstalledCertificate() throws Exception {
        Screen screen = agreed();
        screen.command("open txvideo://v.qq.com/debug/DebugActivity");
        screen.command("tap debug_signature_button");
        Button signature = screen.top().findViewById(DebugViewIds.signatureButton);
        assertEquals(32, signature.getText().length());
        try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.tencent.qqlive.audiobox/video_history"),
                null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
    }
}

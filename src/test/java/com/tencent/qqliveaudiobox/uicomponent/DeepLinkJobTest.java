/*
 * Sends view links through the manifest and checks where the link-handling activity sends them. On
 * a first run, a link goes to the consent's MainActivity carrying the link. Once the app is marked
 * not new, a link goes straight to its page. The voice link goes to MainActivity with a force-jump
 * extra.
 */
package com.tencent.qqliveaudiobox.uicomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tencent.qqliveaudiobox.activity.MainActivity;
import com.tencent.qqliveaudiobox.basicapi.utils.FirstRunUtils;
import com.tencent.qqliveaudiobox.search.view.AudioSearchActivity;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A deep link goes through ActionActivity: to the consent on a first run, to its route after it. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Asserts the manifest resolves the link to ActionActivity, runs that activity, idles the main
     * looper, requires it to finish, and returns the activity it started.
     */
    private Intent openDeepLink(String url) {
        // Setting the package limits resolution to this app's own components.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(app.getPackageName());
        assertEquals(ActionActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity trampoline = Robolectric.buildActivity(ActionActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(trampoline.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void deepLinkOpensItsRouteAndGoesThroughTheConsentOnAFirstRun() throws Exception {
        Intent first = openDeepLink("txvideo://v.qq.com/search/AudioSearchActivity?keyword=cat");
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        // The link is kept for later with deeplink=true added: "...?keyword=cat" becomes
        // "...?keyword=cat&deeplink=true".
        assertEquals("txvideo://v.qq.com/search/AudioSearchActivity?keyword=cat&deeplink=true",
                first.getStringExtra("jumpUrl"));

        // From here on the flag is cleared, so the links below skip the consent.
        FirstRunUtils.markAppNotNew();
        Intent later = openDeepLink("txvideo://v.qq.com/search/AudioSearchActivity?keyword=cat");
        assertEquals(AudioSearchActivity.class.getName(), later.getComponent().getClassName());
        // The link's keyword query parameter arrives as the string extra "keyword", here "cat".
        assertEquals("cat", later.getStringExtra("keyword"));
        Intent voice = openDeepLink("txvideo://v.qq.com/VoiceTriggerMessage");
        // The voice trigger link has no page of its own and goes back to MainActivity.
        assertEquals(MainActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals("true", voice.getStringExtra("isFromForceJump"));
    }

}

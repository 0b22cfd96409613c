/*
 * Launches MainActivity with the app's launch intent so that it shows the consent dialog. The test
 * finds the clickable span that covers the software protocol title, clicks it, and follows the
 * started intent into H5SimpleActivity. There it checks the loaded page, taps Back, and expects
 * the H5 page to finish while the consent dialog is still showing.
 */
package com.tencent.qqliveaudiobox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.qqlive.audiobox.R;
import com.tencent.qqliveaudiobox.home.HomeTestEnv;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.activity.H5SimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A link in the consent opens its policy on the H5 page, whose Back closes it; the consent stays. */
@RunWith(RobolectricTestRunner.class)
public class ConsentLinkJobTest {

    @Test
    public void licenceLinkOpensItsPageAndBackReturnsToTheConsent() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned content = (Spanned) text.getText();
        // The span is found at the first character of the protocol title in the dialog text.
        int at = content.toString().indexOf(app.getString(R.string.app_software_protocol));
        // The span's onClick is called directly, since no real touch lands on a span here.
        content.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(H5SimpleActivity.class.getName(), opened.getComponent().getClassName());
        H5SimpleActivity page = Robolectric.buildActivity(H5SimpleActivity.class, opened).setup().get();
        WebView web = page.findViewById(IdRes.web_view);
        assertEquals("https://rule.example/rule/preview/399ab3d0-4989-4f34-9d7b-99c579b4cbdf", shadowOf(web).getLastLoadedUrl());
        HomeTestEnv.tap(page.getWindow().getDecorView(), "Back");
        assertTrue(page.isFinishing());
        // The dialog belongs to MainActivity, so finishing the H5 page leaves it showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

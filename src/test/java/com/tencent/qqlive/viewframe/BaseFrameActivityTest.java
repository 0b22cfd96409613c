/*
 * Tests how the base fragment activity applies its ActivityConfig annotation. DefaultPage has no
 * annotation and gets the page gesture, the open and close transitions and a
 * SlideOutRelativeLayout wrapped around its content. PlainPage's annotation turns gesture,
 * transition and hardware acceleration off. Each test only creates the activity, and the flags and
 * the pending enter transition are already set by then. BasicConfig is initialised before each
 * test.
 */
package com.tencent.qqlive.viewframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.tencent.qqlive.audiobox.R;
import com.tencent.qqlive.viewframe.activity.BaseFrameFragmentActivity;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseFrameActivityTest {
    @Before
    public void initBasicConfig() {
        BasicConfig.init(RuntimeEnvironment.getApplication(), false, 1, "1.0");
    }

    public static class DefaultPage extends BaseFrameFragmentActivity {
    }

    @ActivityConfig(openPendingTransition = false, openPageGesture = false, openHardWardAccelerated = false)
    public static class PlainPage extends BaseFrameFragmentActivity {
    }

    @Test
    public void pageOpensWithItsConfiguration() {
        DefaultPage page = Robolectric.buildActivity(DefaultPage.class).create().get();
        assertTrue(page.enablePageGesture);
        assertEquals(R.anim.viewframe_open_enter, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
        // The layout has a known label id, used to show that the inflated content is still
        // findable.
        page.setContentView(R.layout.pulltorefreshx_header);
        ViewGroup content = page.findViewById(android.R.id.content);
        // The slide-out layout sits between the content frame and the inflated layout.
        assertTrue(content.getChildAt(0) instanceof SlideOutRelativeLayout);
        assertNotNull(page.findViewById(R.id.pulltorefreshx_header_label));

        page.finish();
        // finish() sets the close exit animation as the pending transition.
        assertEquals(R.anim.viewframe_close_exit, shadowOf(page).getPendingTransitionExitAnimationResourceId());
        assertTrue(page.isFinishing());
    }

    @Test
    public void annotatedPageTurnsGestureAndTransitionsOff() {
        PlainPage page = Robolectric.buildActivity(PlainPage.class).create().get();
        assertFalse(page.enablePageGesture);
        assertFalse(page.enableHardwareAcceleration);
        // Only asserts that the default open animation is absent, not which value replaces it.
        assertNotEquals(R.anim.viewframe_open_enter, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
        page.setContentView(R.layout.pulltorefreshx_header);
        ViewGroup content = page.findViewById(android.R.id.content);
        assertFalse(content.getChildAt(0) instanceof SlideOutRelativeLayout);
    }
}

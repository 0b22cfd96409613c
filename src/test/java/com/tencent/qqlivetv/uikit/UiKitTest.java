/*
 * Builds two custom widgets from attribute sets made in code and checks the radius that the image
 * view reads. It then adds a TvBaseFragment and records every TV lifecycle event that its observer
 * receives. Committing the fragment gives ON_CREATE, ON_START and ON_RESUME. Toggling the
 * visibility hint adds ON_SHOW. Pausing the activity adds ON_HIDE, then ON_PAUSE, and leaves the
 * state at STARTED.
 */
package com.tencent.qqlivetv.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.lanvenex.video.kit.RoundType;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleListener;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.uikit.widget.TvBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiKitTest {
    /**
     * Returns a plain FrameLayout so that the fragment has a view on which the primary-id tag can
     * be checked.
     */
    public static class PageFragment extends TvBaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    @Test
    public void viewsTakeTheirAttributesAndAFragmentLifecycleReachesItsObservers() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();

        // The radius is given in px, so getRadius returns 12 with no density scaling.
        AttributeSet imageAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tvc_roundType, "1")
                .addAttribute(R.attr.tvc_radius, "12px")
                .build();
        TVCompatImageView image = new TVCompatImageView(activity, imageAttrs);
        // The loading view is only constructed and attached; its 400 duration is not asserted.
        TVLoadingView loading = new TVLoadingView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tvl_durationPerRound, "400").build());
        FrameLayout root = new FrameLayout(activity);
        // The generated id lets the fragment transaction use this layout as its container.
        root.setId(View.generateViewId());
        root.addView(image);
        root.addView(loading);
        activity.setContentView(root);
        assertEquals(12f, image.getRadius(), 0.01f);

        PageFragment page = new PageFragment();
        List<TVLifecycle.EventType> events = new ArrayList<>();
        // The observer is registered before the fragment is added, so it sees ON_CREATE.
        page.getTvLifecycle().addObserver(new LifecycleListener() {
            @Override
            public void onStateChanged(LifecycleOwner owner, TVLifecycle.LifecycleEvent event) {
                events.add(event.getEventType());
            }
        });
        // commitNow runs the transaction synchronously, so the fragment is already RESUMED on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(root.getId(), page).commitNow();
        assertEquals(TVLifecycle.State.RESUMED, page.getTvLifecycle().getCurrentState());
        // The fragment's view carries the fragment itself under UiViewIds.PRIMARY_ID.
        assertSame(page, page.getView().getTag(UiViewIds.PRIMARY_ID));

        // Setting false while resumed adds no event, as the expected list shows; the following
        // true is what emits ON_SHOW.
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals(TVLifecycle.State.SHOWED, page.getTvLifecycle().getCurrentState());
        // Pausing the activity both hides the fragment and pauses it, leaving it STARTED.
        controller.pause();
        assertEquals(TVLifecycle.State.STARTED, page.getTvLifecycle().getCurrentState());
        assertEquals(List.of(TVLifecycle.EventType.ON_CREATE, TVLifecycle.EventType.ON_START,
                TVLifecycle.EventType.ON_RESUME, TVLifecycle.EventType.ON_SHOW,
                TVLifecycle.EventType.ON_HIDE, TVLifecycle.EventType.ON_PAUSE), events);
    }
}

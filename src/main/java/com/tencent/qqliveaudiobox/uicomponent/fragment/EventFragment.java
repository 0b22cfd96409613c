/*
 * Times how long a fragment page is shown and supplies default answers for page-id and
 * voice-command queries. In onCreate it registers an anonymous callback with the shared lifecycle
 * dispatcher, and in onDestroy it removes it. The dispatcher delivers every fragment's events, so
 * each handler first checks that the event is for this fragment. Resume and view creation start
 * the page timer; pause and view destruction end it.
 */
package com.tencent.qqliveaudiobox.uicomponent.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.qqliveaudiobox.pvduration.PageDurationTracker;
import com.tencent.qqliveaudiobox.pvduration.PvKeyCache;
import com.tencent.qqliveaudiobox.pvduration.PvPage;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceCommandListener;

import java.util.HashMap;

public class EventFragment extends LifecycleFragment implements PvPage, VoiceCommandListener {
    /**
     * 采集PV时长
     */
    private PageDurationTracker pageTracker = new PageDurationTracker();

    @Override
    public String getPageId() {
        // The key is the runtime class's canonical name, so each subclass is looked up under its
        // own name; anonymous and local classes have a null canonical name.
        return PvKeyCache.lookup(this.getClass().getCanonicalName());
    }

    /**
     * Resume and view creation both map to start, and pause and view destruction both map to end,
     * so one showing of the page can produce more than one start or end call to the tracker.
     */
    private FragmentLifecycleManager.FragmentLifecycleCallback lifecycleCallback = new FragmentLifecycleManager.FragmentLifecycleCallback() {

        @Override
        public void onPause(Fragment fragment) {
            if (EventFragment.this == fragment) {
                onFragmentHidden();
            }
        }

        @Override
        public void onResume(Fragment fragment) {
            if (EventFragment.this == fragment) {
                onFragmentShown();
            }
        }

        @Override
        public void onViewDestroyed(Fragment fragment) {
            if (EventFragment.this == fragment) {
                onFragmentHidden();
            }
        }

        @Override
        public void onViewCreated(Fragment fragment) {
            if (EventFragment.this == fragment) {
                onFragmentShown();
            }
        }
    };

    //开始采集时长
    private void onFragmentShown() {
        if (pageTracker != null) {
            pageTracker.startPage(this, getActivity());
        }
    }

    private void onFragmentHidden() {
        if (pageTracker != null) {
            pageTracker.endPage(this, getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per onCreate and kept across view recreation until onDestroy.
        FragmentLifecycleManager.getInstance().register(lifecycleCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An IllegalStateException from unregistering is only logged, so teardown still
        // completes.
        try {
            FragmentLifecycleManager.getInstance().unregister(lifecycleCallback);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Voice-command defaults: no query is matched, a loaded scene map is ignored, and no extra
     * parameters are supplied.
     */
    @Override
    public boolean matchCommand(String query, String term) {
        return false;
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> sceneMap) {

    }

    @Override
    public HashMap<String, String> getExtraParams() {
        // Callers receive null here, not an empty map.
        return null;
    }
}

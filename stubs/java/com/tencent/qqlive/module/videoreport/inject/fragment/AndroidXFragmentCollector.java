/*
 * Stand-in for the DT report SDK's AndroidX fragment collector (com.tencent.qqlive.module.videoreport),
 * which is not served here. It keeps, for each fragment whose view was created, that root view, so
 * that the page the report SDK would track is known; it reports nothing.
 */
package com.tencent.qqlive.module.videoreport.inject.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

public class AndroidXFragmentCollector {
    private static final Map<Fragment, View> PAGES = new WeakHashMap<>();

    public static synchronized void onAndroidXFragmentViewCreated(Fragment fragment, View view) {
        PAGES.put(fragment, view);
    }

    public static synchronized View getPageView(Fragment fragment) {
        return PAGES.get(fragment);
    }
}

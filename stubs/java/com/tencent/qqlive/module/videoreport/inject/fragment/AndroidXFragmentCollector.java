/*
 * Stand-in for the DT report SDK's AndroidX fragment collector (com.tencent.qqlive.module.videoreport),
 * which is not served here. The SDK would track the fragment's page for its reports; this stand-in
 * reports nothing.
 */
package com.tencent.qqlive.module.videoreport.inject.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

public class AndroidXFragmentCollector {
    public static void onAndroidXFragmentViewCreated(Fragment fragment, View view) {
    }
}

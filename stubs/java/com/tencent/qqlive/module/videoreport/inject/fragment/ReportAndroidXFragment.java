/* Stand-in for the data-trace SDK's reporting fragment (videoreport): a plain androidx Fragment that reports nothing. */
package com.tencent.qqlive.module.videoreport.inject.fragment;

import androidx.fragment.app.Fragment;

public class ReportAndroidXFragment extends Fragment {
}

/*
 * Package-private abstract layer over ReportAndroidXFragment that adds no members.
 */
package com.tencent.qqlive.viewframe.fragment;

import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;

abstract class ReportFrameFragment extends ReportAndroidXFragment{
}

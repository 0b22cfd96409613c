/*
 * Fragment base that stores the Context given to onAttach in a protected field, which stays null
 * until the first attach.
 */
package com.lanvenex.aiagent.base.ui;

import android.content.Context;

import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;

/**
 * 基础Fragment，接入了数据上报
 */
public class BaseFragment extends ReportAndroidXFragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}

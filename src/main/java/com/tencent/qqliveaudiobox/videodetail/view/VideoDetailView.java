/*
 * MVP view contract whose single added method returns the concrete detail fragment.
 */
package com.tencent.qqliveaudiobox.videodetail.view;

import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpView;

public interface VideoDetailView extends MvpView {
    /**
     * 获取VideoDetailFragment
     */
    VideoDetailFragment getFragment();

}

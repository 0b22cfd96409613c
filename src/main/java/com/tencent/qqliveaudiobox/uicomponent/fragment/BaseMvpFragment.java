/*
 * Ties a presenter to the fragment's attach and detach cycle. onAttach calls createPresenter only
 * when no presenter exists yet and then attaches this view. onDetach detaches the view but keeps
 * the instance, so a later reattach reuses the same presenter. A null from createPresenter leaves
 * the fragment without one.
 */
package com.tencent.qqliveaudiobox.uicomponent.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qqliveaudiobox.uicomponent.mvp.BasePresenter;
import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpView;

public abstract class BaseMvpFragment<P extends BasePresenter> extends EventFragment implements MvpView {

    public P presenter;

    protected abstract P createPresenter();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (presenter == null) {
            presenter = createPresenter();
        }

        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.detachView();
        }
    }

}

/*
 * Base for screens built on a presenter: once the common activity setup has run, a presenter is
 * created and bound to this activity as its view, and it is unbound when the activity is
 * destroyed.
 */
package com.tencent.qqliveaudiobox.uicomponent.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.uicomponent.mvp.BasePresenter;
import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpView;

public abstract class BaseMvpActivity<P extends BasePresenter> extends CommonActivity implements MvpView {

    public P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A presenter already assigned to the public field before onCreate is reused;
        // createPresenter is only called when none is set and must not return null, because
        // attachView is called right after.
        if (presenter == null) {
            presenter = createPresenter();
        }

        presenter.attachView(this);
    }

    /**
     * 创建对应界面的presenter
     */
    public abstract P createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detach runs after super.onDestroy, so the base cleanup finishes before the presenter
        // loses its view.
        presenter.detachView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 在super.dispatchTouchEvent之前调用一次
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        // 在super.dispatchTouchEvent之后调用一次
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}

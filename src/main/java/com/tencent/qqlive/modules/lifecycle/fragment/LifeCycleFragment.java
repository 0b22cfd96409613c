/*
 * Routes the fragment's lifecycle callbacks either to a LifeCycleHelper or straight to
 * LifeCycleManager, depending on isLifecycleEnabled(). When it is enabled, the helper receives
 * creation, resume, pause, hint and hidden-change events. The helper holds this fragment as its
 * FragmentVisibilityListener, so its visibility reports come back through
 * onFragmentVisibilityChanged, which turns them into state codes 2 to 5. When it is disabled, y()
 * and z() dispatch codes 2 and 4 themselves. A() dispatches 7 in both modes.
 */
package com.tencent.qqlive.modules.lifecycle.fragment;

import android.os.Bundle;
import android.support.v4.app.g;

/**
 * Fragment的生命周期Fragment
 * 对生命周期回调方法进行覆写，之后调用LifeCycleHelper相应的方法
 */
public class LifeCycleFragment extends g implements LifeCycleHelper.FragmentVisibilityListener {
    /**
     * This fragment is passed twice, as the host and as the visibility listener, and the field is
     * never reassigned here.
     */
    private LifeCycleHelper lifecycleHelper= new LifeCycleHelper(this, this);

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        if(isLifecycleEnabled() && lifecycleHelper != null) {
            lifecycleHelper.onCreated();
        }
    }

    @Override
    public void y() {
        super.y();
        // Without the helper, y() dispatches state 2 only when w() returns true, while z() below
        // dispatches 4 with no condition.
        if(isLifecycleEnabled()) {
            if(lifecycleHelper != null) {
                lifecycleHelper.onResume();
            }
        } else {
            if(w()) {
                LifeCycleManager.getInstance().dispatchState(this, 2);
            }
        }
    }

    @Override
    public void z() {
        super.z();
        if(isLifecycleEnabled()) {
            if(lifecycleHelper != null) {
                lifecycleHelper.onPause();
            }
        } else {
            LifeCycleManager.getInstance().dispatchState(this, 4);
        }
    }

    // 对Fragment UserHint回调方法进行覆写
    @Override
    public void d(boolean isVisibleToUser) {
        super.d(isVisibleToUser);
        if(isLifecycleEnabled() && lifecycleHelper != null) {
            lifecycleHelper.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void a(boolean isVisibleToUser){
        // Unlike the other overrides, this one does not call super.a, and it does nothing while
        // the helper is disabled.
        if(isLifecycleEnabled() && lifecycleHelper != null) {
            lifecycleHelper.onHiddenChanged(isVisibleToUser);
        }
    }

    // Fragment当前是否真正可见
    @Override
    public boolean isRealVisible() {
        return lifecycleHelper != null && lifecycleHelper.isRealVisible();
    }

    // 直接调用父类的d(boolean)，不经过本类的覆写
    @Override
    public void callSuperUserVisibleHint(boolean isVisibleToUser){
        // Lets the helper apply the hint to the base class without re-entering d(boolean) above,
        // which would hand it straight back to the helper.
        super.d(isVisibleToUser);
    }

    // 根据可见性和是否处于resume分发生命周期状态
    @Override
    public void onFragmentVisibilityChanged(boolean isVisible, boolean isOnResume) {
        // Each pair maps to one code: visible and resumed gives 2, visible but not resumed gives
        // 3, hidden while resumed gives 4, and hidden while not resumed gives 5.
        if(isVisible){
            if(isOnResume){
                LifeCycleManager.getInstance().dispatchState(this, 2);
            } else{
                LifeCycleManager.getInstance().dispatchState(this, 3);
            }
        } else {
            if(isOnResume){
                LifeCycleManager.getInstance().dispatchState(this, 4);
            } else{
                LifeCycleManager.getInstance().dispatchState(this, 5);
            }
        }
    }

    @Override
    public void A(){
        super.A();
        // Runs after super.A() and ignores isLifecycleEnabled(), so both modes end with state 7.
        LifeCycleManager.getInstance().dispatchState(this, 7);
    }

    // 子类可重写该方法, 返回true时由LifeCycleHelper处理生命周期
    public boolean isLifecycleEnabled() {
        // With the default false, subclasses that do not override this bypass the helper and use
        // the direct LifeCycleManager dispatches.
        return false;
    }
}

/*
 * Empty marker type bounding the view parameter of BasePresenter.
 */
package com.tencent.qqliveaudiobox.uicomponent.mvp;

public interface MvpView {
}

/*
 * Holds a view while attached and builds the model once, on first attach; detaching clears only
 * the view, so the model survives reattachment.
 */
package com.tencent.qqliveaudiobox.uicomponent.mvp;

public abstract class BasePresenter<M extends MvpModel, V extends MvpView> {
    public M model;
    public V view;

    public void attachView(V view) {
        this.view = view;
        if (null == model) {
            model = createModel();
        }

    }

    public void detachView() {
        view = null;
    }

    protected abstract M createModel();

}

package com.tencent.qqlivetv.modules.ottglideservice;

import android.view.View;

import com.bumptech.glide.request.Request;

/**
 * A target shown on a view. The placeholder, error and fallback drawables it names are put on
 * the request before the load starts.
 */
public abstract class BaseTarget<V extends View, Z> extends TVCustomTarget<Z> {
    protected final V view;
    private int nullPlaceholder;
    private int errorPlaceholder;
    private int loadingPlaceholder;

    protected BaseTarget(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public void setNullPlaceholder(int resId) {
        nullPlaceholder = resId;
    }

    public void setErrorPlaceholder(int resId) {
        errorPlaceholder = resId;
    }

    public void setLoadingPlaceholder(int resId) {
        loadingPlaceholder = resId;
    }

    public int getNullPlaceholder() {
        return nullPlaceholder;
    }

    public int getErrorPlaceholder() {
        return errorPlaceholder;
    }

    public int getLoadingPlaceholder() {
        return loadingPlaceholder;
    }

    /**
     * Clears the Glide request this target holds, then lets it go. The request stays bound while
     * it clears, so the cleared placeholder still reaches this target.
     */
    public void clear() {
        Request request = getRequest();
        if (request != null) {
            request.clear();
            setRequest(null);
        }
    }
}

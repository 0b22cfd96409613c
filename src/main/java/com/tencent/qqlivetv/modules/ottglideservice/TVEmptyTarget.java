/*
 * A TVCustomTarget that discards every result: its resource, cleared and failed callbacks only
 * log, and only in debug builds when a non-empty id was given. The constructors without an id
 * leave it null, so those instances never log. The default size is Integer.MIN_VALUE for both
 * sides, Glide's SIZE_ORIGINAL, which TVCustomTarget accepts.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.request.transition.Transition;
import com.lanvenex.utils.log.AppLog;

public class TVEmptyTarget<Z> extends TVCustomTarget<Z> {
    private static final String TAG = "EmptyTarget";
    private static final boolean DEBUG = AppLog.isDebugBuild();
    private String mId;

    public TVEmptyTarget() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public TVEmptyTarget(int width, int height) {
        super(width, height);
    }

    /**
     * Only this constructor sets the id that enables the debug logs.
     */
    public TVEmptyTarget(String id, int width, int height) {
        super(width, height);
        mId = id;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (DEBUG && !TextUtils.isEmpty(mId) && AppLog.isDebugBuild()) {
            AppLog.debug(TAG, "onLoadCleared " + hashCode() + " " + mId);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (DEBUG && !TextUtils.isEmpty(mId) && AppLog.isDebugBuild()) {
            AppLog.debug(TAG, "onLoadFailed " + hashCode() + " " + mId);
        }
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        if (DEBUG && !TextUtils.isEmpty(mId) && AppLog.isDebugBuild()) {
            AppLog.debug(TAG, "onResourceReady " + hashCode() + " " + mId);
        }
    }
}

/*
 * Ties a placeholder request to its view's attach state. bind puts the target's placeholder
 * resources on the builder, then either reuses the target's existing background request or creates
 * a new one and adds it as the view's attach listener. Attach calls begin, detach calls onStop,
 * and recycle removes the listener before the parent recycles.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.Request;

/**
 * A placeholder request that follows its view's window: it begins when the view is attached and
 * clears, after the usual delay, when it is detached.
 */
class ViewAttachTarget<V extends View, TranscodeType> extends ViewRequestBuilder<V, TranscodeType>
        implements View.OnAttachStateChangeListener {

    /**
     * A target that already holds one of these keeps it, with the new builder.
     */
    @SuppressWarnings("unchecked")
    static <V extends View, TranscodeType> ViewAttachTarget<V, TranscodeType> bind(
            RequestBuilder<TranscodeType> loadRequest, BaseTarget<V, TranscodeType> target) {
        // Placeholders are applied before the reuse check, so a reused instance also gets the
        // target's current ones.
        loadRequest = withPlaceholders(loadRequest, target);
        Request backgroundRequest = target.getBackgroundRequest();
        // A reused instance is already registered on the view, so it is not added again and each
        // attach calls begin once.
        if (backgroundRequest instanceof ViewAttachTarget) {
            ViewAttachTarget<V, TranscodeType> attachTarget = (ViewAttachTarget<V, TranscodeType>) backgroundRequest;
            attachTarget.setRequestBuilder(loadRequest);
            return attachTarget;
        }
        ViewAttachTarget<V, TranscodeType> attachTarget = new ViewAttachTarget<>();
        attachTarget.applyInto(loadRequest, (TaggedViewTarget) target);
        target.getView().addOnAttachStateChangeListener(attachTarget);
        return attachTarget;
    }

    @SuppressWarnings("unchecked")
    private static <TranscodeType> RequestBuilder<TranscodeType> withPlaceholders(
            RequestBuilder<TranscodeType> loadRequest, BaseTarget<?, TranscodeType> target) {
        // A resource id of 0 means the slot is unset and the builder is left as it is; with only
        // an error id set, only error() is applied.
        if (target.getLoadingPlaceholder() != 0) {
            loadRequest = loadRequest.placeholder(target.getLoadingPlaceholder());
        }
        if (target.getErrorPlaceholder() != 0) {
            loadRequest = loadRequest.error(target.getErrorPlaceholder());
        }
        if (target.getNullPlaceholder() != 0) {
            loadRequest = loadRequest.fallback(target.getNullPlaceholder());
        }
        return loadRequest;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        begin();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        onStop();
    }

    @Override
    public void recycle() {
        TaggedViewTarget<V, TranscodeType> target = getViewTarget();
        if (target != null) {
            // The listener is removed before the parent recycles, so a later attach of the view
            // cannot begin a recycled request.
            target.getView().removeOnAttachStateChangeListener(this);
        }
        super.recycle();
    }
}

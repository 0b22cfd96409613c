package com.tencent.qqlivetv.modules.ottglideservice;

import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.tencent.qqliveaudiobox.imagelib.AppRequestBuilder;

/**
 * 把 RequestBuilder 提交到绑定了特定 View 的 {@link TaggedViewTarget}。
 */
class ViewRequestBuilder<V  extends View , TranscodeType> extends BasePlaceHolderRequest {

    /**
     * Builders of the app's shared request manager carry the lifecycle provider it was given, read
     * through getLifecycleProvider(). Any other builder falls back to the owner of the view, so
     * those requests never lose their lifecycle.
     */
    private ViewTransitionOptions
    resolveTransition(RequestBuilder<TranscodeType> requestBuilder, View view) {
        if (requestBuilder instanceof AppRequestBuilder
                && ((AppRequestBuilder<TranscodeType>) requestBuilder).getLifecycleProvider() != null) {
            return ((AppRequestBuilder<TranscodeType>) requestBuilder).getLifecycleProvider();
        } else {
            return ViewTransitionOptions.of(view);
        }
    }

    /**
     * @return 当前请求使用的 {@link TaggedViewTarget}。
     */
    public TaggedViewTarget<V, TranscodeType> getViewTarget() {
        // The raw cast assumes init received a TaggedViewTarget. Any other target fails here with
        // ClassCastException.
        return (TaggedViewTarget) getTarget();
    }

    protected void applyInto(RequestBuilder<TranscodeType> requestBuilder,
                             TaggedViewTarget target) {
        // 过渡选项取自 RequestBuilder 本身，取不到时按目标 View 生成
        applyIntoWithOptions(
                requestBuilder,
                target,
                resolveTransition(requestBuilder, target.getView())
        );
    }

    /**
     * Subclasses can pass ready-made transition options here and skip resolveTransition.
     */
    protected void applyIntoWithOptions(RequestBuilder<TranscodeType> requestBuilder,
                                        TaggedViewTarget
                                                target,
                                        ViewTransitionOptions transitionOptions
    ) {
        super.init(requestBuilder, target, transitionOptions);
    }
}

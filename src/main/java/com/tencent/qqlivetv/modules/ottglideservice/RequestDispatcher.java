package com.tencent.qqlivetv.modules.ottglideservice;

import com.bumptech.glide.RequestBuilder;

/**
 * A placeholder request for a target that no view owns: it lives with the owner the
 * LifecycleProvider names, and the caller begins it.
 */
class RequestDispatcher<TranscodeType> extends BasePlaceHolderRequest<TranscodeType> {

    static <TranscodeType> RequestDispatcher<TranscodeType> dispatch(RequestBuilder<TranscodeType> requestBuilder,
            TVCustomTarget<TranscodeType> target, LifecycleProvider lifecycleProvider) {
        RequestDispatcher<TranscodeType> request = new RequestDispatcher<>();
        request.init(requestBuilder, target, lifecycleProvider);
        return request;
    }

    @Override
    public void onDestroy() {
        clear();
    }
}

/*
 * Extends Glide's RequestOptions so several bitmap transformations can be combined.
 * applyTransformations wraps them in one MultiTransformation, which runs them in array order, and
 * passes it to transform.
 */
package com.tencent.qqliveaudiobox.uicomponent.glide;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

@SuppressLint("CheckResult")
public class CustomRequestOptions extends RequestOptions {
    @Override
    public RequestOptions transform(Transformation<Bitmap> transformation) {
        return super.transform(transformation);
    }

    /**
     * For example, passing CenterCrop and then a rounded-corner transform crops first and rounds
     * the cropped result.
     */
    @SafeVarargs
    public final RequestOptions applyTransformations(Transformation<Bitmap>... transformations) {
        return transform(new MultiTransformation<>(transformations));
    }
}

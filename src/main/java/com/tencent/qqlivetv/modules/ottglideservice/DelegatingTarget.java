/*
 * Wraps a BackgroundTarget and a TaggedBackgroundTarget so the pre-dispatch check lives in one
 * place: backgrounds reach the callback only when canCallback() allows it, and tag reads and
 * writes pass to the tag target.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.kit.BackgroundTarget;
import com.lanvenex.video.kit.TaggedBackgroundTarget;

/**
 * 事件委托器
 * <p>
 * 将事件委托给{@link BackgroundTarget}回调，派发前的判断逻辑规整到委托器内
 */

class DelegatingTarget implements TaggedBackgroundTarget {
    private final BackgroundTarget callback;
    private final TaggedBackgroundTarget tagTarget;

    public DelegatingTarget(BackgroundTarget callback, TaggedBackgroundTarget tagTarget) {
        this.callback = callback;
        this.tagTarget = tagTarget;
    }

    @Override
    public void setBackground(Drawable background) {
        // canCallback() is asked first, so it runs even when callback is null; the background
        // reaches callback only if the check passes and callback is non-null.
        if (canCallback() && callback != null) {
            callback.setBackground(background);
        }
    }

    @Override
    public Object getTag(int id) {
        // Without a tag target every id reads as null and setTag is dropped.
        return tagTarget != null ? tagTarget.getTag(id) : null;
    }

    @Override
    public void setTag(int id, Object tag) {
        if (tagTarget != null) {
            tagTarget.setTag(id, tag);
        }
    }

    /**
     * 派发前进行校验
     * @return 是否可以派发
     */
    protected boolean canCallback() {
        throw null;
    }
}

/*
 * Drawable target that keeps its Glide requests as tags on a kit object rather than on the view,
 * and sends drawables to the kit's background when no separate sink is set. If the kit also
 * provides bounds, the load size comes from those bounds instead of from the view. Request lookups
 * read the kit's tags under tag ids taken from the base class. Two targets are equal when they
 * share the same kit instance and the same background and request tag ids.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.lanvenex.video.kit.BoundsProvider;
import com.lanvenex.video.kit.ScaleTypeProvider;
import com.lanvenex.video.kit.TaggedBackgroundTarget;

import java.util.Objects;

/**
 * {@link TaggedViewTarget}，使用传入的 {@link TaggedBackgroundTarget} 保存和检索 {@link com.bumptech.glide.request.Request}，
 * 没有设置其他接收者时把 Drawable 交给它。
 */
public class KitViewTarget<T extends View> extends DrawableTarget<T> {

    private final TaggedBackgroundTarget kit;

    public KitViewTarget(final T view, TaggedBackgroundTarget kit) {
        super(view);
        // Fails at once on a null kit, because every tag and background call below goes through
        // it.
        Objects.requireNonNull(kit);
        this.kit = kit;
        if (kit instanceof BoundsProvider) {
            final BoundsProvider boundsProvider = (BoundsProvider) kit;

            // 尺寸取自 kit 的 bounds；为 0 时返回 Integer.MIN_VALUE
            setSizeProvider(new ViewSizeProvider<T>() {
                @Override
                public int getWidth(T targetView) {
                    // The bounds are read again on each call, so a change in the kit's bounds
                    // shows up at the next size query. For example, bounds of 0 by 120 give
                    // Integer.MIN_VALUE for width and 120 for height.
                    int width = boundsProvider.getBounds().width();
                    return width == 0 ? Integer.MIN_VALUE : width;
                }

                @Override
                public int getHeight(T targetView) {
                    int height = boundsProvider.getBounds().height();
                    return height == 0 ? Integer.MIN_VALUE : height;
                }
            });
        }
    }

    @Override
    public void setTaggedRequest(Request f) {
        kit.setTag(getTagId(), f);
    }

    @Override
    public Request getTaggedRequest() {
        // A tag under getTagId() must be a Request or null; any other object throws here, while
        // getRequest below quietly returns null for a non-Request tag.
        Object obj =  kit.getTag(getTagId());
        Request request = null;
        if (obj != null) {
            if (obj instanceof Request) {
                request = (Request) obj;
            } else {
                throw new IllegalArgumentException("You must not call setTag() on a view Glide is targeting");
            }
        }
        return request;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o instanceof KitViewTarget) {
            if (this == o) {
                ret = true;
            } else {
                KitViewTarget<?> r = (KitViewTarget<?>) o;
                // The kit is compared by reference, not by equals; both tag ids must also match.
                ret = r.kit == kit && getBackgroundTagId() == r.getBackgroundTagId() && getRequestTagId() == r.getRequestTagId();
            }
        }

        return ret;
    }

    @Override
    public Request getBackgroundRequest() {
        int tagId = getBackgroundTagId();
        // An unchecked cast: a non-Request tag under the background id throws ClassCastException,
        // not the IllegalArgumentException of getTaggedRequest.
        return (Request) kit.getTag(tagId);
    }

    @Override
    public Request getRequest() {
        Object obj =  kit.getTag(getRequestTagId());
        Request request = null;
        if (obj != null && obj instanceof Request) {
            request = (Request) obj;
        }
        return request;
    }

    @Override
    public boolean dispatchDrawable(Drawable resource) {
        // The sink is tried first and the kit's background is only the fallback, so this always
        // returns true. Example: with no sink set, super returns false and the drawable goes to
        // kit.setBackground.
        boolean ret = super.dispatchDrawable(resource);
        if (!ret) {
            kit.setBackground(resource);
            ret = true;
        }
        return ret;
    }

    @Override
    public void setBackgroundRequest(Request request) {
        int tagId = getBackgroundTagId();
        kit.setTag(tagId, request);
    }

    /**
     * 把请求保存到 kit 的请求 Tag 上。
     */
    @Override
    public void setRequest(Request request) {
        kit.setTag(getRequestTagId(), request);
    }

    public TaggedBackgroundTarget getKit() {
        return kit;
    }

    public ImageView.ScaleType getScaleType() {
        if (kit instanceof ScaleTypeProvider) {
            return ((ScaleTypeProvider) kit).getScaleType();
        }
        // Kits that provide no scale type get CENTER.
        return ImageView.ScaleType.CENTER;
    }
}

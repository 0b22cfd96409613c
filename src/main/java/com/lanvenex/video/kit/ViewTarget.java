/*
 * Adapts a plain View to TaggedBackgroundTarget by forwarding the background and keyed tags.
 * setBackgroundDrawable is the deprecated form of View.setBackground.
 */
package com.lanvenex.video.kit;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewTarget implements TaggedBackgroundTarget {

    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    @Override
    public void setBackground(Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    @Override
    public Object getTag(int i) {
        return view.getTag(i);
    }

    @Override
    public void setTag(int i, Object o) {
        view.setTag(i, o);
    }
}

/*
 * Wraps another drawable and clips each draw of it to a rounded rectangle of the current bounds.
 * The radius starts at 0, so corners stay square until setCornerRadius is called. fromDrawable
 * returns a plain Drawable, so a caller casts to RoundedDrawable to set the radius.
 */
package com.tencent.ads.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/** Another drawable clipped to rounded corners. */
public class RoundedDrawable extends DrawableWrapper {
    private float cornerRadius;

    private RoundedDrawable(Drawable drawable) {
        super(drawable);
    }

    /** The drawable with rounded corners (radius set with setCornerRadius); null stays null. */
    public static Drawable fromDrawable(Drawable drawable) {
        // An already wrapped drawable is returned as is, keeping its radius instead of gaining a
        // second clip layer.
        return drawable == null || drawable instanceof RoundedDrawable ? drawable : new RoundedDrawable(drawable);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Invalidating asks for a redraw so the new radius shows.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is rebuilt from the bounds on every draw, so a change of bounds is followed
        // without extra calls.
        Path clip = new Path();
        clip.addRoundRect(new RectF(getBounds()), cornerRadius, cornerRadius, Path.Direction.CW);
        // save and restore confine the clip to this draw; without them later drawing on the same
        // canvas would stay clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.draw(canvas);
        canvas.restore();
    }
}

/*
 * Stand-in for the data binding adapters' ImageViewBindingAdapter under the short name the
 * generated code calls (not served here).
 */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class b {
    /** ImageViewBindingAdapter.setImageDrawable */
    public static void a(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}

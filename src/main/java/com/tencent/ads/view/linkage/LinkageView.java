/*
 * A horizontal row of an app's icon, its name, and its type and star rating. fillViewWithData
 * fills the texts at once and loads the icon through ImageLoader, setting it on the UI thread when
 * a bitmap arrives. A click on the row is passed to the InternalListener.
 */
package com.tencent.ads.view.linkage;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AppInfo2;
import com.tencent.ads.legonative.loader.ImageLoader;

/** The linkage component of an ad: the linked app's icon, name, type and rating; a click reports it. */
public class LinkageView extends LinearLayout {

    public interface InternalListener {
        void onClick();
    }

    private final ImageView iconView;
    private final TextView nameView;
    private final TextView typeView;

    public LinkageView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        iconView = new ImageView(context);
        addView(iconView);
        nameView = new TextView(context);
        addView(nameView);
        typeView = new TextView(context);
        addView(typeView);
    }

    public void setInternalListener(InternalListener listener) {
        // Each call replaces the previous click handler, and null removes click handling
        // altogether.
        setOnClickListener(listener == null ? null : v -> listener.onClick());
    }

    public void fillViewWithData(AppInfo2 info) {
        nameView.setText(info.getAppName());
        // The type and the star value are joined with one space into a single text view.
        typeView.setText(info.getAppType() + " " + info.getStar());
        ImageLoader.getInstance().loadImage(info.getImg(), new ImageLoader.LoadListener() {
            @Override
            public void onLoadStart(String url) {
            }

            @Override
            public void onLoadFinish(String url, Object result) {
                // Only a Bitmap result is used; other results, and failed loads, leave the icon as
                // it was.
                if (result instanceof Bitmap) {
                    // The bitmap is handed to runOnUIThread because view changes belong on the UI
                    // thread.
                    AdTaskMgr.runOnUIThread(() -> iconView.setImageBitmap((Bitmap) result));
                }
            }

            @Override
            public void onLoadFailed(String url, String reason) {
            }
        });
    }
}

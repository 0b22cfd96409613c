package com.lanvenex.aiagent.base.ui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvenex.aiagent.base.thread.ThreadPools;

import java.io.InputStream;
import java.net.URL;

/**
 * An image view that loads its picture from a URL off the main thread; the latest URL wins.
 */
public class NetworkImageView extends ImageView {
    private String url;

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String imageUrl) {
        url = imageUrl;
        setImageDrawable(null);
        if (imageUrl == null || imageUrl.isEmpty()) {
            return;
        }
        ThreadPools.executeOnIoPool(() -> {
            try (InputStream in = new URL(imageUrl).openStream()) {
                final android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(in);
                post(() -> {
                    if (imageUrl.equals(url)) {
                        setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                // the picture stays empty
            }
        });
    }
}

/*
 * Shows a seek preview as a vertical, centred layout with a thumbnail container above a time
 * label. setPreviewItem hides the container when there is no preview item. Otherwise it loads the
 * thumbnail through the shared preview image loader, while setTime only updates the label.
 */
package com.tencent.qqliveaudiobox.player.common.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ktsdk.ktplayerkit.api.preview.KTPreviewItem;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.player.common.ui.TimeTextView;
import com.tencent.videolite.android.component.player.R;

public class VideoPreviewView extends LinearLayout {
    public VideoPreviewView(Context context, AttributeSet attrs) {
        // Delegates with a default style of 0, so both constructors run the same setup.
        this(context, attrs, 0);
    }

    public VideoPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly to this view, so the
        // lookups below find them there.
        View view = LayoutInflater.from(context).inflate(R.layout.view_video_preview, this);
        previewContainer = view.findViewById(R.id.preview_container);
        imageView = view.findViewById(R.id.preview_image);
        timeView = view.findViewById(R.id.preview_time);
    }

    public void setPreviewItem(KTPreviewItem previewData) {
        if (previewData == null) {
            // GONE frees the thumbnail's space while the time label stays shown.
            DisplayUtils.setVisibilityIfAllowed(previewContainer, View.GONE);
            return;
        }
        DisplayUtils.setVisibilityIfAllowed(previewContainer, View.VISIBLE);
        GlidePreviewImageLoader.getInstance().loadImage(previewData, imageView);
    }


    private FrameLayout previewContainer;
    private ImageView imageView;
    private TimeTextView timeView;

    public void setTime(long posMs) {
        timeView.setTime(posMs);
    }
}

package com.tencent.qqliveaudiobox.webview;

import com.tencent.qqlive.audiobox.R;

/**
 * View ids of the web page view's layout, read through the R class.
 */
public final class ViewIds {
    public static final int contentContainer = R.id.h5_content_container;
    public static final int errorContainer = R.id.h5_error_container;
    public static final int errorImage = R.id.h5_error_image;
    public static final int errorText = R.id.h5_error_text;
    public static final int progressBar = R.id.h5_progress_bar;
}

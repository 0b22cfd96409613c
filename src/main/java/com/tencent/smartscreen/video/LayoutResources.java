package com.tencent.smartscreen.video;

import com.tencent.qqlive.audiobox.R;

/**
 * Layouts of the SDK's own views.
 */
public class LayoutResources {
    // Shown by WebLayout when its H5 page fails to load.
    public static final int errorLayout = R.layout.ss_web_error;
}

package com.tencent.qqliveaudiobox.voice;

import com.tencent.qqlive.audiobox.R;

/**
 * View ids of the floating voice panel's layout, read through the R class.
 */
public final class ViewIds {
    public static final int container = R.id.voice_panel_container;
    public static final int layoutDefault = R.id.voice_panel_layout_default;
    public static final int layoutSecond = R.id.voice_panel_layout_second;
    public static final int layoutRecognizing = R.id.voice_panel_layout_recognizing;
    public static final int textStatus = R.id.voice_panel_text_status;
    public static final int textTip = R.id.voice_panel_text_tip;
    public static final int textHint = R.id.voice_panel_text_hint;
}

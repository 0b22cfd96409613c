/*
 * Content for one dialog box; bindDialog uses type for padding and shows ttsText as the subtitle.
 */
package com.lanvenex.tvagent.voice.view.model;

import java.util.List;

public class VoiceDialogInfo {
    // type: 1横向布局，其他竖向布局
    public int type;
    public CharSequence title;
    public List<TipInfo> tips;
    public String ttsText;
}

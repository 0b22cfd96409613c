/*
 * Gson-mapped hint payload: a header title, a list of icon/text items, a TTS hint line and round
 * display settings.
 */
package com.lanvenex.tvagent.voice.view.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HintsData {
  // 不参与序列化
  public transient int layoutType = 1;
  /** items：提示元素列表 */
  @SerializedName("items")
  public List<HintItem> items = new ArrayList<>();

  /** title：标题 */
  @SerializedName("title") // header
  public String header;
  /** tts_hints：tts提示语 */
  public String ttsHints;
  /** show_type：展示类型 */
  public int showType;
  /** roundNum：轮次Num */
  public int roundNum;

  /** round_interval：轮次展示的间隔 */
  public int roundInterval;

  public static class HintItem {
    /** icon：展示元素的图标 */
    @SerializedName("icon")
    public String icon;
    /** text：展示文本内容 */
    @SerializedName("text")
    public String text;
  }
}

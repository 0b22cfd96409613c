/*
 * Holds one process-wide HintsData. It is filled by parseHints from JSON or directly by
 * setCurrent, and cleared by clear. The getters return null when nothing is held.
 */
package com.lanvenex.tvagent.voice.view.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HintsHolder {

  private static HintsData hints;

  public static void clear() {
    hints = null;
  }

  public static java.util.List<HintsData.HintItem> getItems() {
    // The static field is read once into a local, so the null check and the field read see the
    // same object.
    HintsData current = hints;
    return current != null ? current.items : null;
  }

  public static String getHeader() {
    HintsData current = hints;
    return current != null ? current.header : null;
  }

  public static HintsData getCurrent() {
    return hints;
  }

  public static void setCurrent(HintsData hints) {
    HintsHolder.hints = hints;
  }

  /**
   * Reads hints.elements, header, hints_form and tts_hints. The result is kept only when at least
   * one element exists. Example: {"hints":{"header":"A","elements":[]}} leaves the holder null. A
   * null argument also clears it.
   */
  public static void parseHints(org.json.JSONObject hints) {
    if (hints == null) {
      HintsHolder.hints = null;
      return;
    }
    HintsHolder.hints = new HintsData();
    HintsData hint = HintsHolder.hints;
    List<HintsData.HintItem> elements = new ArrayList<HintsData.HintItem>();
    JSONObject hObj = hints.optJSONObject("hints");
    if (hObj != null) {
      JSONArray eArr = hObj.optJSONArray("elements");
      if (eArr != null) {
        for (int i = 0, n = eArr.length(); i < n; i++) {
          JSONObject eObj = eArr.optJSONObject(i);
          HintsData.HintItem element = new HintsData.HintItem();
          element.icon = eObj.optString("icon");
          element.text = eObj.optString("text");
          elements.add(element);
        }
      }
      // optString yields an empty string when the key is absent.
      hint.header = hObj.optString("header");

      JSONObject hFormObj = hObj.optJSONObject("hints_form");
      if (hFormObj != null) {
        // optInt yields 0 for any missing key; without hints_form all three fields keep their
        // default of 0.
        hint.roundInterval = hFormObj.optInt("round_interval");
        hint.roundNum = hFormObj.optInt("round_num");
        hint.showType = hFormObj.optInt("show_type");
      }

      hint.ttsHints = hObj.optString("tts_hints");
    }
    if (elements.size() > 0) {
      hint.items = elements;
    } else {
      HintsHolder.hints = null;
    }
  }
}

/*
 * Maps a definition key to its display label, returning an empty string rather than null for
 * unknown or null keys.
 */
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DefinitionNames {
    /**
     * Pairs a quality name with a vertical resolution; hd and mp4 share one label.
     */
    static private Map<String, String> LABELS = new HashMap<String, String>();
    static {
        LABELS.put("fhd", "高清SDR  1080P");
        LABELS.put("hd",  "标清  360P");
        LABELS.put("mp4", "标清  360P");
        LABELS.put("msd", "流畅 180P");
        LABELS.put("sd",  "流畅  270P");
        LABELS.put("shd", "准高清  720P");
    }

    static private ArrayList<String> ORDER = new ArrayList<String>();
    static  {
        ORDER.add("msd");
        ORDER.add("hd");
        ORDER.add("mp4");
        ORDER.add("sd");
        ORDER.add("fhd");
        ORDER.add("shd");
    }

    static public String getLabel(String definitionName) {
        String label = LABELS.get(definitionName);
        // isEmpty covers both a missing key and an empty stored label.
        return TextUtils.isEmpty(label) ? "" : label;
    }
}

package com.tencent.qqliveaudiobox.pvduration;

import java.util.HashMap;

/**
 * A screen or fragment whose page views and their durations are counted.
 */
public interface PvPage {
    String getPageId();

    HashMap<String, String> getExtraParams();
}

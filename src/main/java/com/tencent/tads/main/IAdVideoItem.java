package com.tencent.tads.main;

import java.util.ArrayList;

/**
 * One ad video as the player plays it: its vid, play URLs, format, size and cache state.
 */
public interface IAdVideoItem {
    int getCodeFormat();

    int getCodeRate();

    String getDefinition();

    int getDuration();

    long getFileSize();

    String getSavePath();

    ArrayList<String> getUrlList();

    String getVid();

    boolean isCache();

    boolean isStreaming();
}

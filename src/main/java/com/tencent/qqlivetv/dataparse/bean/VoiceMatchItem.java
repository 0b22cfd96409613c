/*
 * Pairs an array of content strings with an Action; the array is stored and returned as the same
 * object, and toString shows the action's url, or nothing when the action is null.
 */
package com.tencent.qqlivetv.dataparse.bean;

import java.util.Arrays;

public class VoiceMatchItem {
    private String[] mContent;
    private Action mAction;

    public VoiceMatchItem(String[] content, Action action) {
        mContent = content;
        mAction = action;
    }

    public Action getAction() {
        return mAction;
    }

    public String[] getContent() {
        return mContent;
    }

    @Override
    public String toString () {
        return "VoiceMatchItem{" +
                "mContent=" + Arrays.toString(mContent) +
                ", mAction="+ (mAction==null ? "" : mAction.getUrl())+
                '}';
    }
}

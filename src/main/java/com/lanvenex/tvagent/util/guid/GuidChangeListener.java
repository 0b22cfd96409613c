package com.lanvenex.tvagent.util.guid;

/**
 * GUID发生变更的监听器
 */
public interface GuidChangeListener {

    /**
     * GUID发生变更
     *
     * @param newGuid 新GUID
     */
    void onGuidChanged(String newGuid);

}

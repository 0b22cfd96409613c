/*
 * Receives a personal-center load result: a status code, a message and the item list, which may be
 * null.
 */
package com.tencent.qqliveaudiobox.personalcenter.model;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

import java.util.ArrayList;

public interface PersonalFeedCallback {
    void onResult(int status, String msg, ArrayList<ItemData> data);
}

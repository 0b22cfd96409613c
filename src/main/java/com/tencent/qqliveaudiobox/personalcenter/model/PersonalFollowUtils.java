/*
 * Turns the followed-item list from FollowService into PersonalFollowModel items, keeping either
 * the subscribed or the unsubscribed entries. It reports them through the nested FollowCallback,
 * with status 0 on success or the service's error code and message on failure.
 */
package com.tencent.qqliveaudiobox.personalcenter.model;

import com.tencent.qqliveaudiobox.follow.service.FollowService;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel.PersonalFollowModel;
import com.tencent.smartscreen.video.api.KTFollowInfo;

import java.util.ArrayList;
import java.util.List;

public class PersonalFollowUtils {

    /**
     * Registers a new listener with FollowService on each call. Success passes the filtered list
     * with a null message, and failure passes null data. A null callback drops the result.
     */
    public static void loadFollows(final FollowCallback callback, final boolean subscribed) {
        FollowService.addFollowListener(new FollowService.FollowCallback() {
            @Override
            public void onSuccess(List<KTFollowInfo> followInfoList) {
                if (callback != null) {
                    callback.onResult(0, null, filterFollows(followInfoList, subscribed));
                }
            }

            @Override
            public void onFailure(int errorCode, String errMsg) {
                if (callback != null) {
                    callback.onResult(errorCode, errMsg, null);
                }
            }
        });
    }

    /**
     * Keeps the entries whose hasSubscribed equals subscribed, in input order; null input gives
     * null. Example: flags true, false, true with subscribed true yield two models, the first and
     * third.
     */
    public static ArrayList<ItemData> filterFollows(List<KTFollowInfo> followInfoList, boolean subscribed) {
        if (followInfoList == null) {
            return null;
        }
        ArrayList<ItemData> itemDataList = new ArrayList<>();
        for (KTFollowInfo followInfo : followInfoList) {
            if (subscribed) {
                if (followInfo.hasSubscribed) {
                    itemDataList.add(new PersonalFollowModel(followInfo));
                }
            } else {
                if (!followInfo.hasSubscribed) {
                    itemDataList.add(new PersonalFollowModel(followInfo));
                }
            }
        }
        return itemDataList;
    }

    public interface FollowCallback {
        void onResult(int status, String msg, ArrayList<ItemData> data);
    }
}

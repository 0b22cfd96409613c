/*
 * Wraps the follow service from VideoServiceLocator in static helpers. follow and unfollow send no
 * result callback. followBatch, addFollowListener and refreshFollowList adapt
 * IKTFollowResultCallback to the simpler FollowCallback, passing changed lists to onSuccess and
 * errors to onFailure. Refreshing is throttled by two static fields, fetching and lastFetchTime,
 * which the refresh callback updates when the request finishes.
 */
package com.tencent.qqliveaudiobox.follow.service;

import com.tencent.smartscreen.video.api.IKTFollowResultCallback;
import com.tencent.smartscreen.video.api.KTFollowInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.List;

public class FollowService {
    /**
     * This is true from when a refresh is sent until its callback reports success or error, and it
     * blocks unforced refreshes meanwhile.
     */
    private static boolean fetching = false;
    /**
     * Holds the milliseconds of the last successful refresh; starting at -1 makes the first
     * unforced call pass the 30-second check.
     */
    private static long lastFetchTime = -1;

    public static void follow(KTFollowInfo target) {
        VideoServiceLocator.getFollowService().follow(target, null);
    }

    public static void unfollow(KTFollowInfo target) {
        VideoServiceLocator.getFollowService().unfollow(target, null);
    }

    public static synchronized void followBatch(List<KTFollowInfo> followInfoList, FollowCallback listener) {
        IKTFollowResultCallback callback = new IKTFollowResultCallback() {
            @Override
            public void onFollowError(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMessage);
                }
            }

            @Override
            public void onFollowChanged(KTFollowAction action, List<KTFollowInfo> followInfoList) {
                if (listener != null) {
                    listener.onSuccess(followInfoList);
                }
            }
        };
        VideoServiceLocator.getFollowService().followBatch(followInfoList, callback);
    }

    public static boolean isFollowing(String id, String type) {
        return VideoServiceLocator.getFollowService().isFollowing(id, type);
    }

    public static synchronized void addFollowListener(FollowCallback listener) {
        IKTFollowResultCallback callback = new IKTFollowResultCallback() {
            @Override
            public void onFollowError(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMessage);
                }
            }

            @Override
            public void onFollowChanged(KTFollowAction action, List<KTFollowInfo> followInfoList) {
                if (listener != null) {
                    listener.onSuccess(followInfoList);
                }
            }
        };
        VideoServiceLocator.getFollowService().addFollowListener(callback);
    }

    public synchronized static void refreshFollowList(FollowCallback listener, boolean forceRefresh) {
        // unless forced, skip while a fetch is running or within 30 seconds of the last success
        if (!forceRefresh && (fetching || System.currentTimeMillis() - lastFetchTime < (1000 * 30))) {
            return;
        }

        IKTFollowResultCallback callback = new IKTFollowResultCallback() {
            @Override
            public void onFollowError(int errorCode, String errorMessage) {
                fetching = false;
                if (listener != null) {
                    listener.onFailure(errorCode, errorMessage);
                }
            }

            @Override
            public void onFollowChanged(KTFollowAction action, List<KTFollowInfo> followInfoList) {
                // Only success updates the timestamp, so an error does not delay the next unforced
                // refresh.
                lastFetchTime = System.currentTimeMillis();
                fetching = false;
                if (listener != null) {
                    listener.onSuccess(followInfoList);
                }
            }
        };
        // This is set before the request goes out, so a refresh arriving before the callback sees
        // it and returns.
        fetching = true;
        VideoServiceLocator.getFollowService().refreshFollowList(callback);
    }

    public interface FollowCallback {
        void onSuccess(List<KTFollowInfo> followInfoList);

        void onFailure(int errorCode, String errorMessage);
    }


}

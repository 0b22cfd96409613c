/*
 * Keeps the follow entries in memory in two views guarded by one lock: an ordered list of every
 * entry, and a map keyed by each entry's cover id, or else its vid, for lookup. Each change method
 * checks its input, looks the entry up by key with findFollow, then updates both views together
 * through the private cache helpers. Results use 0 for success, -1 when the key already exists, -2
 * when it is missing and -3 for null, empty or keyless input.
 */
package com.tencent.smartscreen.video.follow;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.utils.CollectionUtils;
import com.tencent.smartscreen.video.data.po.FollowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FollowMemoryStore {
    /**
     * Guards both followList and followMap; every public method except findFollow takes it.
     */
    private final Object lock = new Object();
    private final List<FollowInfo> followList = new ArrayList<>();

    private final Map<String, FollowInfo> followMap = new HashMap<>();

    /**
     * An entry with neither id goes into the list but not the map, so findFollow can never find or
     * remove it.
     */
    private void addToCache(FollowInfo info) {
        if (!TextUtils.isEmpty(info.cCoverId)) {
            followMap.put(info.cCoverId, info);
        } else if (!TextUtils.isEmpty(info.vVid)) {
            followMap.put(info.vVid, info);
        }
        followList.add(info);
    }

    private void removeFromCache(FollowInfo info) {
        followList.remove(info);
        if (!TextUtils.isEmpty(info.cCoverId)) {
            followMap.remove(info.cCoverId);
        } else if (!TextUtils.isEmpty(info.vVid)) {
            followMap.remove(info.vVid);
        }
    }

    private void replaceInCache(FollowInfo newInfo, FollowInfo oldInfo) {
        // The key comes from the new entry. The old entry is removed from the list and the new one
        // is appended, so an update moves the entry to the end.
        String key = !TextUtils.isEmpty(newInfo.cCoverId) ? newInfo.cCoverId : newInfo.vVid;
        followMap.remove(key);
        followMap.put(key, newInfo);

        followList.remove(oldInfo);
        followList.add(newInfo);
    }

    public int addFollow(FollowInfo followInfo) {
        if (followInfo == null) {
            return -3;
        }

        synchronized (lock) {
            FollowInfo info = findFollow(followInfo.cCoverId, followInfo.vVid);
            if (info != null) {
                return -1;
            }

            addToCache(followInfo);
        }

        return 0;
    }

    public int addFollows(List<FollowInfo> followInfos) {
        if (CollectionUtils.isListEmpty(followInfos)) {
            return -3;
        }

        synchronized (lock) {
            // Entries whose key is already present, including repeats within the same batch, are
            // skipped, and the batch still returns 0.
            for (FollowInfo followInfo : followInfos) {
                FollowInfo info = findFollow(followInfo.cCoverId, followInfo.vVid);
                if (info != null) {
                    continue;
                }

                addToCache(followInfo);
            }
        }

        return 0;
    }

    public void clear() {
        synchronized (lock) {
            followList.clear();
            followMap.clear();
        }
    }

    public void removeByStoreType(int storeType) {
        synchronized (lock) {
            ArrayList<FollowInfo> list = new ArrayList<>();
            for (FollowInfo info : followList) {
                if (info.storeType != storeType) {
                    continue;
                }

                list.add(info);
                if (!TextUtils.isEmpty(info.cCoverId)) {
                    followMap.remove(info.cCoverId);
                } else if (!TextUtils.isEmpty(info.vVid)) {
                    followMap.remove(info.vVid);
                }
            }
            // Matches are collected first and removed afterwards, since removing from followList
            // while iterating it would throw ConcurrentModificationException.
            followList.removeAll(list);
        }
    }

    /** Entries of the given store type go back to not uploaded (storeType 0). */
    public void resetStoreType(int storeType) {
        synchronized (lock) {
            for (FollowInfo info : followList) {
                if (info.storeType == storeType) {
                    info.storeType = FollowInfo.STORE_TYPE_LOCAL;
                }
            }
        }
    }

    public int removeFollow(FollowInfo followInfo) {
        // A lookup needs at least one id, so an entry with neither is rejected with -3.
        if (followInfo == null || (TextUtils.isEmpty(followInfo.cCoverId) && TextUtils.isEmpty(followInfo.vVid))) {
            return -3;
        }
        FollowInfo info;
        synchronized (lock) {
            info = findFollow(followInfo.cCoverId, followInfo.vVid);
            if (info == null) {
                return -2;
            }
            removeFromCache(info);
        }

        return 0;
    }

    public int removeFollows(List<FollowInfo> followInfos) {
        if (CollectionUtils.isListEmpty(followInfos)) {
            return -3;
        }
        synchronized (lock) {
            for (FollowInfo followInfo : followInfos) {
                // Entries not in the store are skipped; the batch returns 0 however many matched.
                FollowInfo info = findFollow(followInfo.cCoverId, followInfo.vVid);
                if (info == null) {
                    continue;
                }
                removeFromCache(info);
            }
        }

        return 0;
    }

    public int size() {
        synchronized (lock) {
            return followList.size();
        }
    }

    public List<FollowInfo> getAll() {
        synchronized (lock) {
            // A copy of the list is returned so callers can iterate it outside the lock; the
            // entries themselves are shared.
            return new ArrayList<>(followList);
        }
    }

    public ArrayList<FollowInfo> getByStoreType(int storeType) {
        synchronized (lock) {
            ArrayList<FollowInfo> list = new ArrayList<>();
            for (FollowInfo info : followList) {
                if (info.storeType != storeType) {
                    continue;
                }
                list.add(info);
            }
            return list;
        }
    }


    /**
     * Reads the map without the lock; the change methods call it while already holding lock.
     */
    public FollowInfo findFollow(String cCoverId, String vVid) {
        if (!TextUtils.isEmpty(cCoverId)) {
            return followMap.get(cCoverId);
        } else if (!TextUtils.isEmpty(vVid)) {
            return followMap.get(vVid);
        }
        return null;
    }

    public int updateFollow(FollowInfo info) {
        if (info == null) {
            return -3;
        }

        synchronized (lock) {
            FollowInfo oldInfo = findFollow(info.cCoverId, info.vVid);
            if (oldInfo == null) {
                return -2;
            }
            replaceInCache(info, oldInfo);
        }
        return 0;
    }

    public int updateFollows(List<FollowInfo> infos) {
        if (infos == null || infos.size() <= 0) {
            return -3;
        }
        synchronized (lock) {
            for (FollowInfo info : infos) {
                // Entries not found by key are skipped, and the call still returns 0.
                FollowInfo oldInfo = findFollow(info.cCoverId, info.vVid);
                if (oldInfo == null) {
                    continue;
                }

                replaceInCache(info, oldInfo);
            }
        }
        return 0;
    }
}

/*
 * Persists follow entries in the follow_info table through the shared SsvDatabase instance. Every
 * method except queryFollow is synchronized on this manager, and queryFollow takes the same
 * monitor around its queries, so calls through one instance never overlap. Null or empty input is
 * logged and returns 0 instead of reaching the database.
 */
package com.tencent.smartscreen.video.follow;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.storage.database.SsvDatabase;
import com.tencent.qqlivetv.base.utils.CollectionUtils;
import com.tencent.smartscreen.video.data.po.FollowInfo;
import com.tencent.smartscreen.video.utils.VideoQueryUtils;

import java.util.List;

class FollowDataBaseManager {

    private static final String TAG = "FollowDataBaseManager";

    public synchronized int insertFollow(FollowInfo info) {
        if (info == null) {
            KTLog.e(TAG, "add follow fail, follow info is null");
            return 0;
        }
        // The long row result from insert is narrowed to int.
        return (int) SsvDatabase.getInstance().insert(info);
    }

    public synchronized int insertFollows(List<FollowInfo> infos) {
        if (infos == null || infos.size() <= 0) {
            KTLog.e(TAG, "add follow list fail, follow info list is empty");
            return 0;
        }

        return (int) SsvDatabase.getInstance().insertBatch("follow_info", infos);
    }

    public synchronized void deleteAll() {
        // A null where clause removes every row of the table.
        SsvDatabase.getInstance().delete("follow_info", null, null);
    }

    public synchronized void deleteByStoreType(int storeType) {
        // storeType is an int, so building the clause by concatenation yields text such as
        // store_type=2.
        final String whereClause = "store_type=" + storeType;
        SsvDatabase.getInstance().delete("follow_info", whereClause, null);
    }

    /**
     * Rows stored with the given type are set back to the local type and written in one batch. The
     * nested call to updateFollows re-enters the monitor this method already holds.
     */
    public synchronized void resetStoreType(int storeType) {
        List<FollowInfo> infos = SsvDatabase.getInstance().query(
                FollowInfo.class, "store_type=?", new String[]{ String.valueOf(storeType) }, null);
        if (CollectionUtils.isListEmpty(infos)) {
            return;
        }
        for (FollowInfo info : infos) {
            info.storeType = FollowInfo.STORE_TYPE_LOCAL;
        }
        updateFollows(infos);
    }

    public synchronized int deleteFollow(FollowInfo info) {
        if (info == null) {
            KTLog.e(TAG, "delete follow fail, follow info is null");
            return 0;
        }

        // The row is located by the table name and where clause the entry builds for itself; the
        // return value is the number of rows removed.
        int ret =  SsvDatabase.getInstance().delete(
                info.getTableName(), info.getWhereClause(), null);
        KTLog.i(TAG, "deleteFollow selection=" + info.getWhereClause() + ", ret=" + ret);
        return ret;
    }

    public synchronized int deleteFollows(List<FollowInfo> infos) {
        if (CollectionUtils.isListEmpty(infos)) {
            KTLog.e(TAG, "delete follow list fail, follow list is empty");
            return 0;
        }

        final String whereClause = VideoQueryUtils.buildWhereClause(infos);
        // An empty clause returns 0 rather than reaching delete, where a missing clause removes
        // every row as deleteAll does.
        if (TextUtils.isEmpty(whereClause)) {
            return 0;
        }

        KTLog.i(TAG, "delete follow list where clause=" + whereClause);
        int ret = SsvDatabase.getInstance().delete(
                "follow_info", whereClause, null);
        return ret;
    }

    public synchronized List<FollowInfo> queryAll() {
        return SsvDatabase.getInstance().query(
                FollowInfo.class, null, null, null);
    }

    public FollowInfo queryFollow(String cCoverId, String vVid) {
        FollowInfo info = null;
        List<FollowInfo> list = null;
        synchronized (this) {
            // The cover id takes priority, and the vid is used only when the cover id is empty;
            // with both empty nothing is queried and null is returned.
            if (!TextUtils.isEmpty(cCoverId)) {
                list = SsvDatabase.getInstance().query(
                        FollowInfo.class, "c_cover_id=?", new String[]{ cCoverId }, null);
            } else if (!TextUtils.isEmpty(vVid)) {
                list = SsvDatabase.getInstance().query(
                        FollowInfo.class, "v_vid=?", new String[]{ vVid }, null);
            }

            if (list != null) {
                info = list.get(0) ;
            }
        }
        return info;
    }

    public synchronized int updateFollow(FollowInfo info) {
        if (info == null) {
            KTLog.e(TAG, "update follow fail, follow info is null");
            return 0;
        }
        return SsvDatabase.getInstance().update(info);
    }

    public synchronized int updateFollows(List<FollowInfo> infos) {
        if (infos == null || infos.size() <= 0) {
            KTLog.e(TAG, "update follow list fail, follow list is null");
            return 0;
        }

        return SsvDatabase.getInstance().updateBatch("follow_info", infos);
    }
}

/*
 * Stores watch-history records in the local SsvDatabase table video_info and mirrors most writes
 * to an optional depend factory of the same type. Each write takes the shared lock only around the
 * database call, then forwards the same item or list to the depend factory outside the lock, so
 * the local table changes first. Reads query the table directly, and list falls back to the depend
 * factory when the table is empty, caching its rows locally. Problems are reported as negative int
 * codes instead of exceptions, and 0 means success.
 */
package com.tencent.smartscreen.video.history;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.storage.database.SsvDatabase;
import com.tencent.qqlivetv.base.utils.CollectionUtils;
import com.tencent.smartscreen.video.data.factory.BaseDataFactory;
import com.tencent.smartscreen.video.data.factory.IDataFactory;
import com.tencent.smartscreen.video.data.po.HistoryInfo;
import com.tencent.smartscreen.video.utils.VideoQueryUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryDatabaseFactory extends BaseDataFactory<HistoryInfo> {
    /**
     * Makes the inserts, updates and deletes of this instance run one at a time; count and the get
     * queries read without taking it.
     */
    private final Object lock = new Object();

    public HistoryDatabaseFactory() {
        this(null);
    }

    public HistoryDatabaseFactory(final IDataFactory<HistoryInfo> factory) {
        super(factory);
    }

    @Override
    public int add(final HistoryInfo item) {
        // A null item returns -3 before either the database or the depend factory is touched.
        if (item == null) {
            return -3;
        }

        synchronized (lock) {
            SsvDatabase.getInstance().insert(item);
        }

        // The depend factory's result is ignored, so any non-null item yields 0.
        if (mDependDataFactory != null) {
            mDependDataFactory.add(item);
        }

        return 0;
    }

    @Override
    public int addImmediate(final List<HistoryInfo> items) {
        // Inserts locally without forwarding to the depend factory; list uses the same path when
        // it caches rows.
        return insertList(items, false);
    }

    @Override
    public int addList(final List<HistoryInfo> items) {
        // Same batch insert, also handed to the depend factory's addList.
        return insertList(items, true);
    }

    @Override
    public int delete(final HistoryInfo item) {
        if (item == null) {
            return -3;
        }

        // A null or empty selection would match every row, as clean relies on, so this returns -8
        // instead.
        if (TextUtils.isEmpty(item.getWhereClause())) {
            return -8;
        }

        int ret = 0;
        synchronized (lock) {
            int deleteRows = SsvDatabase.getInstance().delete(item.getTableName(),
                    item.getWhereClause(), null);
            KTLog.i("HistoryDatabaseFactory", "delete selection="
                    + item.getWhereClause() + ", ret=" + deleteRows + ", history=" + item);
            // Zero rows removed gives -9, yet the depend factory still receives the delete below.
            if (deleteRows <= 0) {
                ret = -9;
            }
        }

        if (mDependDataFactory != null) {
            mDependDataFactory.delete(item);
        }
        return ret;
    }

    @Override
    public int deleteByStoreType(final int storeType) {
        // Unlike the other deletes, this one never forwards to the depend factory and always
        // returns 0.
        final String where = "store_type=" + storeType;
        synchronized (lock) {
            SsvDatabase.getInstance().delete("video_info", where, null);
        }
        return 0;
    }

    @Override
    public int deleteList(final List<HistoryInfo> item) {
        if (CollectionUtils.isListEmpty(item)) {
            return -3;
        }
        synchronized (lock) {
            // If the helper yields an empty clause nothing is deleted locally, but the depend
            // factory is still asked to delete the list.
            final String whereString = VideoQueryUtils.buildWhereClause(item);
            if (!TextUtils.isEmpty(whereString)) {
                KTLog.i("HistoryDatabaseFactory", "delete history list where clause=" + whereString);
                SsvDatabase.getInstance().delete("video_info", whereString, null);
            }
        }

        if (mDependDataFactory != null) {
            mDependDataFactory.deleteList(item);
        }
        return 0;
    }

    @Override
    public void clean() {
        synchronized (lock) {
            // A null where clause removes every row of video_info.
            SsvDatabase.getInstance().delete("video_info", null, null);
        }

        if (mDependDataFactory != null) {
            mDependDataFactory.clean();
        }
    }

    @Override
    public int count() {
        // Reads without the lock; the long from countRows is narrowed to int.
        return (int) SsvDatabase.getInstance().countRows("video_info");
    }

    @Override
    public HistoryInfo get(final String cid, final String vid) {
        // The cover id is tried first; the video id is used only when the cover id is empty or
        // matches nothing.
        HistoryInfo historyInfo = getByCoverId(cid);
        if (historyInfo == null) {
            historyInfo = getByVideoId(vid);
        }
        return historyInfo;
    }

    @Override
    public HistoryInfo getByCoverId(final String cid) {
        if (TextUtils.isEmpty(cid)) {
            KTLog.e("HistoryDatabaseFactory", "getHistoryByCid failure: cid is empty");
            return null;
        }
        HistoryInfo historyInfo = null;
        // The id is bound as a selection argument instead of being joined into the clause.
        final String selection = "c_cover_id=?";
        final String[] selectionArgs = new String[]{cid};
        final List<HistoryInfo> list = SsvDatabase.getInstance()
                .query(HistoryInfo.class, selection, selectionArgs, null);
        if (list != null) {
            // When several rows match, only the first one is returned.
            historyInfo = list.get(0);
        }
        return historyInfo;
    }

    @Override
    public HistoryInfo getByVideoId(final String vid) {
        if (TextUtils.isEmpty(vid)) {
            KTLog.e("HistoryDatabaseFactory", "getHistoryByCid failure: vid is empty");
            return null;
        }
        HistoryInfo historyInfo = null;
        final String selection = "v_vid=?";
        final String[] selectionArgs = new String[] { vid };
        final List<HistoryInfo> list = SsvDatabase.getInstance().query(HistoryInfo.class,
                selection, selectionArgs, null);
        if (list != null) {
            historyInfo = list.get(0);
        }
        return historyInfo;
    }

    @Override
    public int update(final HistoryInfo item) {
        if (item == null) {
            return -3;
        }

        synchronized (lock) {
            SsvDatabase.getInstance().update(item);
        }

        if (mDependDataFactory != null) {
            mDependDataFactory.update(item);
        }

        return 0;
    }

    @Override
    public int updateList(final List<HistoryInfo> items) {
        if (CollectionUtils.isListEmpty(items)) {
            return -3;
        }

        synchronized (lock) {
            SsvDatabase.getInstance().updateBatch("video_info", items);
        }

        if (mDependDataFactory != null) {
            mDependDataFactory.updateList(items);
        }

        return 0;
    }

    @Override
    public List<HistoryInfo> list(final int offset, final int limit) {
        // When the local table is empty, the depend factory's full list is copied in and paged.
        // It is inserted with the flag off so it is not written back to its source.
        List<HistoryInfo> list = SsvDatabase.getInstance().query(HistoryInfo.class, null, null, null);
        // A null result and an empty one both trigger the fallback.
        if (CollectionUtils.isListEmpty(list)) {
            if (mDependDataFactory != null) {
                // Paging is applied afterward by page, not by the depend factory.
                list = mDependDataFactory.list(0, 0);
                if (!CollectionUtils.isListEmpty(list)) {
                    insertList(list, false);
                }
            }
        }
        return page(list, offset, limit);
    }

    /**
     * Returns the rows from offset on, at most limit of them; a limit of 0 or less means no limit.
     */
    private static List<HistoryInfo> page(final List<HistoryInfo> list, final int offset, final int limit) {
        // Null passes through, and with no offset and no limit the queried list itself is
        // returned, not a copy.
        if (list == null || (offset <= 0 && limit <= 0)) {
            return list;
        }
        // The offset is clamped to 0..size; for example, offset 8 on a 5-row list gives from 5 and
        // an empty result.
        final int from = Math.min(Math.max(offset, 0), list.size());
        // The sum is taken as a long so that offset plus a large limit cannot overflow; for
        // example, offset 2 and limit 3 on 10 rows give indexes 2 to 4.
        final int to = limit > 0 ? (int) Math.min((long) from + limit, list.size()) : list.size();
        // Copies the sublist so callers do not hold a view backed by the queried list.
        return new ArrayList<>(list.subList(from, to));
    }

    private int insertList(final List<HistoryInfo> items, final boolean isNeedUpdateDependFactory) {
        if (CollectionUtils.isListEmpty(items)) {
            return -3;
        }

        synchronized (lock) {
            SsvDatabase.getInstance().insertBatch("video_info", items);
        }

        // The flag lets addImmediate and list fill the local table without writing back to the
        // depend factory.
        if (isNeedUpdateDependFactory && mDependDataFactory != null) {
            mDependDataFactory.addList(items);
        }

        return 0;
    }
}

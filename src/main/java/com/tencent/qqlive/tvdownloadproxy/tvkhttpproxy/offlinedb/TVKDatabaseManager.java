/*
 * Keeps one SQLite database per storage id, holding download records and cached video-info XML,
 * plus an in-memory map of record objects for each storage whose records were loaded. addDataBase
 * opens a storage's database and creates both tables, switchDataBase makes it current, and
 * loadRecord fills that storage's map once. Nearly every other method uses curStorageId to pick
 * both the database and the map, so a switch must come before use. Table writes and map edits are
 * separate steps that callers pair to keep both in step. Synchronized methods lock the singleton,
 * and map access locks recordInfoMap.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offlinedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api.ITVKDownloadRecord;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offline.TVKOfflineManager;
import com.tencent.qqlive.utils.C;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton reached through getInstace; the private constructor keeps other code from building a
 * second instance with its own database map.
 */
public class TVKDatabaseManager {
    private static final String FILE_NAME = "TVKDatabaseManager";
    private static final String RECORD_COL_CHARGE = "charge";
    private static final String RECORD_COL_DATA = "data";
    private static final String RECORD_COL_ERR_CODE = "errcode";
    private static final String RECORD_COL_EXT1 = "ext1";
    private static final String RECORD_COL_EXT2 = "ext2";
    private static final String RECORD_COL_FORMAT = "format";
    private static final String RECORD_COL_LAST_MOD_TIME = "last_modified_time";
    private static final String RECORD_COL_RECORD_ID = "record_id";
    private static final String RECORD_COL_STATE = "state";
    private static final String RECORD_COL_VID = "vid";
    private static final String RECORD_TABLE_NAME = "download_record";
    private static final String TAG = "tpproxy_offline";
    private static final String VINFO_COL_EXT1 = "ext1";
    private static final String VINFO_COL_EXT2 = "ext2";
    private static final String VINFO_COL_RECORD_ID = "record_id";
    private static final String VINFO_COL_STORAGE_ID = "storage_id";
    private static final String VINFO_COL_VINFO_XML = "vinfo_xml";
    private static final String VINFO_TABLE_NAME = "vinfo_cache";
    /**
     * Single shared instance, created lazily by getInstace.
     */
    private static TVKDatabaseManager databaseManger;
    /**
     * Stays null until switchDataBase succeeds. Until then, lookups in mDatabase and recordInfoMap
     * find nothing unless an entry was stored under a null key, so every method reports its "not
     * found" or "database is null" code.
     */
    private String curStorageId;
    /**
     * With this empty default, addDataBase("abc") builds the path "/abc_p2p.db", so setDataDir has
     * to run first to put databases anywhere else.
     */
    private String dataDir = "";
    /**
     * Storage id to (record id to record) cache, also used as the lock for every access to the
     * cache. Inner maps built by loadRecord are LinkedHashMaps, so iteration follows row order and
     * then later insertions.
     */
    Map<String, Map<String, TVKRecordInfo>> recordInfoMap = new HashMap();
    /**
     * Storage id to open database. Only synchronized methods read or change it, so they all share
     * the instance lock.
     */
    private Map<String, SQLiteDatabase> mDatabase = new HashMap();

    private TVKDatabaseManager() {
    }

    /**
     * Not synchronized, and only databases added after the call use the new directory; databases
     * already open keep their files.
     */
    public void setDataDir(String path) {
        this.dataDir = path;
    }

    /**
     * Returns 0 when both tables exist, -1 for a null database, -2 when the vinfo_cache statement
     * throws (download_record is then not attempted) and -3 when the download_record statement
     * throws. IF NOT EXISTS lets it run on an existing file without touching tables already there.
     */
    private synchronized int createTable(SQLiteDatabase database) {
        if (database == null) {
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "database is null");
            return -1;
        }
        try {
            // record_id is the primary key, so each record has at most one cached video-info row.
            // The ext columns are never read or written by this class.
            database.execSQL("CREATE TABLE IF NOT EXISTS vinfo_cache(record_id TEXT PRIMARY KEY NOT NULL, vinfo_xml TEXT, storage_id TEXT, ext1 TEXT, ext2 BIGINT)");
            try {
                database.execSQL("CREATE TABLE IF NOT EXISTS download_record(record_id TEXT PRIMARY KEY NOT NULL, vid TEXT, format TEXT, data TEXT, state INT, charge INT, errcode INT, last_modified_time BIGINT, ext1 TEXT, ext2 TEXT)");
                return 0;
            } catch (Throwable e) {
                e.printStackTrace();
                C.a(FILE_NAME, 0, 6, "tpproxy_offline", "create table record failed! err:" + e.toString());
                return -3;
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "create table vinfo failed! err:" + e2.toString());
            return -2;
        }
    }

    /**
     * The class-level lock makes sure only one instance is created even when several threads call
     * this at the same time.
     */
    public static synchronized TVKDatabaseManager getInstace() {
        if (databaseManger == null) {
            databaseManger = new TVKDatabaseManager();
        }
        return databaseManger;
    }

    /**
     * Returns 1 when a row with this record id exists, 0 when none does, -1 when the current
     * storage has no database and -3 when the query throws. Only the row count is used, so the
     * listed columns do not affect the result.
     */
    private synchronized int isExistRecord(String recordId) {
        SQLiteDatabase database = this.mDatabase.get(this.curStorageId);
        if (database == null) {
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "query record failed! database is null, storageId:" + this.curStorageId);
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = database.query("download_record", new String[]{"record_id", "vid", "format", "data", "state", "charge", "errcode", "last_modified_time"}, "record_id=?", new String[]{recordId}, null, null, null);
            if (cursor.getCount() <= 0) {
                C.a(FILE_NAME, 0, 4, "tpproxy_offline", "query record empty");
                return 0;
            }
            return 1;
        } catch (Throwable th) {
            th.printStackTrace();
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "query record failed! recordId:" + recordId + ",err:" + th.toString());
            return -3;
        } finally {
            // The finally block closes the cursor on every path, including the returns inside the
            // try block.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same return codes as isExistRecord, but for vinfo_cache; insertVinfo uses the result to
     * choose between an insert and an update.
     */
    private synchronized int isExistVinfo(String recordId) {
        SQLiteDatabase database = this.mDatabase.get(this.curStorageId);
        if (database == null) {
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "query vinfo failed! database is null, storageId:" + this.curStorageId);
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(VINFO_TABLE_NAME, new String[]{"record_id"}, "record_id=?", new String[]{recordId}, null, null, null);
            if (cursor.getCount() <= 0) {
                C.a(FILE_NAME, 0, 4, "tpproxy_offline", "query vinfo empty");
                return 0;
            }
            return 1;
        } catch (Throwable th) {
            th.printStackTrace();
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "query vinfo failed! recordId:" + recordId + ",err:" + th.toString());
            return -3;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Touches only the cache, never the table. Returns -1 when the current storage has no map
     * (loadRecord has not filled it), -2 when the record is not cached and 0 after removing it.
     * deleteRecord calls it while holding the instance lock and then takes the map lock here.
     */
    private int removeRecord(String recordId) {
        synchronized (this.recordInfoMap) {
            Map<String, TVKRecordInfo> recordInfo = this.recordInfoMap.get(this.curStorageId);
            if (recordInfo == null) {
                C.a(FILE_NAME, 0, 4, "tpproxy_offline", "not found record map, storage:" + this.curStorageId);
                return -1;
            }
            TVKRecordInfo info = recordInfo.remove(recordId);
            if (info == null) {
                C.a(FILE_NAME, 0, 4, "tpproxy_offline", "not found record map, record:" + recordId);
                return -2;
            }
            return 0;
        }
    }

    /**
     * Returns 0 at once if a database is already open for this id, without reopening it or
     * rechecking dataDir. Returns -1 when file creation throws or opening yields null, -2 when
     * table creation fails (the database is closed and not registered) and -3 on any other
     * exception. It does not change the current storage.
     */
    public synchronized int addDataBase(String storageId) {
        // For example, dataDir "/data/x" and storageId "sd1" give "/data/x/sd1_p2p.db".
        String dbPath = String.format("%s/%s_p2p.db", this.dataDir, storageId);
        if (this.mDatabase.get(storageId) == null) {
            try {
                File dir = new File(this.dataDir);
                File file = new File(dbPath);
                try {
                    // The boolean results of mkdirs and createNewFile are not checked; only a
                    // thrown exception counts as failure here.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                } catch (Throwable ex) {
                    C.a(FILE_NAME, 0, 6, "tpproxy_offline", "create db failed! storageId:" + storageId + ", path:" + dbPath);
                    return -1;
                }
                SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbPath, (SQLiteDatabase.CursorFactory) null);
                if (database == null) {
                    C.a(FILE_NAME, 0, 6, "tpproxy_offline", "add database failed! storageId:" + storageId + ", path:" + dbPath);
                    return -1;
                }
                // Tables are created before the database is registered, so any database in
                // mDatabase already has both tables.
                int result = createTable(database);
                if (result != 0) {
                    C.a(FILE_NAME, 0, 6, "tpproxy_offline", "add database exception! storageId:" + storageId + ", path:" + dbPath + ",ret" + result);
                    database.close();
                    return -2;
                }
                C.a(FILE_NAME, 0, 4, "tpproxy_offline", "add database success, storageId:" + storageId);
                // The database is registered only after every step succeeded, so a failed attempt
                // leaves no entry and can be retried.
                this.mDatabase.put(storageId, database);
            } catch (Throwable e) {
                e.printStackTrace();
                C.a(FILE_NAME, 0, 6, "tpproxy_offline", "add database exception! storageId:" + storageId + ", path:" + dbPath + ",err:" + e.toString());
                return -3;
            }
        }
        return 0;
    }

    /**
     * Builds a state-0 record and puts it only in the current storage's cache; insertRecord is
     * what writes it to the table. Returns null when vid or format is null or empty, or when
     * loadRecord has not made a map for the current storage. recordId is not checked, and a
     * repeated id replaces the cached entry.
     */
    public TVKRecordInfo createRecordInfo(String id, String format, String recordId) {
        if (id == null || id.isEmpty() || format == null || format.isEmpty()) {
            C.a(TVKDatabaseManager.class.getName(), 0, 4, "tpproxy_offline", "vid || format is empty");
            return null;
        }
        TVKRecordInfo info = new TVKRecordInfo();
        info.setVid(id);
        info.setFormat(format);
        info.setRecordId(recordId);
        info.setState(0);
        // The object is built outside the lock; only the map update needs it.
        synchronized (this.recordInfoMap) {
            Map<String, TVKRecordInfo> recordInfo = this.recordInfoMap.get(this.curStorageId);
            if (recordInfo == null) {
                C.a(FILE_NAME, 0, 4, "tpproxy_offline", "not found record map, storage:" + this.curStorageId);
                return null;
            }
            recordInfo.put(info.getRecordId(), info);
            C.a(FILE_NAME, 0, 4, "tpproxy_offline", "vid:" + id);
            return info;
        }
    }

    /**
     * Deletes the row and then the cache entry. Returns -1 with no database and -2 when the delete
     * throws, leaving the cache untouched in both cases. Returns -3 when the delete went through
     * but removeRecord failed; for example, a record present in the table whose storage map was
     * never loaded ends in -3.
     */
    public synchronized int deleteRecord(String recordId) {
        SQLiteDatabase database = this.mDatabase.get(this.curStorageId);
        int result = 0;
        if (database == null) {
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "delete record failed! database is null, storageId:" + this.curStorageId);
            result = -1;
        } else {
            try {
                database.delete("download_record", "record_id=?", new String[]{recordId});
            } catch (Throwable th) {
                th.printStackTrace();
                C.a(FILE_NAME, 0, 6, "tpproxy_offline", "delete vinfo failed! recordId" + recordId);
                result = -2;
            }
        }
        // The cache removal runs only when the table delete did not fail. Deleting an id with no
        // row does not throw, so the result then depends only on the cache.
        if (result != 0 || removeRecord(recordId) == 0) {
            return result;
        }
        return -3;
    }

    /**
     * Only the table is involved, since video info has no in-memory cache. Returns 0 even when no
     * row matched.
     */
    public synchronized int deleteVinfo(String recordId) {
        SQLiteDatabase database = this.mDatabase.get(this.curStorageId);
        int result = 0;
        if (database == null) {
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "delete vinfo failed! database is null, storageId:" + this.curStorageId);
            result = -1;
        } else {
            try {
                database.delete(VINFO_TABLE_NAME, "record_id=?", new String[]{recordId});
            } catch (Throwable th) {
                th.printStackTrace();
                C.a(FILE_NAME, 0, 6, "tpproxy_offline", "delete vinfo failed! recordId" + recordId);
                result = -2;
            }
        }
        return result;
    }

    /**
     * Appends to the caller's list without clearing it, in map order. The items are the cached
     * objects themselves, so changing them changes the cache. Returns -1 when the current storage
     * has no map.
     */
    public int getAllRecord(ArrayList<TVKRecordInfo> infoList) {
        synchronized (this.recordInfoMap) {
            Map<String, TVKRecordInfo> recordInfo = this.recordInfoMap.get(this.curStorageId);
            if (recordInfo != null) {
                recordInfo.entrySet();
                for (TVKRecordInfo item : recordInfo.values()) {
                    infoList.add(item);
                }
                return 0;
            }
            C.a(FILE_NAME, 0, 4, "tpproxy_offline", "not found record map, storage:" + this.curStorageId);
            return -1;
        }
    }

    /**
     * Plain unsynchronized read of the current storage id.
     */
    public String getCurStorageId() {
        return this.curStorageId;
    }

    /**
     * Returns the cached object itself, so edits to it are seen by every other cache reader. Null
     * means either no map for the storage or no such record, and callers cannot tell which.
     */
    public TVKRecordInfo getRecord(String recordId) {
        synchronized (this.recordInfoMap) {
            Map<String, TVKRecordInfo> recordInfo = this.recordInfoMap.get(this.curStorageId);
            if (recordInfo == null) {
                C.a(FILE_NAME, 0, 4, "tpproxy_offline", "not found record map, storage:" + this.curStorageId);
                return null;
            }
            TVKRecordInfo info = recordInfo.get(recordId);
            if (info == null) {
                C.a(FILE_NAME, 0, 4, "tpproxy_offline", "not found record map, record:" + recordId);
                return info;
            }
            return info;
        }
    }

    /**
     * Returns a new list of every cached record whose state is not 3. The list is empty both when
     * all are in state 3 and when the current storage has no map.
     */
    public List<ITVKDownloadRecord> getUnFinRecord() {
        List<ITVKDownloadRecord> downloadRecords = new ArrayList<>();
        synchronized (this.recordInfoMap) {
            Map<String, TVKRecordInfo> recordInfo = this.recordInfoMap.get(this.curStorageId);
            if (recordInfo != null) {
                recordInfo.entrySet();
                for (TVKRecordInfo item : recordInfo.values()) {
                    if (item.getState() != 3) {
                        downloadRecords.add(item);
                    }
                }
            } else {
                C.a(FILE_NAME, 0, 4, "tpproxy_offline", "not found record map, storage:" + this.curStorageId);
            }
        }
        return downloadRecords;
    }

    /**
     * Inserts only when no row with this id exists. For an existing row it returns 0 without
     * overwriting it and without setting storage or timestamp. Errors from isExistRecord (-1, -3)
     * pass through, -2 means the insert threw, and the cache is not touched.
     */
    public synchronized int insertRecord(TVKRecordInfo record) {
        SQLiteDatabase database = this.mDatabase.get(this.curStorageId);
        if (database == null) {
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "insert record failed! database is null, storageId:" + this.curStorageId);
            return -1;
        }
        // isExistRecord takes the same instance lock, which Java locks allow re-entering. Holding
        // it across both the check and the insert keeps other synchronized methods from inserting
        // in between.
        int state = isExistRecord(record.getRecordId());
        if (state < 0) {
            return state;
        }
        if (state == 1) {
            return 0;
        }
        // Storage and creation time are set on the object but are not in the ContentValues below,
        // so they are not written to the table. verifyOfflineRecords later fills in an empty
        // storage on cached records.
        record.setStorage(this.curStorageId);
        record.setCreateTimestamp(System.currentTimeMillis());
        try {
            ContentValues values = new ContentValues();
            values.put("record_id", record.getRecordId());
            values.put("vid", record.getVid());
            values.put("format", record.getFormat());
            values.put("data", record.getData());
            values.put("state", Integer.valueOf(record.getState()));
            // The boolean is stored as 1 or 0; loadRecord and queryRecord read it back as an int
            // through setCharge.
            values.put("charge", Integer.valueOf(record.isCharge() ? 1 : 0));
            values.put("errcode", Integer.valueOf(record.getErrCode()));
            values.put("last_modified_time", Long.valueOf(record.getLastModifiedTime()));
            // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing.
            // That value is not checked, so only thrown errors lead to -2.
            database.insert("download_record", null, values);
            return 0;
        } catch (Throwable e) {
            e.printStackTrace();
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "insert record failed!, storageId:" + this.curStorageId + ", err:" + e.toString());
            return -2;
        }
    }

    /**
     * Inserts or, when a row already exists, updates through updateVinfo and returns its code. A
     * null record returns -1, the same as a missing database. A failed existence check returns -2
     * and a throwing insert returns -3.
     */
    public synchronized int insertVinfo(TVKOfflineVideoInfo record) {
        SQLiteDatabase database = this.mDatabase.get(this.curStorageId);
        if (database == null || record == null) {
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "insert vinfo failed! database is null, storageId:" + this.curStorageId);
            return -1;
        }
        int state = isExistVinfo(record.getRecordId());
        if (state < 0) {
            return -2;
        }
        if (state == 1) {
            int ret = updateVinfo(record);
            return ret;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("record_id", record.getRecordId());
            values.put("vinfo_xml", record.getVinfoXml());
            values.put("storage_id", record.getStorageId());
            database.insert(VINFO_TABLE_NAME, null, values);
            return 0;
        } catch (Throwable e) {
            e.printStackTrace();
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "insert vinfo failed!, storageId:" + this.curStorageId + ", err:" + e.toString());
            return -3;
        }
    }

    /**
     * Fills the current storage's cache from the table, at most once per storage. A later call
     * returns 0 without rereading, even if rows changed since. Returns -1 with no database and -3
     * when reading fails, in which case no map is installed and map-based methods keep reporting
     * "not found".
     */
    public synchronized int loadRecord() {
        C.a(FILE_NAME, 0, 4, "tpproxy_offline", "start load Record");
        SQLiteDatabase database = this.mDatabase.get(this.curStorageId);
        if (database == null) {
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "query record failed! database is null, storageId:" + this.curStorageId);
            return -1;
        }
        // Once a map exists for a storage, even an empty one, it is not rebuilt. removeDataBase
        // does not clear it either, so re-adding the same storage keeps the old cache.
        if (this.recordInfoMap.containsKey(this.curStorageId)) {
            C.a(FILE_NAME, 0, 4, "tpproxy_offline", "load fin, exist storageId:" + this.curStorageId);
            return 0;
        }
        Cursor cursor = null;
        try {
            // The query has no ORDER BY, so the LinkedHashMap keeps whatever order SQLite returns.
            // The primary key rules out two rows with the same id.
            Map<String, TVKRecordInfo> recordInfoMapCurrent = new LinkedHashMap<>();
            cursor = database.query("download_record", new String[]{"record_id", "vid", "format", "data", "state", "charge", "errcode", "last_modified_time"}, null, null, null, null, null);
            // An empty table still installs an empty map, so createRecordInfo and the other map
            // methods work on a storage with no records yet.
            if (cursor.getCount() <= 0) {
                C.a(FILE_NAME, 0, 4, "tpproxy_offline", "query record empty");
                synchronized (this.recordInfoMap) {
                    this.recordInfoMap.put(this.curStorageId, recordInfoMapCurrent);
                }
                return 0;
            }
            synchronized (this.recordInfoMap) {
                if (cursor.moveToFirst()) {
                    do {
                        TVKRecordInfo info = new TVKRecordInfo();
                        info.setRecordId(cursor.getString(cursor.getColumnIndex("record_id")));
                        info.setVid(cursor.getString(cursor.getColumnIndex("vid")));
                        info.setFormat(cursor.getString(cursor.getColumnIndex("format")));
                        info.setData(cursor.getString(cursor.getColumnIndex("data")));
                        info.setState(cursor.getInt(cursor.getColumnIndex("state")));
                        info.setCharge(cursor.getInt(cursor.getColumnIndex("charge")));
                        info.setErrCode(cursor.getInt(cursor.getColumnIndex("errcode")));
                        info.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("last_modified_time")));
                        recordInfoMapCurrent.put(info.getRecordId(), info);
                    } while (cursor.moveToNext());
                }
                // The map is published only after every row was read, so an exception partway
                // through leaves no map for this storage.
                this.recordInfoMap.put(this.curStorageId, recordInfoMapCurrent);
                C.a(FILE_NAME, 0, 4, "tpproxy_offline", "load record finished, curstorageId:" + this.curStorageId + ", size:" + recordInfoMapCurrent.size());
            }
            return 0;
        } catch (Throwable ex) {
            ex.printStackTrace();
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "load record failed! err:" + ex.toString());
            return -3;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the table directly and neither consults nor updates the cache. Returns 0 both when the
     * row is found and when none matches, so a caller tells these apart only by whether
     * infoInput's fields were set. -1 means no database and -3 a query failure.
     */
    public synchronized int queryRecord(String recordId, TVKRecordInfo infoInput) {
        SQLiteDatabase database = this.mDatabase.get(this.curStorageId);
        if (database == null) {
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "query record failed! database is null, storageId:" + this.curStorageId);
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = database.query("download_record", new String[]{"record_id", "vid", "format", "data", "state", "charge", "errcode", "last_modified_time"}, "record_id=?", new String[]{recordId}, null, null, null);
            if (cursor.getCount() <= 0) {
                C.a(FILE_NAME, 0, 4, "tpproxy_offline", "query record empty, recordId:" + recordId);
                return 0;
            }
            TVKRecordInfo info;
            if (infoInput == null) {
                info = new TVKRecordInfo();
            } else {
                info = infoInput;
            }
            // record_id is the primary key, so there is at most one row and only the first is
            // read.
            if (cursor.moveToFirst()) {
                info.setRecordId(cursor.getString(cursor.getColumnIndex("record_id")));
                info.setVid(cursor.getString(cursor.getColumnIndex("vid")));
                info.setFormat(cursor.getString(cursor.getColumnIndex("format")));
                info.setData(cursor.getString(cursor.getColumnIndex("data")));
                info.setState(cursor.getInt(cursor.getColumnIndex("state")));
                info.setCharge(cursor.getInt(cursor.getColumnIndex("charge")));
                info.setErrCode(cursor.getInt(cursor.getColumnIndex("errcode")));
                info.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("last_modified_time")));
            }
        } catch (Throwable th) {
            th.printStackTrace();
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "query record failed! recordId:" + recordId + ",err:" + th.toString());
            return -3;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Builds a video-info object from the three stored columns of the matching row. Null is
     * returned for a missing database, no matching row or a query failure, and callers cannot tell
     * these apart.
     */
    public synchronized TVKOfflineVideoInfo queryVinfo(String recordId) {
        SQLiteDatabase database = this.mDatabase.get(this.curStorageId);
        if (database == null) {
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "query vinfo failed! database is null, storageId:" + this.curStorageId);
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(VINFO_TABLE_NAME, new String[]{"record_id", "vinfo_xml", "storage_id"}, "record_id=?", new String[]{recordId}, null, null, null);
            if (cursor.getCount() <= 0) {
                C.a(FILE_NAME, 0, 4, "tpproxy_offline", "query vinfo empty, recordId:" + recordId);
                return null;
            }
            TVKOfflineVideoInfo vinfo;
            if (cursor.moveToFirst()) {
                String record_id = cursor.getString(cursor.getColumnIndex("record_id"));
                String vinfo_xml = cursor.getString(cursor.getColumnIndex("vinfo_xml"));
                String storage_id = cursor.getString(cursor.getColumnIndex("storage_id"));
                vinfo = new TVKOfflineVideoInfo(record_id, vinfo_xml, storage_id);
            } else {
                vinfo = null;
            }
            return vinfo;
        } catch (Throwable th) {
            th.printStackTrace();
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "query vinfo failed! recordId:" + recordId + ",err:" + th.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs only when the path is non-empty, and returns -1 when loadRecord has not filled a cache
     * map for the current storage. Every cached record is written back through updateRecord, even
     * when nothing about it changed.
     */
    public int verifyOfflineRecords(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        Map<String, TVKRecordInfo> infoList;
        synchronized (this.recordInfoMap) {
            Map<String, TVKRecordInfo> recordInfo = this.recordInfoMap.get(this.curStorageId);
            if (recordInfo == null) {
                C.a(FILE_NAME, 0, 4, "tpproxy_offline", "not found record map, storage:" + this.curStorageId);
                return -1;
            }
            // The cache is copied under the lock and the slow disk checks then run on the copy
            // without it. The copy holds the same record objects, so the state changes below show
            // up in the cache.
            infoList = new LinkedHashMap<>(recordInfo);
        }
        for (TVKRecordInfo info : infoList.values()) {
            // Only records in state 3 are checked on disk, the same state that getUnFinRecord
            // leaves out.
            if (info.getState() == 3) {
                String resourceId = info.getResourceId();
                long fileSize = TPDownloadProxyHelper.verifyOfflineCacheSync(path, info.getFileFormat(), resourceId, info.getFileKeyId());
                // Example: a stored file size of 1000 with 600 reported on disk sets state 4,
                // error code 1500012 and current size 600, then passes the record id, that code
                // and 600 to TVKOfflineManager. A reported size equal to or above the stored size
                // leaves the record as it was.
                if (fileSize < info.getFileSize()) {
                    info.setState(4);
                    info.setErrCode(1500012);
                    info.setCurrentSize(fileSize);
                    TVKOfflineManager.getInstance().onVerifyOfflineFailed(info.getRecordId(), info.getErrCode(), info.getCurrentSize());
                }
            }
            // Records whose storage is empty get the current storage id, matching what
            // insertRecord sets on new records.
            if (info.getStorage().isEmpty()) {
                info.setStorage(this.curStorageId);
            }
            // updateRecord takes the instance lock once per record, outside the map lock. Its
            // result is ignored, so this method returns 0 even when some writes fail.
            updateRecord(info);
        }
        return 0;
    }

    /**
     * Always returns 0, even for an id that was never added. It neither resets curStorageId nor
     * drops the cached map, so if this was the current storage, database methods return their
     * "database is null" codes until another switch.
     */
    public synchronized int removeDataBase(String storageId) {
        SQLiteDatabase database = this.mDatabase.get(storageId);
        if (database != null) {
            database.close();
        }
        this.mDatabase.remove(storageId);
        return 0;
    }

    /**
     * Returns -1 for an empty id and -2 for an id without an open database from addDataBase. It
     * does not load records, so loadRecord must run after switching before any map-based method
     * finds a map for the new storage.
     */
    public synchronized int switchDataBase(String storageId) {
        C.a(FILE_NAME, 0, 4, "tpproxy_offline", "switch storage storageId:" + storageId);
        if (storageId.isEmpty()) {
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "switch storage failed! storageId is null");
            return -1;
        } else if (this.mDatabase.get(storageId) == null) {
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "switch storage failed! not found database storageId:" + storageId);
            return -2;
        } else {
            this.curStorageId = storageId;
            return 0;
        }
    }

    /**
     * Overwrites every persisted column of the row with this record id and leaves the cache alone;
     * callers usually pass the cached object itself. When no row matches, nothing changes and 0 is
     * still returned. Returns -1 with no database and -2 when the update throws.
     */
    public synchronized int updateRecord(TVKRecordInfo record) {
        SQLiteDatabase database = this.mDatabase.get(this.curStorageId);
        int ret = 0;
        if (database == null) {
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "update vinfo failed! database is null, storageId:" + this.curStorageId);
            return -1;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("record_id", record.getRecordId());
            values.put("vid", record.getVid());
            values.put("format", record.getFormat());
            values.put("data", record.getData());
            values.put("state", Integer.valueOf(record.getState()));
            values.put("charge", Integer.valueOf(record.isCharge() ? 1 : 0));
            values.put("errcode", Integer.valueOf(record.getErrCode()));
            values.put("last_modified_time", Long.valueOf(record.getLastModifiedTime()));
            database.update("download_record", values, "record_id=?", new String[]{record.getRecordId()});
            return ret;
        } catch (Throwable e) {
            e.printStackTrace();
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "update vinfo failed! recordId:" + record.getRecordId() + ", err:" + e.toString());
            return -2;
        }
    }

    /**
     * Rewrites the XML and storage id of the matching vinfo_cache row. It returns 0 even when no
     * row matches, -1 with no database and -2 when the update throws.
     */
    public synchronized int updateVinfo(TVKOfflineVideoInfo record) {
        SQLiteDatabase database = this.mDatabase.get(this.curStorageId);
        if (database == null) {
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "update vinfo failed! database is null, storageId:" + this.curStorageId);
            return -1;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("record_id", record.getRecordId());
            values.put("vinfo_xml", record.getVinfoXml());
            values.put("storage_id", record.getStorageId());
            database.update(VINFO_TABLE_NAME, values, "record_id=?", new String[]{record.getRecordId()});
            return 0;
        } catch (Throwable e) {
            e.printStackTrace();
            C.a(FILE_NAME, 0, 6, "tpproxy_offline", "update vinfo failed! recordId:" + record.getRecordId() + ", err:" + e.toString());
            return -2;
        }
    }
}

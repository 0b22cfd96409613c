/*
 * Keeps a SQLite database for each storage, holding offline download records and cached vinfo
 * rows, plus an in-memory map of records for each storage that callers read and change. A caller
 * sets the directory, opens a storage (which creates the database file and both tables), switches
 * to it, then loads its records. Every later database call and map lookup then acts on whichever
 * storage is current at that moment. Synchronized methods manage the open databases and set the
 * current storage id, while the record maps are locked through the monitor of recordMapsByStorage.
 * Two methods take the map lock while already holding the manager's lock. Finished records (state
 * 3) can be re-checked against the downloaded cache, and failures are written back and reported to
 * OfflineManager.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offline.OfflineManager;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;
import com.tencent.qqlive.modules.vb.offlinedownload.stat.TaskStatManager;
import com.tencent.qqlive.utils.DownloadUtils;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfflineDatabaseManager {
    /**
     * Both tags go to every DownloadUtils.logMessage call except the one in createRecord, which
     * passes the class name in place of TAG.
     */
    private static final String TAG = "TVKDatabaseManager";
    private static final String LOG_TAG = "tpproxy_offline";

    /**
     * Null until switchStorage succeeds. HashMap accepts a null key, so before then lookups with
     * it find no database and no map, and every method reports its failure value.
     */
    private String currentStorageId;
    /**
     * Starts empty, and openStorage joins it with a slash, so with no directory set a storage id
     * "sd1" gives the path "/sd1_p2p.db".
     */
    private String storageDir = "";
    /**
     * One LinkedHashMap per storage id, keyed by record id. loadRecords fills it, createRecord
     * adds to it and removeRecordFromMap removes from it. The record-map methods lock on this
     * field itself rather than on the manager, so they can run while a synchronized database call
     * is in progress.
     */
    private final Map<String, Map<String, OfflineDownloadRecord>> recordMapsByStorage = new HashMap<>();
    /**
     * Entries are added only by openStorage, after table creation succeeds, and removed by
     * closeStorage. Every access to this map is inside a synchronized method.
     */
    private final Map<String, SQLiteDatabase> databasesByStorage = new HashMap<>();

    private static OfflineDatabaseManager instance = null;

    /**
     * Lazily creates the single manager. The static synchronized method locks the class, so
     * concurrent first calls still get one instance, and the private constructor keeps other code
     * from making more.
     */
    public static synchronized OfflineDatabaseManager getInstance() {
        if (instance == null) {
            instance = new OfflineDatabaseManager();
        }
        return instance;
    }

    private OfflineDatabaseManager() {
    }

    /**
     * Not synchronized. The directory is read only when openStorage builds a path, so changing it
     * affects storages opened afterwards and leaves already-open databases on their old files.
     */
    public void setStorageDir(String storageDir) {
        this.storageDir = storageDir;
    }

    /**
     * Makes an already-opened storage current and returns 0. Returns -1 for an empty id and -2
     * when openStorage has not succeeded for that id, leaving the current storage unchanged in
     * both cases. It neither loads records nor closes the previous storage's database, so
     * loadRecords must follow before the record-map methods can see this storage.
     */
    public synchronized int switchStorage(String storageId) {
        DownloadUtils.logMessage(
                TAG,
                0,
                Log.INFO,
                LOG_TAG,
                "switch storage storageId:" + storageId
        );

        // The empty check calls isEmpty on the id, so the id itself must not be null.
        if (storageId.isEmpty()) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "switch storage failed! storageId is null"
            );
            return -1;
        }

        SQLiteDatabase database = databasesByStorage.get(storageId);
        if (database == null) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "switch storage failed! not found database storageId:" + storageId
            );
            return -2;
        } else {
            // Only a successful lookup changes the current storage, which every later database and
            // map call then uses.
            currentStorageId = storageId;
            return 0;
        }
    }

    // Re-checks finished records against the cache on disk and writes every record back to the database.
    // Returns -1 when loadRecords has not filled a map for the current storage.
    public int verifyRecords(String path) {
        // An empty or null path skips verification and reports success, so no record is touched or
        // written.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }

        // The map lock is held only while copying the current storage's map. The loop below
        // runs outside it and calls updateRecord, which takes this object's monitor, so this
        // method must not be called while holding recordMapsByStorage.
        Map<String, OfflineDownloadRecord> recordMap;
        synchronized (recordMapsByStorage) {
            Map<String, OfflineDownloadRecord> records = recordMapsByStorage.get(currentStorageId);
            if (records == null) {
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.INFO,
                        LOG_TAG,
                        "verifyRecords, not found record map, storage:" + currentStorageId
                );
                return -1;
            }
            // The copy is shallow and keeps the map's order. The loop changes the same record
            // objects the map holds, so getRecord and the list methods see state changes at once.
            // The copy only keeps iteration apart from concurrent additions or removals.
            recordMap = new LinkedHashMap<>(records);
        }
        for (OfflineDownloadRecord record : recordMap.values()) {
            // Only records in state 3 are checked against disk. Records in any other state skip
            // this block but are still written back below.
            if (record.getState() == 3) {
                int mediaType = record.getMediaType();
                String filePrefix = record.getFilePrefix();
                String fileName = record.getFileName();
                // The byte count returned for this path and the record's media type, file name and
                // prefix is compared with the size the record expects.
                long downloadedBytes = TPDataTransportMgr.getOfflineTaskMgr().verifyOfflineCacheSync(
                        path, mediaType, fileName, filePrefix
                );

                // Example: with a file size of 5000 and 3200 bytes verified, the record gets state
                // 4, the fixed error code and a current size of 3200. With 5000 or more verified,
                // the record is left as it was.
                if (downloadedBytes < record.getFileSize()) {
                    record.setState(4);
                    record.setErrorCode(1500012);
                    record.setCurrentSize(downloadedBytes);
                    // OfflineManager receives the record id, the error code and the verified size
                    // after the fields are changed and before updateRecord saves them.
                    OfflineManager.getInstance().onVerifyOfflineFailed(
                            record.getRecordId(), record.getErrorCode(), record.getCurrentSize());
                }
            }

            // Records with an empty storage field are stamped with the current storage id before
            // saving. loadRecords sets no storage field from a column of its own.
            if (record.getStorage().isEmpty()) {
                record.setStorage(currentStorageId);
            }
            // Each record is written even when unchanged, and updateRecord takes the manager's
            // lock once per call. Its return value is not read, so a failed write neither stops
            // the loop nor changes the 0 returned.
            updateRecord(record);
        }
        return 0;
    }

    /**
     * Opens or creates a storage's database file and tables and registers the handle under
     * storageId. Example: storageDir "d" and id "sd1" give "d/sd1_p2p.db". Returns 0 if the
     * storage is already open, and -1 when the directory or file cannot be made or the open
     * returns null. Returns -2 when table creation fails; the handle is then closed and not kept,
     * so a later call tries again. Returns -3 when anything else throws.
     */
    public synchronized int openStorage(String storageId) {
        String databaseName = String.format("%s/%s_p2p.db", storageDir, storageId);
        SQLiteDatabase database = databasesByStorage.get(storageId);
        // An open storage is returned as is, so repeated calls never open a second handle or
        // re-run table creation.
        if (database != null) {
            return 0;
        }

        try {
            File dir = new File(storageDir);
            File file = new File(databaseName);
            try {
                // The directory and an empty file are made first, so a failure there is reported
                // as -1 with the path before SQLite opens the file. The results of mkdirs and
                // createNewFile are not read; only exceptions count.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Throwable fileException) {
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.ERROR,
                        LOG_TAG,
                        "create db failed! storageId:" + storageId + ", path:" + databaseName
                );
                return -1;
            }

            // A null cursor factory means default cursors. If this call throws, the outer catch
            // returns -3.
            database = SQLiteDatabase.openOrCreateDatabase(databaseName, null);
            if (database == null) {
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.ERROR,
                        LOG_TAG,
                        "add database failed! storageId:" + storageId + ", path:" + databaseName
                );
                return -1;
            } else {
                // Tables are created on every fresh open. The statements use IF NOT EXISTS, so
                // reopening an existing file keeps its rows.
                int createRet = createTables(database);
                if (createRet != 0) {
                    DownloadUtils.logMessage(
                            TAG,
                            0,
                            Log.ERROR,
                            LOG_TAG,
                            "add database exception! storageId:" + storageId + ", path:" + databaseName + ",ret" + createRet
                    );
                    // The closed handle is never put in the map, so switchStorage keeps returning
                    // -2 for this id until a later openStorage succeeds.
                    database.close();
                    return -2;
                } else {
                    DownloadUtils.logMessage(
                            TAG,
                            0,
                            Log.INFO,
                            LOG_TAG,
                            "add database success, storageId:" + storageId
                    );
                    // Registered only after both tables exist, so any handle found in
                    // databasesByStorage already has its tables.
                    databasesByStorage.put(storageId, database);
                    return 0;
                }
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "add database exception! storageId:" + storageId + ", path:" + databaseName + ",err:" + exception.toString()
            );
            return -3;
        }
    }

    /**
     * Closes and forgets the storage's database and always returns 0, also for an unknown id. The
     * record map and currentStorageId are left alone. After closing the current storage, the
     * database methods return their failure codes, loadRecords returns -1, and the map methods
     * keep serving the records already loaded.
     */
    public synchronized int closeStorage(String storageId) {
        SQLiteDatabase database = databasesByStorage.get(storageId);
        if (database != null) {
            database.close();
        }
        databasesByStorage.remove(storageId);
        return 0;
    }

    /**
     * Returns 0, -1 for a null handle, -2 if the vinfo_cache statement throws (the second
     * statement is then not run), or -3 if the download_record statement throws. Only openStorage
     * calls it, already holding the same lock.
     */
    private synchronized int createTables(SQLiteDatabase database) {
        if (database == null) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG, "database is null"
            );
            return -1;
        }

        try {
            // record_id is the key for every vinfo lookup; insertVinfo and updateVinfo also fill
            // vinfo_xml and storage_id.
            database.execSQL("CREATE TABLE IF NOT EXISTS vinfo_cache(record_id TEXT PRIMARY KEY NOT NULL, vinfo_xml TEXT, storage_id TEXT, ext1 TEXT, ext2 BIGINT)");
        } catch (Throwable exception) {
            exception.printStackTrace();
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "create table vinfo failed! err:" + exception.toString()
            );
            return -2;
        }

        try {
            // Besides its own columns for id, vid, format, state, charge, error code and time,
            // each row keeps the record's toXml output in data. loadRecords and the query methods
            // parse that back with loadXml.
            database.execSQL("CREATE TABLE IF NOT EXISTS download_record(record_id TEXT PRIMARY KEY NOT NULL, vid TEXT, format TEXT, data TEXT, state INT, charge INT, errcode INT, last_modified_time BIGINT, ext1 TEXT, ext2 TEXT)");
        } catch (Throwable exception) {
            exception.printStackTrace();
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "create table record failed! err:" + exception.toString()
            );
            return -3;
        }

        return 0;

    }

    /**
     * Reads every download_record row of the current storage into a new map, once per storage.
     * Returns 0 on success or when the map already exists, -1 without an open current database,
     * and -3 if the query or a row throws. Later calls never query again, so from the first load
     * on, the record-map methods read the map rather than the table.
     */
    public synchronized int loadRecords() {
        DownloadUtils.logMessage(
                TAG,
                0,
                Log.INFO,
                LOG_TAG,
                "start load Record"
        );

        SQLiteDatabase database = this.databasesByStorage.get(this.currentStorageId);
        if (database == null) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "query record failed! database is null, storageId:" + this.currentStorageId
            );
            return -1;
        } else if (this.recordMapsByStorage.containsKey(this.currentStorageId)) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.INFO,
                    LOG_TAG,
                    "load fin, exist storageId:" + this.currentStorageId
            );
            return 0;
        } else {
            Cursor cursor = null;

            int result;
            try {
                // No selection or order is given, so all rows come back in the order SQLite
                // returns them, and the LinkedHashMap keeps that order for the list methods.
                cursor = database.query(
                        "download_record",
                        new String[]{
                                "record_id",
                                "vid",
                                "format",
                                "data",
                                "state",
                                "charge",
                                "errcode",
                                "last_modified_time"
                        }, null, null, null, null, null
                );
                Map<String, OfflineDownloadRecord> recordMap = new LinkedHashMap();
                if (cursor.getCount() > 0) {
                    // The map lock is taken while holding the manager's lock. deleteRecord takes
                    // them in the same order, so code holding the map lock must not wait on the
                    // manager's lock.
                    synchronized (this.recordMapsByStorage) {
                        if (cursor.moveToFirst()) {
                            do {
                                OfflineDownloadRecord record = new OfflineDownloadRecord();
                                record.setRecordId(cursor.getString(cursor.getColumnIndex("record_id")));
                                record.setVid(cursor.getString(cursor.getColumnIndex("vid")));
                                record.setFormat(cursor.getString(cursor.getColumnIndex("format")));
                                // State, charge, error code and time are set after loadXml, so
                                // their columns win over any value the XML holds for them. Id, vid
                                // and format are set before it.
                                record.loadXml(cursor.getString(cursor.getColumnIndex("data")));
                                record.setState(cursor.getInt(cursor.getColumnIndex("state")));
                                // charge is stored as 1 or 0 by insertRecord and updateRecord and
                                // handed back here as that int.
                                record.setCharge(cursor.getInt(cursor.getColumnIndex("charge")));
                                record.setErrorCode(cursor.getInt(cursor.getColumnIndex("errcode")));
                                record.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("last_modified_time")));
                                // record_id is the table's primary key, so no two rows collide in
                                // the map.
                                recordMap.put(record.getRecordId(), record);
                            } while (cursor.moveToNext());
                        }

                        // The map is stored only after every row is read. If a row throws, nothing
                        // is stored, and the next loadRecords call queries again.
                        this.recordMapsByStorage.put(this.currentStorageId, recordMap);
                        DownloadUtils.logMessage(
                                TAG,
                                0,
                                Log.INFO,
                                LOG_TAG,
                                "load record finished, curstorageId:" + this.currentStorageId + ", size:" + recordMap.size()
                        );
                    }
                } else {
                    DownloadUtils.logMessage(
                            TAG,
                            0,
                            Log.INFO,
                            LOG_TAG,
                            "query record empty"
                    );
                    // An empty table still stores an empty map, so createRecord and the list
                    // methods work for a new storage instead of reporting a missing map.
                    synchronized (this.recordMapsByStorage) {
                        this.recordMapsByStorage.put(this.currentStorageId, recordMap);
                    }
                }
                return 0;
            } catch (Throwable exception) {
                exception.printStackTrace();
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.ERROR,
                        LOG_TAG,
                        "load record failed! err:" + exception.toString()
                );
                result = -3;
            } finally {
                // The cursor is closed on every path, including the returns inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }

            return result;
        }
    }

    /**
     * Adds or replaces a vinfo_cache row: getStorageId fills record_id, getPath fills vinfo_xml
     * and getGlobalId fills storage_id. Existence is checked first, and an existing row goes
     * through updateVinfo instead. Returns -1 without a current database or with a null argument,
     * -2 when the existence check fails, -3 when the insert throws, or else the insert or update
     * result.
     */
    public synchronized int insertVinfo(RecordKey vinfoRecord) {
        SQLiteDatabase database = this.databasesByStorage.get(this.currentStorageId);
        if (database != null && vinfoRecord != null) {
            // isVinfoInDb and updateVinfo are synchronized too. Java monitors are re-entrant, so
            // calling them while holding the lock does not block.
            int isRecordInDb = this.isVinfoInDb(vinfoRecord.getStorageId());
            if (isRecordInDb < 0) {
                return -2;
            } else if (isRecordInDb == 1) {
                return this.updateVinfo(vinfoRecord);
            } else {
                try {
                    ContentValues values = new ContentValues();
                    values.put("record_id", vinfoRecord.getStorageId());
                    values.put("vinfo_xml", vinfoRecord.getPath());
                    values.put("storage_id", vinfoRecord.getGlobalId());
                    // The row id returned by insert is not read, so 0 is returned whenever this
                    // call does not throw.
                    database.insert("vinfo_cache", (String) null, values);
                    return 0;
                } catch (Throwable exception) {
                    exception.printStackTrace();
                    DownloadUtils.logMessage(
                            TAG,
                            0,
                            Log.ERROR,
                            LOG_TAG,
                            "insert vinfo failed!, storageId:" + currentStorageId + ", err:" + exception.toString()
                    );
                    return -3;
                }
            }
        } else {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "insert vinfo failed! database is null, storageId:" + this.currentStorageId
            );
            return -1;
        }
    }

    /**
     * Looks up one vinfo_cache row, matching the parameter named storageId against record_id.
     * Returns a RecordKey built from record_id, vinfo_xml and storage_id in that order. Returns
     * null when there is no current database, no row or an exception, so a null result does not
     * say which.
     */
    public synchronized RecordKey queryVinfo(String storageId) {
        SQLiteDatabase database = this.databasesByStorage.get(this.currentStorageId);
        if (database == null) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "query vinfo failed! database is null, storageId:" + this.currentStorageId
            );
            return null;
        } else {
            Cursor cursor = null;

            RecordKey result;
            try {
                cursor = database.query("vinfo_cache", new String[]{"record_id", "vinfo_xml", "storage_id"}, "record_id=?", new String[]{storageId}, (String) null, (String) null, (String) null);
                RecordKey vinfoRecord = null;
                // The early null return still runs the finally block, so the cursor is closed.
                if (cursor.getCount() <= 0) {
                    DownloadUtils.logMessage(
                            TAG,
                            0,
                            Log.INFO,
                            LOG_TAG,
                            "query vinfo empty, recordId:" + storageId
                    );
                    return null;
                }

                // record_id is the primary key, so at most one row matches.
                if (cursor.moveToFirst()) {
                    String recordId = cursor.getString(cursor.getColumnIndex("record_id"));
                    String path = cursor.getString(cursor.getColumnIndex("vinfo_xml"));
                    String globalId = cursor.getString(cursor.getColumnIndex("storage_id"));
                    vinfoRecord = new RecordKey(recordId, path, globalId);
                }

                return vinfoRecord;
            } catch (Throwable exception) {
                exception.printStackTrace();
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.ERROR,
                        LOG_TAG,
                        "query vinfo failed! recordId:" + storageId + ",err:" + exception.toString()
                );
                result = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return result;
        }
    }

    /**
     * Finds a vinfo row whose record_id starts with vid, using LIKE with vid followed by %.
     * SQLite's LIKE ignores ASCII case by default, and any % or _ inside vid also acts as a
     * wildcard; for example, vid "a1" matches both "a1_hd" and "A10". With several matches only
     * the cursor's first row is used, and no ORDER BY fixes which one. Null covers no database, no
     * match and errors.
     */
    public synchronized RecordKey queryVinfoByVid(String vid) {
        SQLiteDatabase database = this.databasesByStorage.get(this.currentStorageId);
        if (database == null) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "query vinfo failed! database is null, storageId:" + this.currentStorageId
            );
            return null;
        } else {
            Cursor cursor = null;

            RecordKey result;
            try {
                cursor = database.query(
                        "vinfo_cache",
                        new String[]{"record_id", "vinfo_xml", "storage_id"},
                        "record_id like ?",
                        new String[]{
                                vid + "%"
                        },
                        (String) null, (String) null, (String) null
                );
                RecordKey vinfoRecord = null;
                if (cursor.getCount() <= 0) {
                    DownloadUtils.logMessage(
                            TAG,
                            0,
                            Log.INFO,
                            LOG_TAG,
                            "query vinfo empty, vid:" + vid
                    );
                    return null;
                }

                if (cursor.moveToFirst()) {
                    String recordId = cursor.getString(cursor.getColumnIndex("record_id"));
                    String path = cursor.getString(cursor.getColumnIndex("vinfo_xml"));
                    String globalId = cursor.getString(cursor.getColumnIndex("storage_id"));
                    vinfoRecord = new RecordKey(recordId, path, globalId);
                }
                return vinfoRecord;
            } catch (Throwable exception) {
                // Exceptions here are only logged, with no stack trace printed.
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.ERROR,
                        LOG_TAG,
                        "query vinfo failed! vid:" + vid + ",err:" + exception.toString()
                );
                result = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return result;
        }
    }

    /**
     * Rewrites all three columns of the vinfo_cache row whose record_id equals getStorageId. The
     * count of changed rows is not read, so a missing row leaves the table unchanged and still
     * returns 0; only insertVinfo adds rows. Returns -1 without a current database and -2 when the
     * update throws.
     */
    public synchronized int updateVinfo(RecordKey vinfoRecord) {
        SQLiteDatabase database = this.databasesByStorage.get(this.currentStorageId);
        if (database == null) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "update vinfo failed! database is null, storageId:" + this.currentStorageId
            );
            return -1;
        } else {
            try {
                ContentValues values = new ContentValues();
                values.put("record_id", vinfoRecord.getStorageId());
                values.put("vinfo_xml", vinfoRecord.getPath());
                values.put("storage_id", vinfoRecord.getGlobalId());
                database.update("vinfo_cache", values, "record_id=?", new String[]{vinfoRecord.getStorageId()});
                return 0;
            } catch (Throwable exception) {
                exception.printStackTrace();
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.ERROR,
                        LOG_TAG,
                        "update vinfo failed! recordId:" + vinfoRecord.getStorageId() + ", err:" + exception.toString()
                );
                return -2;
            }
        }
    }

    /**
     * Deletes the vinfo_cache row with this record_id from the current storage. Deleting an id
     * that has no row still returns 0. Returns -1 without a current database and -2 when delete
     * throws.
     */
    public synchronized int deleteVinfo(String storageId) {
        SQLiteDatabase database = databasesByStorage.get(currentStorageId);
        if (database == null) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "delete vinfo failed! database is null, storageId:" + currentStorageId
            );
            return -1;
        } else {
            try {
                database.delete("vinfo_cache", "record_id=?", new String[]{storageId});
                return 0;
            } catch (Throwable exception) {
                exception.printStackTrace();
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.ERROR,
                        LOG_TAG,
                        "delete vinfo failed! recordId" + storageId
                );
                return -2;
            }
        }
    }

    /**
     * Builds a record in state 0 for vid and format and copies display and file fields from
     * downloadRecord when one is given. It adds the record only to the current storage's in-memory
     * map; insertRecord must be called to create its database row. Returns null when vid or format
     * is null or empty, or when loadRecords has not made a map for the current storage. Not
     * synchronized on the manager; it locks only the map monitor.
     */
    public OfflineDownloadRecord createRecord(String vid, String format, String recordId, IVBDownloadRecord downloadRecord) {
        if (vid != null && !vid.isEmpty() && format != null && !format.isEmpty()) {
            OfflineDownloadRecord record = new OfflineDownloadRecord();
            record.setVid(vid);
            record.setFormat(format);
            record.setRecordId(recordId);
            record.setState(0);

            if (downloadRecord != null) {
                record.setCoverId(downloadRecord.getCoverId());
                record.setImageUrl(downloadRecord.getImageUr());
                record.setEpisodeUrl(downloadRecord.getEpisodeUrl());
                record.setEpisodeName(downloadRecord.getEpisodeName());
                record.setVideoName(downloadRecord.getVideoName());
                record.setEncrypt(downloadRecord.getEncrypt());
                record.setVideoPath(downloadRecord.getVideoPath());

                record.setGlobalId(downloadRecord.getGlobalId());
            }

            // The record is built before the map is checked, so when the map is missing the new
            // object is simply not kept.
            synchronized (this.recordMapsByStorage) {
                Map recordMap = (Map) this.recordMapsByStorage.get(this.currentStorageId);
                if (recordMap == null) {
                    DownloadUtils.logMessage(
                            TAG,
                            0,
                            Log.INFO,
                            LOG_TAG,
                            "not found record map, storage:" + this.currentStorageId
                    );
                    return null;
                }

                // recordId is not checked. An id already in the map replaces the old object under
                // that key, and LinkedHashMap keeps the key in its original position.
                recordMap.put(record.getRecordId(), record);

                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.INFO,
                        LOG_TAG,
                        "vid:" + vid
                );
                return record;
            }
        } else {
            DownloadUtils.logMessage(
                    OfflineDatabaseManager.class.getName(),
                    0,
                    Log.INFO,
                    LOG_TAG,
                    "vid || format is empty"
            );
            return null;
        }
    }

    /**
     * Writes a new download_record row in the current storage, stamping the record with the
     * current storage id and time first. If the row already exists it returns 0 without writing,
     * so later changes must go through updateRecord. A negative result from the existence check is
     * passed on unchanged. Returns -1 without a current database and -2 when insert throws. The
     * in-memory map is not touched; createRecord fills it.
     */
    public synchronized int insertRecord(OfflineDownloadRecord record) {
        SQLiteDatabase database = this.databasesByStorage.get(this.currentStorageId);
        if (database == null) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "insert record failed! database is null, storageId:" + this.currentStorageId
            );
            return -1;
        } else {
            int recordExists = this.isRecordInDb(record.getRecordId());
            if (recordExists < 0) {
                return recordExists;
            } else if (recordExists == 1) {
                return 0;
            } else {
                // These two fields change on the object before the insert, so they stay set even
                // if the insert then throws.
                record.setStorage(this.currentStorageId);
                record.setLastModifiedTime(System.currentTimeMillis());
                try {
                    ContentValues values = new ContentValues();
                    values.put("record_id", record.getRecordId());
                    values.put("vid", record.getVid());
                    values.put("format", record.getFormat());
                    // Fields without their own column survive only through toXml in the data
                    // column.
                    values.put("data", record.toXml());
                    values.put("state", record.getState());
                    // Charge is stored as 1 or 0, and loadRecords and the query methods pass that
                    // int back to setCharge.
                    values.put("charge", record.isCharge() ? 1 : 0);
                    values.put("errcode", record.getErrorCode());
                    values.put("last_modified_time", record.getLastModifiedTime());
                    database.insert("download_record", (String) null, values);
                    return 0;
                } catch (Throwable exception) {
                    exception.printStackTrace();
                    DownloadUtils.logMessage(
                            TAG,
                            0,
                            Log.ERROR,
                            LOG_TAG,
                            "insert record failed!, storageId:" + this.currentStorageId + ", err:" + exception.toString()
                    );
                    return -2;
                }
            }
        }
    }

    /**
     * Copies the download_record row with exactly this record_id into record. Returns 0 both when
     * a row was copied and when none matched, leaving record as it was in that case. Returns -1
     * without a current database and -3 when the query throws; the -3 is reached by falling out of
     * the catch to the final return.
     */
    public synchronized int queryRecord(String recordId, OfflineDownloadRecord record) {
        SQLiteDatabase database = this.databasesByStorage.get(this.currentStorageId);
        if (database == null) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "query record failed! database is null, storageId:" + this.currentStorageId
            );
            return -1;
        } else {
            Cursor cursor = null;

            try {
                cursor = database.query(
                        "download_record",
                        new String[]{
                                "record_id",
                                "vid",
                                "format",
                                "data",
                                "state",
                                "charge",
                                "errcode",
                                "last_modified_time"
                        }, "record_id=?",
                        new String[]{
                                recordId
                        }, null, null, null
                );
                if (cursor.getCount() <= 0) {
                    DownloadUtils.logMessage(
                            TAG,
                            0,
                            Log.INFO,
                            LOG_TAG,
                            "query record empty, recordId:" + recordId
                    );
                    return 0;
                }

                if (record == null) {
                    record = new OfflineDownloadRecord();
                }

                // The primary key allows one row at most. As in loadRecords, the column setters
                // after loadXml override the XML for those fields.
                if (cursor.moveToFirst()) {
                    record.setRecordId(cursor.getString(cursor.getColumnIndex("record_id")));
                    record.setVid(cursor.getString(cursor.getColumnIndex("vid")));
                    record.setFormat(cursor.getString(cursor.getColumnIndex("format")));
                    record.loadXml(cursor.getString(cursor.getColumnIndex("data")));
                    record.setState(cursor.getInt(cursor.getColumnIndex("state")));
                    record.setCharge(cursor.getInt(cursor.getColumnIndex("charge")));
                    record.setErrorCode(cursor.getInt(cursor.getColumnIndex("errcode")));
                    record.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("last_modified_time")));
                }
                return 0;
            } catch (Throwable exception) {
                exception.printStackTrace();
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.ERROR,
                        LOG_TAG,
                        "query record failed! recordId:" + recordId + ",err:" + exception.toString()
                );
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return -3;
        }
    }

    /**
     * Same copy as queryRecord, but matches rows whose record_id starts with vid through LIKE.
     * Case-insensitive ASCII matching and wildcard % or _ in vid therefore apply, and with several
     * matches only the cursor's first row, in no fixed order, is copied. Returns 0 whether or not
     * a row matched, -1 without a current database and -3 on an exception.
     */
    public synchronized int queryRecordByVid(String vid, OfflineDownloadRecord record) {
        SQLiteDatabase database = this.databasesByStorage.get(this.currentStorageId);
        if (database == null) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "query record by vid failed! database is null, storageId:" + this.currentStorageId
            );
            return -1;
        } else {
            Cursor cursor = null;

            try {
                cursor = database.query(
                        "download_record",
                        new String[]{
                                "record_id",
                                "vid",
                                "format",
                                "data",
                                "state",
                                "charge",
                                "errcode",
                                "last_modified_time"
                        },
                        "record_id like ?",
                        new String[]{
                                vid + "%"
                        }, null, null, null
                );
                if (cursor.getCount() <= 0) {
                    DownloadUtils.logMessage(
                            TAG,
                            0,
                            Log.INFO,
                            LOG_TAG,
                            "query record empty, vid:" + vid
                    );
                    return 0;
                }

                if (record == null) {
                    record = new OfflineDownloadRecord();
                }

                if (cursor.moveToFirst()) {
                    record.setRecordId(cursor.getString(cursor.getColumnIndex("record_id")));
                    record.setVid(cursor.getString(cursor.getColumnIndex("vid")));
                    record.setFormat(cursor.getString(cursor.getColumnIndex("format")));
                    record.loadXml(cursor.getString(cursor.getColumnIndex("data")));
                    record.setState(cursor.getInt(cursor.getColumnIndex("state")));
                    record.setCharge(cursor.getInt(cursor.getColumnIndex("charge")));
                    record.setErrorCode(cursor.getInt(cursor.getColumnIndex("errcode")));
                    record.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("last_modified_time")));
                }
                return 0;
            } catch (Throwable exception) {
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.ERROR,
                        LOG_TAG,
                        "query record failed! vid:" + vid + ",err:" + exception.toString()
                );
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return -3;
        }
    }

    /**
     * Overwrites the matching download_record row with the record's current values and returns 0.
     * Returns -1 without a current database and -2 when building or running the update throws.
     * last_modified_time is written as the record holds it; only insertRecord sets it. A missing
     * row is not created, and the map is not touched, but records from getRecord are the map's own
     * objects, so their changes are already visible there.
     */
    public synchronized int updateRecord(OfflineDownloadRecord record) {
        SQLiteDatabase database = this.databasesByStorage.get(this.currentStorageId);
        if (database == null) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "update vinfo failed! database is null, storageId:" + this.currentStorageId
            );
            return -1;
        } else {
            if (record != null) {
                // TaskStatManager's elapsed time for this record id is stored on the record before
                // toXml runs, so the in-memory object keeps the new value as well.
                long time = TaskStatManager.getElapsedTime(record.getRecordId());
                record.setElapsedTime(time);
            }

            try {
                ContentValues values = new ContentValues();
                values.put("record_id", record.getRecordId());
                values.put("vid", record.getVid());
                values.put("format", record.getFormat());
                values.put("data", record.toXml());
                values.put("state", record.getState());
                values.put("charge", record.isCharge() ? 1 : 0);
                values.put("errcode", record.getErrorCode());
                values.put("last_modified_time", record.getLastModifiedTime());
                database.update("download_record", values, "record_id=?", new String[]{record.getRecordId()});
                return 0;
            } catch (Throwable exception) {
                exception.printStackTrace();
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.ERROR,
                        LOG_TAG,
                        "update vinfo failed! recordId:" + record.getRecordId() + ", err:" + exception.toString()
                );
                return -2;
            }
        }
    }

    /**
     * Deletes the row first, then removes the record from the in-memory map, returning 0 only when
     * both happen. -2 means delete threw and the map was left untouched. -3 means the row delete
     * ran but the map had no entry, or no map, for that id. -1 means no current database. An id
     * with no row still passes the database step.
     */
    public synchronized int deleteRecord(String recordId) {
        SQLiteDatabase database = this.databasesByStorage.get(this.currentStorageId);
        if (database == null) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "delete record failed! database is null, storageId:" + this.currentStorageId
            );
            return -1;
        } else {
            try {
                database.delete("download_record", "record_id=?", new String[]{recordId});
            } catch (Throwable exception) {
                exception.printStackTrace();
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.ERROR,
                        LOG_TAG,
                        "delete vinfo failed! recordId" + recordId
                );
                return -2;
            }

            // removeRecordFromMap takes the map lock while the manager's lock is held, the same
            // order loadRecords uses.
            if (this.removeRecordFromMap(recordId) != 0) {
                return -3;
            } else {
                return 0;
            }
        }
    }

    /**
     * Returns the live record object from the current storage's map, not a copy, so setters called
     * on it change what every other reader sees. Returns null when the map is missing or holds no
     * such id. Only the map lock is taken, so this can run while a database call holds the
     * manager's lock.
     */
    public OfflineDownloadRecord getRecord(String recordId) {
        synchronized (this.recordMapsByStorage) {
            Map recordMap = (Map) this.recordMapsByStorage.get(this.currentStorageId);
            if (recordMap == null) {
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.INFO,
                        LOG_TAG,
                        "not found record map, storage:" + this.currentStorageId
                );
                return null;
            }

            OfflineDownloadRecord record = (OfflineDownloadRecord) recordMap.get(recordId);
            if (record == null) {
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.INFO,
                        LOG_TAG,
                        "not found record map, record:" + recordId
                );
            }

            return record;
        }
    }

    /**
     * Returns 0 when the id was removed, -1 when the current storage has no map and -2 when the id
     * was not in it. deleteRecord turns both negatives into -3.
     */
    private int removeRecordFromMap(String recordId) {
        synchronized (this.recordMapsByStorage) {
            Map recordMap = (Map) this.recordMapsByStorage.get(this.currentStorageId);
            if (recordMap == null) {
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.INFO,
                        LOG_TAG,
                        "not found record map, storage:" + this.currentStorageId
                );
                return -1;
            } else {
                OfflineDownloadRecord record = (OfflineDownloadRecord) recordMap.remove(recordId);
                if (record == null) {
                    DownloadUtils.logMessage(
                            TAG,
                            0,
                            Log.INFO,
                            LOG_TAG,
                            "not found record map, record:" + recordId
                    );
                    return -2;
                }
                return 0;
            }
        }
    }

    // Returns 1 if the record row exists, 0 if not, a negative value on error.
    private synchronized int isRecordInDb(String recordId) {
        SQLiteDatabase database = this.databasesByStorage.get(this.currentStorageId);
        if (database == null) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "query record failed! database is null, storageId:" + this.currentStorageId
            );
            return -1;
        } else {
            Cursor cursor = null;

            byte result;
            try {
                // All columns are selected but only the row count is used, and since record_id is
                // the key the count is 0 or 1.
                cursor = database.query(
                        "download_record", new String[]{
                                "record_id",
                                "vid",
                                "format",
                                "data",
                                "state",
                                "charge",
                                "errcode",
                                "last_modified_time"
                        },
                        "record_id=?", new String[]{recordId},
                        null, null, null
                );
                if (cursor.getCount() <= 0) {
                    DownloadUtils.logMessage(
                            TAG,
                            0,
                            Log.INFO,
                            LOG_TAG,
                            "query record empty"
                    );
                    return 0;
                }
                return 1;
            } catch (Throwable exception) {
                exception.printStackTrace();
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.ERROR,
                        LOG_TAG,
                        "query record failed! recordId:" + recordId + ",err:" + exception.toString()
                );
                result = -3;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return result;
        }
    }

    // Returns 1 if the vinfo row exists, 0 if not, a negative value on error.
    private synchronized int isVinfoInDb(String recordId) {
        SQLiteDatabase database = this.databasesByStorage.get(this.currentStorageId);
        if (database == null) {
            DownloadUtils.logMessage(
                    TAG,
                    0,
                    Log.ERROR,
                    LOG_TAG,
                    "query vinfo failed! database is null, storageId:" + this.currentStorageId
            );
            return -1;
        } else {
            Cursor cursor = null;

            byte result;
            try {
                // Only record_id is selected, and the count alone decides between 0 and 1.
                // insertVinfo passes getStorageId, the same value it writes to record_id.
                cursor = database.query(
                        "vinfo_cache", new String[]{"record_id"},
                        "record_id=?", new String[]{recordId},
                        null, null, null
                );
                if (cursor.getCount() <= 0) {
                    DownloadUtils.logMessage(
                            TAG,
                            0,
                            Log.INFO,
                            LOG_TAG,
                            "query vinfo empty"
                    );
                    return 0;
                }
                return 1;
            } catch (Throwable exception) {
                exception.printStackTrace();
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.ERROR,
                        LOG_TAG,
                        "query vinfo failed! recordId:" + recordId + ",err:" + exception.toString()
                );
                result = -3;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return result;
        }
    }

    /**
     * Collects the records in state 3 into a fresh list in map order. The list is new, but its
     * elements are the map's live objects. With no map for the current storage the list is empty,
     * just as when no record is finished.
     */
    public List<IVBDownloadRecord> getFinishedRecords() {
        List<IVBDownloadRecord> recordList = new ArrayList<>();
        synchronized (this.recordMapsByStorage) {
            Map<String, OfflineDownloadRecord> recordMap = this.recordMapsByStorage.get(this.currentStorageId);
            if (recordMap == null) {
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.INFO,
                        LOG_TAG,
                        "getFinishedRecords, not found record map, storage:" + this.currentStorageId
                );
                return recordList;
            }

            for (OfflineDownloadRecord record : recordMap.values()) {
                if (record.getState() == 3) {
                    recordList.add(record);
                }
            }
        }
        return recordList;
    }

    /**
     * Same as getFinishedRecords for any exact state value: 3 gives the finished records, and 4
     * includes those verifyRecords marked after a short cache check.
     */
    public List<IVBDownloadRecord> getRecordsByState(int state) {
        List<IVBDownloadRecord> recordList = new ArrayList<>();
        synchronized (this.recordMapsByStorage) {
            Map<String, OfflineDownloadRecord> recordMap = this.recordMapsByStorage.get(this.currentStorageId);
            if (recordMap == null) {
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.INFO,
                        LOG_TAG,
                        "getRecordsByState(" + state + "), not found record map, storage:" + this.currentStorageId
                );
                return recordList;
            }

            for (OfflineDownloadRecord record : recordMap.values()) {
                if (record.getState() == state) {
                    recordList.add(record);
                }
            }
        }
        return recordList;
    }

    /**
     * Includes every record whose state is not 3: new records in state 0, records verifyRecords
     * set to 4, and any other state. Together with getFinishedRecords it covers the whole map.
     */
    public List<IVBDownloadRecord> getUnfinishedRecords() {
        List<IVBDownloadRecord> recordList = new ArrayList<>();
        synchronized (this.recordMapsByStorage) {
            Map<String, OfflineDownloadRecord> recordMap = this.recordMapsByStorage.get(this.currentStorageId);
            if (recordMap == null) {
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.INFO,
                        LOG_TAG,
                        "getUnFinRecord, not found record map, storage:" + this.currentStorageId
                );
                return recordList;
            }

            recordMap.entrySet();

            for (OfflineDownloadRecord record : recordMap.values()) {
                if (record.getState() != 3) {
                    recordList.add(record);
                }
            }
        }
        return recordList;
    }

    /**
     * Copies every record of the current storage into a new list in map order: loaded rows in load
     * order, then records added later by createRecord.
     */
    public List<IVBDownloadRecord> getAllRecords() {
        List<IVBDownloadRecord> recordList = new ArrayList<>();
        synchronized (this.recordMapsByStorage) {
            Map<String, OfflineDownloadRecord> recordMap = this.recordMapsByStorage.get(this.currentStorageId);
            if (recordMap == null) {
                DownloadUtils.logMessage(
                        TAG,
                        0,
                        Log.INFO,
                        LOG_TAG,
                        "getAllRecords, not found record map, storage:" + this.currentStorageId
                );
                return recordList;
            }

            recordList.addAll(recordMap.values());
            return recordList;
        }
    }

    /**
     * Runs the same disk check as verifyRecords without changing anything. Returns false for an
     * empty path, a null record or a state other than 3; otherwise true when the verified byte
     * count reaches the record's file size. Example: a file size of 1000 with 1000 bytes verified
     * gives true, and 999 gives false. It sets no field, writes nothing and takes no lock.
     */
    public boolean isCacheComplete(String path, OfflineDownloadRecord record) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (record == null) {
            return false;
        }
        if (record.getState() != 3) {
            return false;
        }

        int mediaType = record.getMediaType();
        String filePrefix = record.getFilePrefix();
        String fileName = record.getFileName();
        long downloadedBytes = TPDataTransportMgr.getOfflineTaskMgr().verifyOfflineCacheSync(
                path, mediaType, fileName, filePrefix
        );
        boolean isDownloaded = downloadedBytes >= record.getFileSize();
        return isDownloaded;
    }

    /**
     * Null until the first successful switchStorage. Read without taking any lock.
     */
    public String getCurrentStorageId() {
        return currentStorageId;
    }
}

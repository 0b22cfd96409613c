/*
 * Reads and writes text files as entries of the external MediaStore audio collection, placed under
 * the Music directory. parsePath splits a path into its canonical parent and its file name.
 * buildRelativePath turns the parent into a Music-based RELATIVE_PATH. queryFileUri looks up the
 * row matching that path and name and returns its content URI. readString streams that URI through
 * FileUtils2.readStream. writeStringWithMode reuses the row when appending, or otherwise deletes
 * and reinserts it, before writing through ContentResolver. Failures give "" or false instead of
 * exceptions.
 */
package com.lanvenex.aiagent.base.io;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 通过MediaStore读写Music目录下的文件
 */
public class MediaStoreFileIO {
    private final static String TAG = "MediaStoreFileIO";

    /**
     * Every query, insert and delete here targets this single audio collection.
     */
    private final static Uri externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    private final static String musicDirectory = Environment.DIRECTORY_MUSIC;

    /**
     * true when the provider reports at least one removed row.
     */
    static boolean deleteFileUri(Context context, Uri fileUri){
        int count = context.getContentResolver().delete(fileUri, null, null);

        Logger2.debug(TAG, "deleteFileUri fileUri=" + fileUri);
        return count > 0;
    }

    /**
     * RELATIVE_PATH is a MediaStore column from API 29. The result is null when the provider
     * refuses the insert.
     */
    static Uri insertFileUri(Context context, String relativePath, String displayName){
        Logger2.debug(TAG, "insertFileUri for filePath=" + joinPath(relativePath, displayName));

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.AudioColumns.RELATIVE_PATH, buildRelativePath(relativePath));
        values.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.Audio.AudioColumns.TITLE, displayName);
        values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/raw");

        Uri fileUri = context.getContentResolver().insert(externalContentUri, values);

        Logger2.debug(TAG, "insertFileUri fileUri: " + fileUri);
        return fileUri;
    }

    /**
     * Returns {parent, name}. For example, "/data/x/log.txt" gives "/data/x" (canonicalised) and
     * "log.txt". A bare name has no parent and yields "" as the parent. If canonicalisation
     * throws, the raw getParent value is used instead.
     */
    static String[] parsePath(String filePath){
        File fileS = new File(filePath);
        String relativePath = "";
        try {
            File parentFile = fileS.getParentFile();
            if (parentFile != null) {
                relativePath = parentFile.getCanonicalPath();
            }
        } catch (Exception e){
            e.printStackTrace();
            relativePath = fileS.getParent();
        }
        // getCanonicalPath is already absolute, so this mainly affects the getParent fallback for
        // relative input.
        if (!TextUtils.isEmpty(relativePath) && !relativePath.startsWith("/")) {
            // 标准路径开头是"/"
            relativePath = "/" + relativePath;
        }

        String displayName = fileS.getName();
        Logger2.debug(TAG, "parsePath path="+filePath +" relativePath=" + relativePath + " displayName=" + displayName);
        return new String[]{relativePath, displayName};
    }

    static Uri queryFileUri(Context context, String relativePath, String displayName){
        Uri fileUri = null;
        Logger2.debug(TAG, "queryFileUri for filePath=" + joinPath(relativePath, displayName));

        Uri contentUri = externalContentUri;
        String[] projection = new String[] {
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.RELATIVE_PATH,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.MIME_TYPE,
        };

        // Both columns must match exactly, so the stored RELATIVE_PATH has to carry the same
        // trailing slash that buildRelativePath adds. The arguments are bound as parameters, not
        // concatenated into the SQL.
        String selection = MediaStore.MediaColumns.RELATIVE_PATH + "=? and " + MediaStore.MediaColumns.DISPLAY_NAME + "=?";
        String[] selectionArgs = new String[] {
                buildRelativePath(relativePath),
                displayName,
        };

        String sortOrder = null;

        Cursor cursor = ContactsMonitor.query(context.getContentResolver(),
                contentUri, projection, selection, selectionArgs, sortOrder
        );

        if (cursor == null) {
            Logger2.warn(TAG, "queryFileUri, cursor is null");
            return null;
        }

        // Duplicates are only logged. With a null sort order, whichever row the provider returns
        // first is the one used.
        if (cursor.getCount() > 1) {
            // there are more than one files, that is abormal
            Logger2.warn(TAG, "queryFileUri, cursor count="+cursor.getCount()+" is not abnormal");
        }

        try {
            boolean next = cursor.moveToFirst();
            if (next) {
                // Add the ID of the content to the end of uri
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                fileUri = ContentUris.withAppendedId(contentUri, id);
                Logger2.debug(TAG, "queryFileUri fileUri: " + fileUri);

                return fileUri;
            }
        } finally {
            cursor.close();
        }
        Logger2.warn(TAG, "queryFileUri, fileUri is null");
        return fileUri;
    }

    public static String readString(Context context, String filePath){
        String result = "";
        Logger2.debug(TAG, "readString path="+filePath);

        String[] strings = parsePath(filePath);
        String relativePath = strings[0];
        String displayName = strings[1];

        Uri fileUri = queryFileUri(context, relativePath, displayName);
        if (fileUri == null) {
            // file is not exists
            Logger2.warn(TAG, "readString fail, fileUri is null: " + joinPath(relativePath, displayName));
        }

        // A missing entry leaves result as "" instead of failing.
        if (fileUri != null) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(fileUri);
                result = FileUtils2.readStream(stream);
                Logger2.debug(TAG, "readString success: " + result);
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.error(TAG, "readString error: " + e);
            } finally {
                org.apache.commons.io.IOUtils.closeQuietly(stream);
            }
        }
        return result;
    }

    private static String joinPath(String relativePath, String displayName){
        return buildRelativePath(relativePath)+displayName;
    }

    /**
     * Adds leading and trailing slashes and then prefixes the Music directory name. For example,
     * "/data/x" becomes "Music/data/x/". An empty or null path gives "Music" with no trailing
     * slash, so a bare file name lands directly under Music.
     */
    private static String buildRelativePath(String relativePath){
        if (!TextUtils.isEmpty(relativePath)) {
            if (!relativePath.startsWith("/")) {
                // 标准路径开头是"/"
                relativePath = "/" + relativePath;
            }
            if (!relativePath.endsWith("/")) {
                // 标准路径结尾是"/"
                relativePath = relativePath + "/";
            }
        }
        return musicDirectory + relativePath;
    }

    public static boolean writeString(Context context, String filePath, String content) {
        return writeStringWithMode(context, filePath, content, false);
    }

    public static boolean writeStringWithMode(Context context, String filePath, String content, boolean append) {
        Logger2.debug(TAG, "writeString path="+filePath);
        boolean result = false;

        // "wa" appends to the existing content and "w" writes from the start.
        final String mode = append ? "wa" : "w";

        String[] strings = parsePath(filePath);
        String relativePath = strings[0];
        String displayName = strings[1];

        Uri fileUri = queryFileUri(context, relativePath, displayName);
        // When appending, an existing row is reused. When overwriting, it is deleted and a new row
        // is inserted, so the returned URI carries a new id. Writing "w" over the old row could
        // leave stale trailing bytes.
        if (fileUri == null) {
            fileUri = insertFileUri(context, relativePath, displayName);
        } else {
            if (!append){
                deleteFileUri(context, fileUri);
                fileUri = insertFileUri(context, relativePath, displayName);
            }
        }

        if (fileUri == null) {
            Logger2.debug(TAG, "writeString fail, fileUri is null: " + joinPath(relativePath, displayName));
            return result;
        }

        OutputStream os = null;
        try {
            os = context.getContentResolver().openOutputStream(fileUri, mode);
            // openOutputStream may return null, which ends in false without an exception.
            if (os == null){
                return result;
            }
            // Uses the platform default charset, which is UTF-8 on Android and matches
            // readStream's decoding.
            os.write(content.getBytes());
            result = true;
            Logger2.debug(TAG, "writeString success: " + content);
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(os);
        }
        return result;
    }

}

/*
 * Works the app's content provider through the application's ContentResolver, as another app
 * would. One test inserts a history row, reads it back by title, deletes every row and then finds
 * the table empty. The other checks that an unknown path gives a null cursor and deletes nothing,
 * and that an update on the history path changes no rows.
 */
package com.tencent.qqliveaudiobox.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Another app keeps watch history at content://com.tencent.qqlive.audiobox/video_history. */
@RunWith(RobolectricTestRunner.class)
public class AudioboxProviderTest {
    private static final Uri HISTORY = Uri.parse("content://com.tencent.qqlive.audiobox/video_history");

    @Test
    public void anotherAppInsertsQueriesAndDeletesHistory() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("title", "River Town");
        values.put("total_time", 2400L);
        values.put("watch_time", 600L);
        values.put("poster_url", "http://127.0.0.1/p.jpg");
        values.put("action_url", "txaudiobox://v.qq.com/VideoDetailActivity?cid=c_river");
        // The insert answers with the very URI it was given, not one with a row id appended.
        assertEquals(HISTORY, resolver.insert(HISTORY, values));

        // The selection binds "River Town" to the ? placeholder; the cursor is closed by
        // try-with-resources.
        try (Cursor cursor = resolver.query(HISTORY, null, "title = ?", new String[] {"River Town"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(600L, cursor.getLong(cursor.getColumnIndex("watch_time")));
        }
        // A null selection deletes every row, so the expected count of 1 holds only if the
        // inserted row is the table's only row.
        assertEquals(1, resolver.delete(HISTORY, null, null));
        try (Cursor cursor = resolver.query(HISTORY, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void otherPathsAndUpdatesChangeNothing() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri other = Uri.parse("content://com.tencent.qqlive.audiobox/other");
        // A path the provider does not serve yields a null cursor rather than an empty one, and
        // deleting there removes 0 rows.
        assertNull(resolver.query(other, null, null, null, null));
        assertEquals(0, resolver.delete(other, null, null));
        assertEquals(0, resolver.update(HISTORY, new ContentValues(), null, null));
    }
}

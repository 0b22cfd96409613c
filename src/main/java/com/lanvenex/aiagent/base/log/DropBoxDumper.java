package com.lanvenex.aiagent.base.log;

import android.content.Context;
import android.os.DropBoxManager;

import com.lanvenex.aiagent.base.thread.ThreadPools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the system DropBox entries (crashes, ANRs) to a file in the app's files dir, off the main thread.
 */
public class DropBoxDumper {
    private static final String TAG = "DropBoxDumper";

    public static void dumpAsync(final Context context) {
        ThreadPools.executeOnIoPool(() -> dump(context));
    }

    private static void dump(Context context) {
        DropBoxManager dropBox = (DropBoxManager) context.getSystemService(Context.DROPBOX_SERVICE);
        if (dropBox == null) {
            return;
        }
        File out = new File(context.getFilesDir(), "dropbox_dump.txt");
        try (FileWriter writer = new FileWriter(out)) {
            DropBoxManager.Entry entry = dropBox.getNextEntry(null, 0);
            while (entry != null) {
                writer.write(entry.getTag() + " " + entry.getTimeMillis() + "\n");
                String text = entry.getText(4096);
                if (text != null) {
                    writer.write(text + "\n");
                }
                long time = entry.getTimeMillis();
                entry.close();
                entry = dropBox.getNextEntry(null, time);
            }
            Logger2.info(TAG, "dumped to " + out);
        } catch (IOException e) {
            Logger2.errorWithThrowable(TAG, "dump failed", e);
        }
    }
}

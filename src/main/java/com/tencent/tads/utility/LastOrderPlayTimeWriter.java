/*
 * Runnable that writes a last-order play time, as decimal text, into the named file. The file sits
 * in a folder under the app's internal files directory, and the folder is named by
 * SharedCreativeUtil.appInitFinished. All inputs are fixed at construction, so the task can be
 * handed to another thread, and write failures are logged rather than thrown.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;
import java.io.FileOutputStream;

final class LastOrderPlayTimeWriter implements Runnable {

    final Context context;

    final String fileName;

    final long lastOrderPlayTime;

    LastOrderPlayTimeWriter(Context context, String fileName, long lastOrderPlayTime) {
        this.context = context;
        this.fileName = fileName;
        this.lastOrderPlayTime = lastOrderPlayTime;
    }

    @Override
    public void run() {
        // The folder name is read from SharedCreativeUtil.appInitFinished when run executes, not
        // at construction, so the path follows that field's value at that moment.
        final String lastOrderPlayTimeFolder =
                this.context
                        .getFilesDir()
                        .getPath()
                        + File.separator
                        + SharedCreativeUtil.appInitFinished
                        + File.separator;

        final String lastOrderPlayTimeSavePath = lastOrderPlayTimeFolder + fileName;

        FileOutputStream fileOutputStream = null;
        try {
            File folderFile = new File(lastOrderPlayTimeFolder);
            // If mkdirs fails, opening the stream below throws and the error is only logged.
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }

            fileOutputStream = new FileOutputStream(lastOrderPlayTimeSavePath);
            // Replaces any existing content; for example, 12345 is written as the five ASCII bytes
            // "12345".
            fileOutputStream.write(String.valueOf(lastOrderPlayTime).getBytes());
            fileOutputStream.close();
        } catch (Exception exc) {
            AdCoreLog.e("SplashHighSpeedFileUtils", "putLastOrderPlayTime error.", exc);
        } finally {
            // Closes again in case write threw before the close inside the try block.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
        AdCoreLog.d("SplashHighSpeedFileUtils", "putLastOrderPlayTime success, lastOrderPlayTime: " + lastOrderPlayTime);
    }
}

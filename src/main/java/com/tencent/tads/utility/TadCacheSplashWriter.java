/*
 * Runnable that saves a byte array verbatim into the OCD file inside the
 * SharedCreativeUtil.appInitFinished folder under the internal files directory, creating the
 * folder first. The array is kept by reference, so changes the caller makes before run executes
 * end up in the file.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;
import java.io.FileOutputStream;

final class TadCacheSplashWriter implements Runnable {

    final Context context;

    final byte[] bytes;

    TadCacheSplashWriter(Context context, byte[] bytes) {
        this.context = context;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        final String tadCacheSplashFolder =
                this.context
                        .getFilesDir()
                        .getPath()
                        + File.separator
                        + SharedCreativeUtil.appInitFinished
                        + File.separator;

        final String tadCacheSplashReadPath = tadCacheSplashFolder + "OCD";

        FileOutputStream fileOutputStream = null;
        try {
            File folderFile = new File(tadCacheSplashFolder);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }

            fileOutputStream = new FileOutputStream(tadCacheSplashReadPath);
            // An empty array leaves an empty file; a null array throws and is logged.
            fileOutputStream.write(this.bytes);
            fileOutputStream.close();
        } catch (Exception exc) {
            AdCoreLog.e("SplashHighSpeedFileUtils", "writeTadCacheSplash error.", exc);
        } finally {
            // The stream is closed again here for the path where write failed before the first
            // close.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
    }
}

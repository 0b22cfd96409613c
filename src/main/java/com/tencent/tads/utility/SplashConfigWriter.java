/*
 * Runnable that stores a configuration string in the file SPC inside the
 * SharedCreativeUtil.sampleRate folder under the internal files directory, creating the folder
 * when needed. The string is captured at construction, and I/O errors are logged and swallowed,
 * never propagated to the executor.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;
import java.io.FileOutputStream;

final class SplashConfigWriter implements Runnable {

    final Context context;

    final String configStr;

    SplashConfigWriter(Context context, String configStr) {
        this.context = context;
        this.configStr = configStr;
    }

    @Override
    public void run() {
        String splashConfigFolder =
                this.context
                        .getFilesDir()
                        .getPath()
                        + File.separator
                        + SharedCreativeUtil.sampleRate
                        + File.separator;
        String splashConfigPath = splashConfigFolder + "SPC";
        FileOutputStream fileOutputStream = null;
        try {
            File folderFile = new File(splashConfigFolder);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }

            fileOutputStream = new FileOutputStream(splashConfigPath);
            // Encodes with the platform default charset and overwrites the whole file; a null
            // configStr throws here and lands in the error log.
            fileOutputStream.write(configStr.getBytes());
            fileOutputStream.close();

        } catch (Exception exc) {
            AdCoreLog.e("SplashHighSpeedFileUtils", "putSplashConfig error.", exc);

        } finally {
            // Repeats the close for the path where write threw before the close in the try block.
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (Exception exc) {
                    // ignore
                }

            }
        }
        AdCoreLog.d("SplashHighSpeedFileUtils", "putSplashConfig success, configStr: " + configStr);
    }
}

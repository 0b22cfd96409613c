/*
 * Runnable that writes a splash round number as decimal text to the SPR file. The file sits in the
 * folder named by SharedCreativeUtil.appInitFinished under the internal files directory, the same
 * folder LastOrderPlayTimeWriter uses. The folder is created if absent, and failures are only
 * logged.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;
import java.io.FileOutputStream;

final class SplashRoundWriter implements Runnable {

    final Context context;

    final int round;

    SplashRoundWriter(Context context, int round) {
        this.context = context;
        this.round = round;
    }

    @Override
    public void run() {
        final String splashRoundFolder =
                this.context
                        .getFilesDir()
                        .getPath()
                        + File.separator
                        + SharedCreativeUtil.appInitFinished
                        + File.separator;

        final String splashRoundSavePath = splashRoundFolder + "SPR";

        FileOutputStream fileOutputStream = null;
        try {
            File folderFile = new File(splashRoundFolder);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }

            fileOutputStream = new FileOutputStream(splashRoundSavePath);
            // Example: a round of 3 becomes the single ASCII byte "3", replacing any previous
            // content.
            fileOutputStream.write(String.valueOf(round).getBytes());
            fileOutputStream.close();
        } catch (Exception exc) {
            AdCoreLog.e("SplashHighSpeedFileUtils", "putSplashRound error.", exc);
        } finally {
            // The second close covers the case where write threw before the close in the try
            // block.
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

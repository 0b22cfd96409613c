/*
 * Runnable that records SharedCreativeUtil.splashClosed as the presence of an ISC file in the
 * SharedCreativeUtil.sampleRate folder under the internal files directory. The flag can then be
 * read back by checking whether the file exists.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;

final class SplashCloseFlagTask implements Runnable {

    final Context context;

    SplashCloseFlagTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String folder =
                this.context.getFilesDir().getPath() + File.separator + SharedCreativeUtil.sampleRate + File.separator;
        String savePath = folder + "ISC";

        try {
            File folderFile = new File(folder);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }

            File needShowFile = new File(savePath);
            // File present means closed. The file is only created or deleted when its state
            // differs from the flag, so repeated runs are harmless.
            if (SharedCreativeUtil.splashClosed) {
                if (!needShowFile.exists()) {
                    needShowFile.createNewFile();
                }
            } else if (needShowFile.exists()) {
                needShowFile.delete();
            }
        } catch (Exception exc) {
            AdCoreLog.e("SplashHighSpeedFileUtils", "putIsSplashClose error.", exc);
        }
    }
}

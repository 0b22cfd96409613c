/*
 * Runnable that reflects SharedCreativeUtil.useX5 as whether a UXWV file exists in the
 * SharedCreativeUtil.sampleRate folder under the internal files directory. The flag is read at run
 * time, and I/O errors are only logged.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;

final class UseX5FlagTask implements Runnable {

    final Context context;

    UseX5FlagTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String folder =
                this.context
                        .getFilesDir()
                        .getPath()
                        + File.separator
                        + SharedCreativeUtil.sampleRate
                        + File.separator;
        String savePath = folder + "UXWV";

        try {
            File folderFile = new File(folder);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }

            File useX5File = new File(savePath);
            // File present means true, the reverse of the USF convention. Creation and deletion
            // happen only when the state differs from the flag.
            if (SharedCreativeUtil.useX5) {
                if (!useX5File.exists()) {
                    useX5File.createNewFile();
                }
            } else if (useX5File.exists()) {
                useX5File.delete();
            }
        } catch (Exception exc) {
            AdCoreLog.e("SplashHighSpeedFileUtils", "putUseX5 error.", exc);
        }
    }
}

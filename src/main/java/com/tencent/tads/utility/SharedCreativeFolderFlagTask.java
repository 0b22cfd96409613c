/*
 * Runnable that mirrors SharedCreativeUtil.useSharedCreativeFolder as the presence of a USF file.
 * The file sits in a folder named by SharedCreativeUtil.sampleRate under the internal files
 * directory. The file exists exactly when the flag is false, and any I/O error is logged.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;

final class SharedCreativeFolderFlagTask implements Runnable {

    final Context context;

    SharedCreativeFolderFlagTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String folder =
                this.context.getFilesDir().getPath()
                        + File.separator
                        + SharedCreativeUtil.sampleRate
                        + File.separator;
        String savePath = folder + "USF";

        try {
            File folderFile = new File(folder);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }

            File useFile = new File(savePath);
            // Polarity is inverted here: a false flag creates the file and a true flag removes it,
            // with no change when the state already matches.
            if (!SharedCreativeUtil.useSharedCreativeFolder) {
                if (!useFile.exists()) {
                    useFile.createNewFile();
                }
            } else if (useFile.exists()) {
                useFile.delete();
            }
        } catch (Exception exc) {
            AdCoreLog.e(
                    "SplashHighSpeedFileUtils", "putUseSharedCreativeFolder error.", exc);
        }
    }
}

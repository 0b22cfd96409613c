/*
 * Runnable that reflects SharedCreativeUtil.useSurfaceVideoView as whether a USVV file exists in
 * the SharedCreativeUtil.sampleRate folder under the internal files directory. The flag is read
 * when the task runs, not when it is built.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;

final class UseSurfaceVideoViewFlagTask implements Runnable {

    final Context context;

    UseSurfaceVideoViewFlagTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String folder =
                this.context.getFilesDir().getPath() + File.separator + SharedCreativeUtil.sampleRate + File.separator;
        String savePath = folder + "USVV";

        try {
            File folderFile = new File(folder);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }

            File useSurfaceVideoViewFile = new File(savePath);
            // File present means true. It is created or deleted only when its state differs from
            // the flag, so repeated runs leave it unchanged.
            if (SharedCreativeUtil.useSurfaceVideoView) {
                if (!useSurfaceVideoViewFile.exists()) {
                    useSurfaceVideoViewFile.createNewFile();
                }
            } else if (useSurfaceVideoViewFile.exists()) {
                useSurfaceVideoViewFile.delete();
            }
        } catch (Exception exc) {
            AdCoreLog.e("SplashHighSpeedFileUtils", "putUseSurfaceVideoView error.", exc);
        }
    }
}

package com.tencent.qqlive.tvkplayer.thirdparties;

import android.content.Context;

import java.io.File;

/**
 * Where the player keeps its files: in a folder of the app's cache.
 */
public class FileSystem {
    /** The file of that name in the folder; null without a context. */
    public static File getProperFile(Context context, String folder, String name) {
        return context == null ? null : new File(new File(context.getCacheDir(), folder), name);
    }
}

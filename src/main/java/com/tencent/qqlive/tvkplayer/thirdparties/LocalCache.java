package com.tencent.qqlive.tvkplayer.thirdparties;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.tools.utils.DisplayUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Texts kept on disk by key, in the cache folder "tvk_cache", one file a key.
 */
public class LocalCache {
    private final File dir;

    private LocalCache(File dir) {
        this.dir = dir;
    }

    public static LocalCache get(Context context) {
        File dir = FileSystem.getProperFile(context, "tvk_cache", "");
        return dir == null || !(dir.isDirectory() || dir.mkdirs()) ? null : new LocalCache(dir);
    }

    /** The text kept under the key, null when there is none. */
    public String getAsString(String key) {
        File file = new File(dir, DisplayUtils.hash(key));
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public void put(String key, String value) {
        if (value == null) {
            return;
        }
        try {
            Files.write(new File(dir, DisplayUtils.hash(key)).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // a text that can't be kept is fetched again next time
        }
    }
}

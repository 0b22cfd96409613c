// Stand-in for the AdCore SDK's I/O helpers (outside code, not served).
package com.tencent.adcore.utility;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do: the stream is finished with
        }
    }

    /** The body of a URL as a stream, or null when it cannot be opened. */
    public static InputStream getInputStream(String url) {
        try {
            return new URL(url).openStream();
        } catch (IOException e) {
            AdCoreLog.w("IoUtils", "open failed: " + url + ", " + e);
            return null;
        }
    }

    public static void disconnectQuietly(java.net.HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}

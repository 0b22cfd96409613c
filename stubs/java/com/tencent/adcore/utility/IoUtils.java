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

    public static String readString(InputStream in) throws IOException {
        try (InputStream stream = in) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    public static void disconnectQuietly(java.net.HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}

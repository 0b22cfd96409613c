// Stand-in for the AdCore SDK's I/O helpers (outside code, not served).
package com.tencent.adcore.utility;

import java.io.Closeable;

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
}

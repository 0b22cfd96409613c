package com.tencent.qqlive.tvkplayer.thirdparties.httpclient;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Receives a response as it streams in: headers first, then the body in pieces, then the end.
 */
public interface ResponseWriter {
    void writeHeaders(Map<String, List<String>> headerFields) throws IOException;

    void writeBody(byte[] buffer, int length) throws IOException;

    void onWriteBodyEnd() throws IOException;
}

package com.tencent.qqlive.tvkplayer.thirdparties.httpclient;

import java.io.IOException;

/**
 * Sends one request and streams its response to a writer.
 */
public interface HttpDataSource {

    interface Factory {
        HttpDataSource createDataSource();
    }

    /**
     * The server answered with a status outside 2xx.
     */
    class InvalidResponseCodeException extends IOException {
        public final int responseCode;
        public final String responseMessage;

        public InvalidResponseCodeException(int responseCode, String responseMessage) {
            super("Response code: " + responseCode);
            this.responseCode = responseCode;
            this.responseMessage = responseMessage;
        }
    }

    void execute(Request request, ResponseWriter writer) throws IOException;
}

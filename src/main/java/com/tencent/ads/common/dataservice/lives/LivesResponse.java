/*
 * Holds one lview outcome as LivesRequestHandler receives it. A transport or parse failure carries
 * only an error. A server-side error carries the parsed info and converted result as well as the
 * error. Success leaves error null.
 */
package com.tencent.ads.common.dataservice.lives;

import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.view.ErrorCode;

/** The answer to a lives request: the parsed video info, its converted form, or the error. */
public class LivesResponse {
    private final VideoInfo result;
    /**
     * Whatever the request's converter returned; null when the request had no converter.
     */
    private final Object convertedResponse;
    private final ErrorCode error;
    private final String requestId;

    public LivesResponse(VideoInfo result, Object convertedResponse, ErrorCode error, String requestId) {
        this.result = result;
        this.convertedResponse = convertedResponse;
        this.error = error;
        this.requestId = requestId;
    }

    public VideoInfo result() {
        return result;
    }

    public Object getConvertedResponse() {
        return convertedResponse;
    }

    public ErrorCode getError() {
        return error;
    }

    public String getRequestId() {
        return requestId;
    }
}

/*
 * Builds the GET URL for a push-message poll from the base URL, the poll path, fixed category and
 * device type, the device id and an ack sequence.
 */
package com.tencent.smartscreen.video.login;

import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.utils.ApiPaths;

public class PushMsgPollRequest extends StringRequest {
    private final long ackSeq;
    private final String devId;

    PushMsgPollRequest(long ackSeq, String devId) {
        this.ackSeq = ackSeq;
        this.devId = devId;
    }

    @Override
    public String getRequestName() {
        return "PushMsgPollRequest";
    }

    @Override
    public String getUrl() {

        StringBuilder builder = new StringBuilder();
        builder.append(HttpUrlHelper.getBaseUrl()).append(ApiPaths.getPushMsgPollUrl())
                .append(("category=tv_web&dev_type=tv"))
                .append("&dev_id=").append(devId);
        // 序号非负时加一
        long finalSeq = ackSeq >= 0 ? ackSeq + 1 : ackSeq;
        // A non-negative ackSeq is sent plus one, so 5 becomes 6; a negative one such as -1 is
        // sent unchanged.
        builder.append("&ack_seq=").append(finalSeq);
        return builder.toString();
    }
}

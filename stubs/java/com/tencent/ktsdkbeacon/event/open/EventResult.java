/* Stand-in for the Beacon analytics SDK (com.tencent.ktsdkbeacon), which reports to its own servers that can't be had: events are checked and written to the log. */
package com.tencent.ktsdkbeacon.event.open;

public class EventResult {
    public final String eventID;
    public final int errorCode;
    public final String errMsg;

    EventResult(String eventID, int errorCode, String errMsg) {
        this.eventID = eventID;
        this.errorCode = errorCode;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }
}

/* Stand-in for the Beacon analytics SDK (com.tencent.ktsdkbeacon), which reports to its own servers that can't be had: events are checked and written to the log. */
package com.tencent.ktsdkbeacon.event.open;

public class BeaconInitException extends Exception {
    public BeaconInitException(String message) {
        super(message);
    }
}

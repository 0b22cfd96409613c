/* Stand-in for the Beacon analytics SDK's QIMEI listener (the SDK and its server can't be had). */
package com.tencent.beacon.qimei;

public interface IAsyncQimeiListener {
    void onQimeiDispatch(String qimei);
}

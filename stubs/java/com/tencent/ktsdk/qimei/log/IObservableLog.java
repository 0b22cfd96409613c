/* Stand-in for the Qimei device-identity SDK (a vendor SDK no registry serves): called members only. */
package com.tencent.ktsdk.qimei.log;

public interface IObservableLog {
    void onLog(String message);
}

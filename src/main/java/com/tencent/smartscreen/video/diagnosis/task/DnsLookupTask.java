/*
 * Resolves each configured host name through the system resolver and logs the resulting address,
 * or the exception when resolution fails.
 */
package com.tencent.smartscreen.video.diagnosis.task;

import com.tencent.qqlivetv.base.log.KTLog;

import java.net.InetAddress;

public class DnsLookupTask implements DiagnosisTask {

    private static final String TAG = "Diagnosis[DNSTask]";

    private final String[] hosts;

    public DnsLookupTask(String[] hosts) {
        this.hosts = hosts;
    }

    @Override
    public void execute() {
        for (String host : hosts) {
            // Catching per host keeps one failed lookup from stopping the rest of the list.
            try {
                InetAddress address = InetAddress.getByName(host);
                KTLog.i(TAG, String.format("success : %s -> %s", host, address.getHostAddress()));
            } catch (Exception e) {
                KTLog.e(TAG, String.format("failed : %s -> %s", host, e.toString()));
            }
        }
    }
}

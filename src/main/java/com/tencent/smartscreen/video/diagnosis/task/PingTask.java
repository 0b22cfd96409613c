/*
 * Runs the shell ping command against each host, once per configured packet size, and logs each
 * command result.
 */
package com.tencent.smartscreen.video.diagnosis.task;

import android.annotation.SuppressLint;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.utils.ShellUtil;

public class PingTask implements DiagnosisTask {

    private static final String TAG = "Diagnosis[PingTask]";

    private final String[] hosts;
    private final int count, timeoutSeconds;
    private final int[] packetSizes;

    public PingTask(String[] hosts, int count, int timeoutSeconds, int[] packetSizes) {
        this.hosts = hosts;
        this.count = count;
        this.timeoutSeconds = timeoutSeconds;
        this.packetSizes = packetSizes;
    }

    @SuppressLint("DefaultLocale")
    private ShellUtil.CmdResult runPing(String host, int packetSize) {
        final String script;
        // Packet sizes count the whole IP packet, so the 28 header bytes are subtracted for ping's
        // -s payload: 1500 becomes -s 1472. Sizes of 28 or less fall back to ping's default
        // payload.
        if (packetSize > 28) {  // 8bytes ICMP + 20byte IP
            script = String.format("ping -c %d -w %d -s %d %s", count, timeoutSeconds, packetSize - 28, host);
        } else {
            script = String.format("ping -c %d -w %d %s", count, timeoutSeconds, host);
        }
        return ShellUtil.execCmd(script, true);
    }

    @Override
    public void execute() {
        for (String host : hosts) {
            // A null size array means one ping per host with the default payload, signalled by -1.
            if (packetSizes == null) {
                KTLog.i(TAG, String.format("host = %s : %s", host, runPing(host, -1)));
            } else {
                for (int packetSize : packetSizes) {
                    KTLog.i(TAG, String.format("host = %s : %s", host, runPing(host, packetSize)));
                }
            }
        }
    }
}

// Stand-in for AdCore's base reporter (outside code, not served): the scheduler its reporters run on
// and the send of a report event (POST of its body), tried up to getReportFrequency() times.
package com.tencent.adcore.report;

import com.tencent.adcore.network.ConnectionFactory;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.adcore.utility.WorkThreadManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ScheduledExecutorService;

public abstract class BaseReporter {
    private static final String TAG = "BaseReporter";

    protected ScheduledExecutorService scheduledExecutor = WorkThreadManager.getInstance().getScheduledExecutor();

    protected void prepare() {
        if (scheduledExecutor.isShutdown()) {
            scheduledExecutor = WorkThreadManager.getInstance().getScheduledExecutor();
        }
    }

    public abstract void reportIfEnabled();

    protected abstract int getReportFrequency();

    protected void sendReport(ReportEvent event) {
        for (int attempt = 0; attempt < Math.max(1, getReportFrequency()); attempt++) {
            HttpURLConnection connection = null;
            try {
                connection = ConnectionFactory.openConnection(event.url);
                if (event.postBody != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(event.postBody.getBytes(StandardCharsets.UTF_8));
                    }
                }
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return;
                }
            } catch (Exception e) {
                AdCoreLog.w(TAG, "send " + event.url + " failed: " + e);
            } finally {
                IoUtils.disconnectQuietly(connection);
            }
        }
    }
}

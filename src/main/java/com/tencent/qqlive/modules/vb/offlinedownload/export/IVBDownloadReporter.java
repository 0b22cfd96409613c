/*
 * Receives report events as key-value maps, installed through DownloadReporter.setReporter during
 * module init.
 */
package com.tencent.qqlive.modules.vb.offlinedownload.export;

import java.util.Map;

public interface IVBDownloadReporter {

    void reportEvent(Map<String, Object> params);

}

/*
 * Receives log events from the download proxy through ITVKDownloadCallback and forwards them to
 * OfflineLog, choosing the OfflineLog level from the numeric level it is given.
 */
package com.tencent.qqlive.modules.vb.offlinedownload;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadCallback;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBOfflineDownloadConfig;

public class DownloadProxyLogger implements ITVKDownloadCallback {

    private final IVBOfflineDownloadConfig config; //NOSONAR 不使用

    public DownloadProxyLogger(IVBOfflineDownloadConfig config) {
        this.config = config;
    }

    @Override
    public void reportEvent(String source, int line, int level, String tag, String message) {
        String format = String.format("%s:%d]%s", source, line, message);
        // Two level schemes are accepted. Levels 10, 20, 40 and 50 map to error, warn, info and
        // debug, while 2 or 60, 3, 4, 5 and 6 map to verbose, debug, info, warn and error. Any
        // other level is dropped without logging.
        if (level == 10) {
            OfflineLog.error(tag, format);
        } else if (level == 20) {
            OfflineLog.warn(tag, format);
        } else if (level != 40) {
            if (level == 50) {
                OfflineLog.debug(tag, format);
            } else {
                switch (level) {
                    case 2:
                    case 60:
                        OfflineLog.verbose(tag, format);
                        return;
                    case 3:
                        OfflineLog.debug(tag, format);
                        return;
                    case 4:
                        OfflineLog.info(tag, format);
                        return;
                    case 5:
                        OfflineLog.warn(tag, format);
                        return;
                    case 6:
                        OfflineLog.error(tag, format);
                }
            }
        } else {
            OfflineLog.info(tag, format);
        }
    }
}

/*
 * Supplies the feedback CGI address, with account and device identifiers as query parameters, and
 * on release uploads the log files in the background.
 */
package com.tencent.smartscreen.video.feedback;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.log.upload.logmanage.LogUploadManager;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.account.AccountConfig;
import com.tencent.smartscreen.video.api.FeedbackService;
import com.tencent.smartscreen.video.utils.VSConst;

public class FeedbackReporter implements FeedbackService {
    @Override
    public String getName() {
        // Values are joined into the query string exactly as returned, so a null getter result
        // appears as the text "null".
        return HttpUrlHelper.getHttpsPrefix() + HttpUrlHelper.getTvDomain() + VSConst.FEEDBACK_CGI + "openid=" +
                AccountConfig.getOpenId() +
                "&access_token=" +
                AccountConfig.getAccessToken() +
                "&appid=" +
                "YOUR_APP_ID" +
                "&guid=" +
                AppConfig.getTvGuid() +
                "&qua=" +
                AppConfig.getPlayerSign() +
                "&kt_login=" +
                AccountConfig.getKtLogin() +
                "&vuserid=" +
                AccountConfig.getVuserId();
    }

    @Override
    public void release() {
        // The upload runs on the IO thread pool, so release returns without waiting for it.
        ThreadPools.executeIo(() -> LogUploadManager.getInstance().upload(AppContext.getContext()));
    }
}

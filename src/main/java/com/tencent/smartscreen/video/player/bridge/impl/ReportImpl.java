/*
 * Carries the player's reports into the app. VV events and invalid-VInfo errors go to
 * StatReporter2. TVK common logs go to the log uploader. Network diagnosis requests start a
 * diagnosis run over the given domains. The report string is built from the user parameters. Start
 * and stop player reports are received but do nothing.
 */
package com.tencent.smartscreen.video.player.bridge.impl;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.base.dependence.IReport;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.stat.StatReporter2;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.diagnosis.NetworkDiagnosisTools;
import com.tencent.smartscreen.video.player.utils.PlayerLogAutoUploader;
import com.tencent.smartscreen.video.report.KTReportHelper;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public class ReportImpl implements IReport {
    @Override
    public void reportDtVVEvent(String eventName, Map<String, String> params, Map<String, String> kvs) {
        // A null first argument is passed together with the player's event name, params and kvs.
        StatReporter2.reportEventInternal(null, eventName, params, kvs);
    }

    /**
     * Both this report and the stop report are empty, so the open and seek times are discarded.
     */
    @Override
    public void reportStartPlayer(KTPlayerVideoInfo videoInfo, long openTime) {

    }

    @Override
    public void reportStopPlayer(KTPlayerVideoInfo videoInfo, long openTime, long seekTime) {

    }

    @Override
    public void reportTvkCommonLog(Map<String, String> params) {
        PlayerLogAutoUploader.uploadLogs(params);
    }

    @Override
    public void reportTvkInvalidVInfoRequest(int errCode, String errMsg) {
        // The error is reported under the "PlayerSDK" module with the player's code and message.
        StatReporter2.reportSmartScreenError(AppContext.getContext(), 4, "PlayerSDK", errCode, 1, errMsg);
    }

    @Override
    public void reportLogWithNetworkDiagnosis(String[] broadDomains) {
        KTLog.i("ReportImpl", "reportWithTvkNetworkDiagnosis : host = " + Arrays.toString(broadDomains));
        // A new diagnosis run is started for each call. The domain array is passed as it is.
        new NetworkDiagnosisTools(broadDomains).start();
    }

    /**
     * pageName is not used. The user params map is serialised as one JSON object, for example
     * {"k":"v"}.
     */
    @Override
    public String buildPlayerReportString(String pageName) {
        Map<String, String> params = KTReportHelper.buildUserParams();

        return new JSONObject(params).toString();
    }
}

/*
 * Reporting hooks the host implements for player start and stop, TVK common logs,
 * network-diagnosis log uploads, DT VV events and invalid TVK VInfo requests.
 * buildPlayerReportString accepts a null source and may return null.
 */
package com.tencent.ktsdk.ktplayerkit.base.dependence;

import androidx.annotation.Nullable;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;

import java.util.Map;

public interface IReport extends IBaseDependence {

    void reportLogWithNetworkDiagnosis(String[] params);

    void reportTvkCommonLog(Map<String, String> logMap);

    void reportStartPlayer(KTPlayerVideoInfo info, long lastUrlCheckTime);

    void reportStopPlayer(KTPlayerVideoInfo info, long position, long startPlayTime);

    @Nullable
    String buildPlayerReportString(@Nullable String source);

    void reportDtVVEvent(String type, Map<String, String> data, Map<String, String> reportInfo);

    void reportTvkInvalidVInfoRequest(int vid, String defn);
}

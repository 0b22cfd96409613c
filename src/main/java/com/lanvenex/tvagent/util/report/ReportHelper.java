/*
 * Builds the map sent with a report: ReportPayload fills identity and device fields from the two
 * shared default providers, then caller values are layered on top. Later puts overwrite earlier
 * ones, so vkey entries replace built fields with the same key, and dt_pgid and udf_kv replace any
 * vkey entries with those names.
 */
package com.lanvenex.tvagent.util.report;

import com.lanvenex.aiagent.base.utils.JsonUtils;

import java.util.Map;

/**
 * 上报信息提供者
 */
public class ReportHelper {

    // 信息提供者
    private static final IdentityProvider defaultIdentity = new DefaultIdentityProvider();
    // 环境信息提供者
    private static final ReportInfo defaultInfo = new DefaultReportInfo();


    /**
     * 为上报构建参数
     */
    public static Map<String,String> buildReport(Map<String,String> params,Map<String,String> vkey) {
        //设备信息，身份信息
        Map<String, String> map = new ReportPayload.ReportPayloadBuilder()
                .setIdentityProvider(defaultIdentity)
                .setInfoProvider(defaultInfo)
                .build();
        //额外信息
        if (vkey!=null && vkey.size()>0){
            // Applied after build, so a caller key such as "model" replaces the built value.
            map.putAll(vkey);
        }
        //页面信息，页面参数
        if (params!=null && params.containsKey("pgid")){
            map.put("dt_pgid",params.get("pgid"));
        }
        // The whole params map, pgid included, is stored as one JSON string under udf_kv.
        String str = JsonUtils.mapToJsonString(params);
        map.put("udf_kv",str);
        return map;
    }


}

/*
 * Builds the query URL for a GET or CHECK device-id call and parses the server's JSON reply into a
 * TvDevIdResponse. buildUrl gathers network addresses, hardware figures, the current CommDevId and
 * app id from TvDevIdManager, and both QIMEI values, appending them as fixed-order query
 * parameters after a host from ServerUrls and a path prefix from ApiPaths. parseResponse is static
 * and catches JSON errors, so callers always get a response object back.
 */
package com.tencent.qqlivetv.base.tvid.tvdevid;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.tvid.tvqimei.QimeiManager;
import com.tencent.qqlivetv.base.tvid.utils.AppContext;
import com.tencent.qqlivetv.base.tvid.utils.ServerUrls;
import com.tencent.qqlivetv.base.tvid.utils.TvLog;
import com.tencent.qqlivetv.base.utils.ApiPaths;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTvDevIdRequest {
    /**
     * Evaluated once when the class loads, whereas the host part is looked up again on every
     * buildUrl call.
     */
    private static final String urlPrefix = ApiPaths.getTvDevIdCgi();
    /**
     * Chooses the path segment: get_tv_devid for GET and check_tv_devid for CHECK.
     */
    enum RequestType {
        GET,
        CHECK
    }
    private RequestType requestType;
    GetTvDevIdRequest(RequestType requestType) {
    	this.requestType = requestType;
    }

    public RequestType getRequestType() {
        return requestType;
    }
    
    private static String buildUrlPrefix() {
		return ServerUrls.getHostUrl() + urlPrefix;
	}
    
    /**
     * Layout is prefix, path, ?, then android_id, sn, comm_devid, comm_devid_seq, the three MAC
     * fields, sd_exist, tv_skey, client_ip, cpu_num, total_memory, format=json, version=2, the QUA
     * query text, app_devid and the two QIMEI values, joined by &.
     */
    protected String buildUrl() {
    	Context context = AppContext.getAppContext();
        String wifiMac = TvDevIdUtils.getWifiMacAddress(context);
        String mac = TvDevIdUtils.getDeviceMacAddr();
        String routerMac = TvDevIdUtils.getRouterMacAddress(context);
        int cpuNum = TvDevIdUtils.getCpuCoreCount();
        int totalMemory = TvDevIdUtils.getTotalMemoryKb();
        // Its two fields are appended without a null check, so TvDevIdManager must return a record
        // here.
        CommDevId commDevId = TvDevIdManager.getInstance().getCommDevId();
        String clientIp = TvDevIdUtils.getLocalIpAddress();
        // A null client IP would append the text "null", so empty and null both become "".
        if (TextUtils.isEmpty(clientIp)) {
            clientIp = "";
        }
        StringBuilder urlBuilder = new StringBuilder(buildUrlPrefix());
        // If requestType is neither value, no path segment or ? is added and android_id follows
        // the prefix directly.
        if (this.requestType == RequestType.GET) {
            urlBuilder.append("get_tv_devid");
            urlBuilder.append("?");
        } else if (this.requestType == RequestType.CHECK) {
            urlBuilder.append("check_tv_devid");
            urlBuilder.append("?");
        }
        urlBuilder.append("android_id=");
        urlBuilder.append(TvDevIdUtils.getAndroidId(context));
        urlBuilder.append("&");
        urlBuilder.append("sn=");
        urlBuilder.append(TvDevIdUtils.getEncodedHardwareId());
        urlBuilder.append("&");
        urlBuilder.append("comm_devid").append("=").append(commDevId.commDevid);
        urlBuilder.append("&");
        urlBuilder.append("comm_devid_seq").append("=").append(commDevId.commDevIdSeq);
        urlBuilder.append("&");
        urlBuilder.append("mac_address=");
        urlBuilder.append(wifiMac);
        urlBuilder.append("&");
        urlBuilder.append("mac_wire=");
        urlBuilder.append(mac);
        urlBuilder.append("&");
        urlBuilder.append("mac_router=");
        urlBuilder.append(routerMac);
        urlBuilder.append("&");
        urlBuilder.append("sd_exist=");
        // Sent as 1 or 0 rather than as a boolean word.
        urlBuilder.append(TvDevIdUtils.isExternalStorageReady() ? 1 : 0);
        urlBuilder.append("&");
        urlBuilder.append("tv_skey=");
        urlBuilder.append(TvDevIdUtils.getTicketToken());
        urlBuilder.append("&");
        urlBuilder.append("client_ip=");
        urlBuilder.append(clientIp);
        urlBuilder.append("&");
        urlBuilder.append("cpu_num=");
        urlBuilder.append(cpuNum);
        urlBuilder.append("&");
        urlBuilder.append("total_memory=");
        urlBuilder.append(totalMemory);
        urlBuilder.append("&");
        urlBuilder.append("format=");
        urlBuilder.append("json");
        urlBuilder.append("&");
        urlBuilder.append("version=");
        urlBuilder.append("2");
        urlBuilder.append("&");
        urlBuilder.append(TvDevIdUtils.getQuaQuery());
        urlBuilder.append("&");
        urlBuilder.append("app_devid").append("=").append(TvDevIdManager.getInstance().getDevId());
        urlBuilder.append("&");
        urlBuilder.append("tv_qimei").append("=").append(QimeiManager.getQimei16());
        urlBuilder.append("&");
        urlBuilder.append("qimei36").append("=").append(QimeiManager.getQimei36());
        
        TvLog.debug("GetTvDevIdRequest", "make GetTvDevIdRequest:" + urlBuilder);
        
        return urlBuilder.toString();
    }
    
    /**
     * Empty text returns the defaults with returnCode -1; a parsed object without a ret key sets
     * returnCode to 0 because optInt falls back to 0, and missing strings become empty. Example:
     * {ret:0, app_devid:a1} gives returnCode 0, appDevId a1, all other strings empty and both ints
     * 0.
     */
    public static TvDevIdResponse parseResponse(String responseText) {
        TvLog.info("GetTvDevIdRequest", "parse TvDevIdResp:" + responseText);
    	TvDevIdResponse result = new TvDevIdResponse();
    	if (TextUtils.isEmpty(responseText)) {
    		return result;
    	}
    	try {
            JSONObject value = new JSONObject(responseText);
            result.returnCode = value.optInt("ret");
            result.errMsg = value.optString("err_msg");
            result.appDevId = value.optString("app_devid");
            result.commDevId = value.optString("comm_devid");
            result.commDevIdSeq = value.optString("comm_devid_seq");
            result.updateFlag = value.optInt("update_flag");
            result.heartIntervalSec = value.optInt("heart_interval_sec");
        } catch (JSONException e) {
            TvLog.error("GetTvDevIdRequest", "parse devid failed with exception:" + e.getMessage());
        }
    	return result;
    }
}

/*
 * Builds the URL for the wsid batch endpoint from the base URL, the API path, the batch size and
 * this device's guid.
 */
package com.tencent.smartscreen.video.wsid;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.utils.ApiPaths;

public class WsidRequest extends StringRequest {
    private int batchSize;

    WsidRequest(int batchSize) {
        this.batchSize = batchSize;
    }

    @Override
    public String getUrl() {
        // A zero or negative size falls back to 10, and the field itself is overwritten, so later
        // calls also use 10.
        if (batchSize <= 0) {
            batchSize = 10;
        }
        String baseUrl = HttpUrlHelper.getBaseUrl();

        String apiPath = ApiPaths.getGenerateWsidUrl();

        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append(apiPath);
        // No separator is added before batch_size=, so any '?' has to come from the API path
        // itself.
        sb.append("batch_size=");
        sb.append(batchSize);
        sb.append("&guid=");
        sb.append(AppConfig.getTvGuid());

        return sb.toString();
    }

    @Override
    public String getRequestName() {
        return "WSIDRequest";
    }
}

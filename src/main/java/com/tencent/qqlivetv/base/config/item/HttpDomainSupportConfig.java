/*
 * Two host-domain strings, tv and ott, mapped by Gson from the smartscreenvideo_domain config key
 * and fetched through loadConfigDefault; either stays null when its key is absent.
 */
package com.tencent.qqlivetv.base.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.ConfigDataSource;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;

@ConfigItem2(key = "smartscreenvideo_domain")
@Keep
public class HttpDomainSupportConfig {

    @SerializedName("http_host_type_domain_tv")
    public String httpHostTypeDomainTv;

    @SerializedName("http_host_type_domain_ott")
    public String httpHostTypeDomainOtt;


    public static HttpDomainSupportConfig getData() {
        return ConfigDataSource.loadConfigDefault(HttpDomainSupportConfig.class);
    }
}

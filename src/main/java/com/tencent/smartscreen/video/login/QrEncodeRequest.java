/*
 * Builds a nested URL. The inner URL is a login address carrying the guid, TV id, app version,
 * device info and many fixed or empty parameters. The outer URL asks the QR encode endpoint to
 * encode that whole inner URL. loginPath and guid come from the constructor; every other value is
 * read from AppConfig, HttpUrlHelper and remote config each time getUrl runs.
 */
package com.tencent.smartscreen.video.login;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.ByteRequest;
import com.tencent.qqlivetv.base.utils.ApiPaths;
import com.tencent.smartscreen.video.config.item.WebCfgKTLoginSupport;

public class QrEncodeRequest extends ByteRequest {

    private final String loginPath;
    private final String guid;

    public QrEncodeRequest(String loginPath, String guid) {
        this.loginPath = loginPath;
        this.guid = guid;
    }

    @Override
    public String getRequestName() {
        return "QREncodeRequest";
    }

    @Override
    public String getUrl() {
        StringBuilder builder = new StringBuilder();
        // loginPath is appended as is and followed directly by code=, so it must end ready for
        // query parameters; ftime is the current time in milliseconds, so each call yields a
        // different URL.
        builder.append(HttpUrlHelper.getBaseUrl()).append(loginPath)
                .append("code=").append("KT_WEB_LOGIN_ALL")
                .append("&msgtype=").append("3")
                .append("&logintype=").append("1")
                .append("&protocol=").append("https")
                .append("&rootdomain=").append(HttpUrlHelper.getTvDomain())
                .append("&guid=").append(guid)
                .append("&tvid=").append(AppConfig.getTvGuid())
                .append("&appver=").append(AppConfig.getVersionName())
                .append("&bid=").append("41002")
                .append("&from=").append(150)
                .append("&appid=").append("YOUR_APP_ID")
                .append("&ftime=").append(System.currentTimeMillis());
        String model = AppConfig.getPt();
        String firmwareVersion = AppConfig.getPr();
        String conch = AppConfig.getOemId();
        String tvkPlatform = AppConfig.getVersionName();
        String appType = AppConfig.getPlayPlatformId();
        String archType = AppConfig.getAppType();
        // The keys follow the getters, not the local names: TVKPlatform takes getPlayPlatformId
        // and APPTYPE takes getAppType. The &-joined string is URL-encoded once and sent as the
        // single qua_info value, so its inner & do not split the outer query.
        StringBuilder quaTmp = new StringBuilder();
        quaTmp.append("PT=").append(model).append("&")
                .append("PR=").append(firmwareVersion).append("&")
                .append("CHID=").append(conch).append("&")
                .append("VN=").append(tvkPlatform).append("&")
                .append("TVKPlatform=").append(appType).append("&")
                .append("APPTYPE=").append(archType);
        String quaInfo = quaTmp.toString();
        builder.append("&qua_info=").append(HttpUrlHelper.encodeUrl(quaInfo));

        String kt_login_support = WebCfgKTLoginSupport.getData();
        // A null or empty remote value falls back to "qq,wx".
        if (TextUtils.isEmpty(kt_login_support)) {
            kt_login_support = "qq,wx";
        }
        // These values are appended without encoding, unlike qua_info.
        builder.append("&kt_login_support=").append(kt_login_support)
                .append("&source1=").append("")
                .append("&source2=").append("")
                .append("&ptag=").append("")
                .append("&ab_ext_str=").append("")
                .append("&dev_level=").append("")
                .append("&cid=").append("")
                .append("&defright=").append("")
                .append("&is_nba=").append("")
                .append("&kt_boss_channel=").append("tx")
                .append("&last_kt_login=").append("")
                .append("&last_kt_nick_name=").append("")
                .append("&last_appid=").append("")
                .append("&last_openid=").append("")
                .append("&last_access_token=").append("")
                .append("&last_vuserid=").append("")
                .append("&last_vusession=").append("")
                .append("&last_svip_end_time=").append("")
                .append("&last_snba_end_time=").append("")
                .append("&last_nba_end_time=").append("");

        // The finished inner URL is encoded once more and passed as url=, so qua_info ends up
        // encoded twice in the returned string.
        return HttpUrlHelper.getBaseUrl() + ApiPaths.getQrEncodeUrl() + "url="
                + HttpUrlHelper.encodeUrl(builder.toString());
    }
}

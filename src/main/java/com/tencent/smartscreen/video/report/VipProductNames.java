/*
 * Builds a '#'-separated string of the vipBid values of every VIP entry the account marks as
 * active, for use in reports.
 */
package com.tencent.smartscreen.video.report;

import android.text.TextUtils;

import com.tencent.smartscreen.video.account.AccountConfig;
import com.tencent.smartscreen.video.account.vip.VipInfo;

import java.util.List;

public class VipProductNames {
    // 拼接所有的产品线ID，用于上报
    public static String buildVipNames() {
        StringBuilder builder = new StringBuilder();
        List<VipInfo> vipInfos = AccountConfig.getVipInfoList();
        if (vipInfos != null && vipInfos.size() > 0) {
            for (VipInfo info : vipInfos) {
                if (info != null && info.isVip) { // 已购买
                    builder.append(info.vipBid);
                    builder.append("#");
                }
            }
        }
        // Drops the trailing '#', so bids 5 and 7 give "5#7". With no active entries, the result
        // is an empty string.
        if (!TextUtils.isEmpty(builder)) {
            return builder.substring(0, builder.length() - 1);
        }
        return builder.toString();
    }
}

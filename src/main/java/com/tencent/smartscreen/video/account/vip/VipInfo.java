/*
 * Holds one VIP entry as parsed from JSON by Gson, with dates, flags and two attached material
 * objects. VipInfoManager builds these from response DTOs, picks one as current, and persists both
 * the list and the current entry as JSON. toString produces that JSON, so the SerializedName keys
 * are also the stored format.
 */
package com.tencent.smartscreen.video.account.vip;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.utils.JsonUtils;

/**
 * 会员信息
 */
public class VipInfo {
    /**
     * 电视端co当前特权
     */
    @SerializedName("current_material")
    public VipCurrentMaterial currentMaterial;
    /**
     * NBA特权
     */
    @SerializedName("nba_material")
    public NbaMaterial nbaMaterial;
    /**
     * 是否VIP
     */
    @SerializedName("isVip")
    public boolean isVip;
    /**
     * 当前vip专辑id
     */
    @SerializedName("vip_bid")
    public int vipBid;
    /**
     * 专辑类型
     */
    @SerializedName("bidtype")
    public int bidType;
    /**
     * vip结束时间戳
     */
    @SerializedName("end")
    public long end;
    /**
     * vip开始时间戳
     */
    @SerializedName("start")
    public long start;
    /**
     * vip结束日期
     */
    @SerializedName("end_s")
    public String endS;
    /**
     * vip开始日期
     */
    @SerializedName("start_s")
    public String startS;
    /**
     * vip是否为黄金版
     */
    @SerializedName("isBasic")
    public boolean isBasic;
    /**
     * 是否已开通
     */
    @SerializedName("isOpended")
    public boolean isOpened;
    /**
     * 是否续费
     */
    @SerializedName("isRenewal")
    public boolean isRenewal;
    /**
     * 是否高亮专辑
     */
    @SerializedName("highlight")
    public boolean highlight;
    /**
     * 展示用的结束日期
     */
    @SerializedName("show_end_s")
    public String showEndS;
    /**
     * 更新月数
     */
    @SerializedName("update_month")
    public int updateMonth;

    /**
     * A null source leaves this object unchanged. Materials are copied by reference, so both
     * objects then share the same material instances, and a change to one shows in the other.
     */
    public void copyFrom(VipInfo vipInfo) {
        if (vipInfo == null) {
            return;
        }
        this.isVip = vipInfo.isVip;
        this.vipBid = vipInfo.vipBid;
        this.start = vipInfo.start;
        this.end = vipInfo.end;
        this.isOpened = vipInfo.isOpened;
        this.startS = vipInfo.startS;
        this.endS = vipInfo.endS;
        this.isBasic = vipInfo.isBasic;
        this.bidType = vipInfo.bidType;
        this.isRenewal = vipInfo.isRenewal;
        this.highlight = vipInfo.highlight;
        this.showEndS = vipInfo.showEndS;
        this.updateMonth = vipInfo.updateMonth;
        this.currentMaterial = vipInfo.currentMaterial;
        this.nbaMaterial = vipInfo.nbaMaterial;
    }

    @Override
    public String toString() {
        // VipInfoStore.getHvipInfo reads this output back through Gson. If a key is renamed,
        // entries already stored no longer map onto the field.
        return JsonUtils.getGson().toJson(this);
    }
}

/*
 * Stores one set of image address strings, one field per pixel size in its name plus hzPic and
 * vtPic, and picks a non-empty one by fixed fallback orders. Three pickers scan the wide sizes:
 * getHighBigPic tries the two largest and then defers to getHighHPic, which goes from the largest
 * width down, while getLowHPic goes from the smallest up. getPicNotEmpty tries portrait sizes
 * before wide ones, except that when AppConfig reports the legacy player it returns getLowHPic's
 * result instead. TextUtils.isEmpty is the test everywhere, so null and empty strings are both
 * skipped, and every picker returns null when nothing qualifies.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

import android.text.TextUtils;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;

public class Pic {
    /**
     * Each size field is null until set, which the pickers treat the same as an empty string.
     */
    private String pic116x162;
    private String pic120x67;
    private String pic130x182;
    private String pic140x80;
    private String pic160x90;
    private String pic161x225;
    private String pic175x100;
    private String pic175x245;
    private String pic1920x1080;
    private String pic220x308;
    private String pic226x127;
    private String pic260x364;
    private String pic332x187;
    private String pic350x490;
    private String pic408x230;
    private String pic450x630;
    private String pic498x280;
    private String pic556x312;
    private String pic75x105;
    private String pic770x1080;   //竖海报
    private String pic852x364;
    private String pic92x128;
    public String hzPic; //影片的宽海报
    public String vtPic; //影片的竖海报

    public String getPic116x162() {
        return pic116x162;
    }

    public void setPic116x162(String pic116x162) {
        this.pic116x162 = pic116x162;
    }

    public String getPic120x67() {
        return pic120x67;
    }

    public void setPic120x67(String pic120x67) {
        this.pic120x67 = pic120x67;
    }

    public String getPic130x182() {
        return pic130x182;
    }

    public void setPic130x182(String pic130x182) {
        this.pic130x182 = pic130x182;
    }

    public String getPic140x80() {
        return pic140x80;
    }

    public void setPic140x80(String pic140x80) {
        this.pic140x80 = pic140x80;
    }

    public String getPic160x90() {
        return pic160x90;
    }

    public void setPic160x90(String pic160x90) {
        this.pic160x90 = pic160x90;
    }

    public String getPic161x225() {
        return pic161x225;
    }

    public void setPic161x225(String pic161x225) {
        this.pic161x225 = pic161x225;
    }

    public String getPic175x100() {
        return pic175x100;
    }

    public void setPic175x100(String pic175x100) {
        this.pic175x100 = pic175x100;
    }

    public String getPic175x245() {
        return pic175x245;
    }

    public void setPic175x245(String pic175x245) {
        this.pic175x245 = pic175x245;
    }

    public String getPic1920x1080() {
        return pic1920x1080;
    }

    public void setPic1920x1080(String pic1920x1080) {
        this.pic1920x1080 = pic1920x1080;
    }

    public String getPic220x308() {
        return pic220x308;
    }

    public void setPic220x308(String pic220x308) {
        this.pic220x308 = pic220x308;
    }

    public String getPic226x127() {
        return pic226x127;
    }

    public void setPic226x127(String pic226x127) {
        this.pic226x127 = pic226x127;
    }

    public String getPic260x364() {
        return pic260x364;
    }

    public void setPic260x364(String pic260x364) {
        this.pic260x364 = pic260x364;
    }

    public String getPic332x187() {
        return pic332x187;
    }

    public void setPic332x187(String pic332x187) {
        this.pic332x187 = pic332x187;
    }

    public String getPic350x490() {
        return pic350x490;
    }

    public void setPic350x490(String pic350x490) {
        this.pic350x490 = pic350x490;
    }

    public String getPic408x230() {
        return pic408x230;
    }

    public void setPic408x230(String pic408x230) {
        this.pic408x230 = pic408x230;
    }

    public String getPic450x630() {
        return pic450x630;
    }

    public void setPic450x630(String pic450x630) {
        this.pic450x630 = pic450x630;
    }

    public String getPic556x312() {
        return pic556x312;
    }

    public void setPic556x312(String pic556x312) {
        this.pic556x312 = pic556x312;
    }

    public String getPic75x105() {
        return pic75x105;
    }

    public void setPic75x105(String pic75x105) {
        this.pic75x105 = pic75x105;
    }

    public String getPic770x1080() {
        return pic770x1080;
    }

    public void setPic770x1080(String pic770x1080) {
        this.pic770x1080 = pic770x1080;
    }

    public String getPic852x364() {
        return pic852x364;
    }

    public void setPic852x364(String pic852x364) {
        this.pic852x364 = pic852x364;
    }

    public String getPic92x128() {
        return pic92x128;
    }

    public void setPic92x128(String pic92x128) {
        this.pic92x128 = pic92x128;
    }

    public String getPic498x280() {
        return pic498x280;
    }

    public void setPic498x280(String pic498x280) {
        this.pic498x280 = pic498x280;
    }

    /**
     * Returns the first non-empty of eight sizes, portrait ones first (260x364, 350x490, 450x630,
     * 220x308, 175x245) and then wide ones (408x230, 556x312, 332x187); on the legacy player this
     * whole order is replaced by getLowHPic's.
     */
    public String getPicNotEmpty() {
        // The legacy check comes first, so on that player a set portrait size is ignored; for
        // example with only pic260x364 and pic556x312 set, the result is pic556x312 instead of
        // pic260x364.
        if (AppConfig.getInstance().isLegacyPlayer()) {
            return getLowHPic();
        }
        // Stays null if none of the eight fields has text, so callers must handle a null return.
        String picNotEmpty = null;
        if (!TextUtils.isEmpty(pic260x364)) {
            picNotEmpty = pic260x364;
        } else if (!TextUtils.isEmpty(pic350x490)) {
            picNotEmpty = pic350x490;
        } else if (!TextUtils.isEmpty(pic450x630)) {
            picNotEmpty = pic450x630;
        } else if (!TextUtils.isEmpty(pic220x308)) {
            picNotEmpty = pic220x308;
        } else if (!TextUtils.isEmpty(pic175x245)) {
            picNotEmpty = pic175x245;
        } else if (!TextUtils.isEmpty(pic408x230)) {
            picNotEmpty = pic408x230;
        } else if (!TextUtils.isEmpty(pic556x312)) {
            picNotEmpty = pic556x312;
        } else if (!TextUtils.isEmpty(pic332x187)) {
            picNotEmpty = pic332x187;
        }
        return picNotEmpty;
    }


    //获取852*364,而后1920*1080
    public String getHighBigPic() {
        // Example: pic852x364 empty and pic1920x1080 set gives pic1920x1080; with both empty the
        // result is whatever getHighHPic returns, including null.
        if (!TextUtils.isEmpty(pic852x364)) {
            return pic852x364;
        } else if (!TextUtils.isEmpty(pic1920x1080)) {
            return pic1920x1080;
        }
        return getHighHPic();
    }


    //获取556*312,498*280,408*230,332*187, 226*127,175*100
    public String getHighHPic() {
        // The scan starts at the largest width, so with pic556x312 and pic332x187 both set this
        // returns pic556x312; the result is null when none of the six has text.
        String picUrl = null;
        if (!TextUtils.isEmpty(pic556x312)) {
            picUrl = pic556x312;
        } else if (!TextUtils.isEmpty(pic498x280)) {
            picUrl = pic498x280;
        } else if (!TextUtils.isEmpty(pic408x230)) {
            picUrl = pic408x230;
        } else if (!TextUtils.isEmpty(pic332x187)) {
            picUrl = pic332x187;
        } else if (!TextUtils.isEmpty(pic226x127)) {
            picUrl = pic226x127;
        } else if (!TextUtils.isEmpty(pic175x100)) {
            picUrl = pic175x100;
        }
        return picUrl;
    }

    //获取332，408*230，498*280，556*312海报
    public String getLowHPic() {
        // Same candidates as getHighHPic minus its two smallest, scanned in the opposite order, so
        // the same pic556x312 and pic332x187 input returns pic332x187 here; the result is null
        // when all four are empty.
        String picUrl = null;
        if (!TextUtils.isEmpty(pic332x187)) {
            picUrl = pic332x187;
        } else if (!TextUtils.isEmpty(pic408x230)) {
            picUrl = pic408x230;
        } else if (!TextUtils.isEmpty(pic498x280)) {
            picUrl = pic498x280;
        } else if (!TextUtils.isEmpty(pic556x312)) {
            picUrl = pic556x312;
        }
        return picUrl;
    }

}

/*
 * An error report whose public fields are all final and set once by the constructor. toString
 * shows model, what, typeId and detailInfo but leaves out extraData and errorTips.
 */
package com.tencent.ktsdk.ktplayerkit.api.player.data;

/**
 * 播放错误信息: the TVK error model and code, its detail and the tips shown to the user.
 */
public class KTPlayerErrorInfo {
    public final int model;
    public final int what;
    public final int typeId;
    public final String detailInfo;
    public final Object extraData;
    public final PlayerErrorTips errorTips;

    public KTPlayerErrorInfo(int model, int what, int typeId, String detailInfo, Object extraData,
                             PlayerErrorTips errorTips) {
        this.model = model;
        this.what = what;
        this.typeId = typeId;
        this.detailInfo = detailInfo;
        this.extraData = extraData;
        this.errorTips = errorTips;
    }

    @Override
    public String toString() {
        // A null detailInfo is printed as "null".
        return "KTPlayerErrorInfo{model=" + model + ", what=" + what + ", typeId=" + typeId
                + ", detailInfo=" + detailInfo + "}";
    }

    /**
     * A title and subtitle pair kept together; either may be null, since the constructor checks
     * neither.
     */
    public static class PlayerErrorTips {
        public final String title;
        public final String subTitle;

        public PlayerErrorTips(String title, String subTitle) {
            this.title = title;
            this.subTitle = subTitle;
        }
    }
}

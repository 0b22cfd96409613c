/*
 * Describes the pre-play check for one video: its ids, whether it may play, how it is charged, a
 * result code and message, and the texts, link and image for a pay prompt. Two nested enums turn
 * raw ints into values: KTPlayStatus by ordinal and KTPayStatus by a separate code. Both fall back
 * when the int is unknown: KTPlayStatus to UN_PLAY_ABLE and KTPayStatus to null, so payStatus can
 * end up null.
 */
package com.tencent.smartscreen.video.api;

public class KTPreAuthResult {

    /**
     * 播放资源ID
     */
    public String vid;

    /**
     * 专辑ID
     */
    public String cid;

    /**
     * 产品ID
     */
    public String pid;

    public String productId;

    /**
     * 可播性配置 0表示不可播，1表示可播
     */
    public KTPlayStatus playStatus;

    /**
     * 产品付费状态
     */
    public KTPayStatus payStatus;

    /**
     * 错误码
     */
    public int resultCode;

    /**
     * 错误信息
     */
    public String message;

    /**
     * 提示框主标题
     */
    public String title;

    /**
     * 提示框副标题
     */
    public String subtitle;

    /**
     * 提示文字
     */
    public String tipsText;

    /**
     * 按钮文字
     */
    public String payText;

    /**
     * 跳转link
     */
    public String jumpUrl;

    /**
     * 图片url
     */
    public String imageUrl;

    /**
     * 可播性
     */
    public enum KTPlayStatus {
        /**
         * Ordinal order matters: UN_PLAY_ABLE is 0 and PLAY_ABLE is 1, matching the playStatus
         * note, and fromOrdinal depends on it.
         */
        UN_PLAY_ABLE,
        PLAY_ABLE;

        /**
         * Only 1 maps to PLAY_ABLE; 0, -1 or 7 all give UN_PLAY_ABLE, so this never returns null.
         */
        public static KTPlayStatus fromOrdinal(int ordinal) {
            if (PLAY_ABLE.ordinal() == ordinal) {
                return PLAY_ABLE;
            }
            return UN_PLAY_ABLE;
        }
    }

    /**
     * 收费状态
     */
    public enum KTPayStatus {
        /**
         * 会员用券(可以单片购买/用券支付观看)
         */
        VIP_TICKET(4, "会员用券(可以单片购买/用券支付观看)"),
        /**
         * 包月单点(非会员可以单片购买/用券支付观看; 会员可以免费观看)
         */
        MONTH_SINGLE(5, "包月单点(非会员可以单片购买/用券支付观看; 会员可以免费观看)"),
        /**
         * 包月only(非会员不可以观看; 会员可以免费观看)
         */
        MONTH_ONLY(6, "包月only(非会员不可以观看; 会员可以免费观看)"),
        /**
         * 单片付费(单片购买观看)
         */
        SINGLE_PAY(7, "单片付费(单片购买观看)"),
        /**
         * 免费
         */
        FREE(8, "免费"),
        /**
         * 单片plus（单片付费基础上支持vid购买）
         */
        SINGLE_PAY_PLUS(9, "单片plus（450及以上版本支持，单片付费基础上支持vid购买）"),
        /**
         * 会员升高等级
         */
        VIP_LEVEL_UP(10, "会员升高等级（490及以上版本支持）"),
        /**
         * 会员完成任务
         */
        VIP_MISSION_COMPLETE(11, "会员完成任务（490及以上版本支持）"),
        /**
         * 会员付费解锁
         */
        VIP_PAY_UNLOCK(12, "会员付费解锁（450及以上版本支持）"),
        /**
         * 包月单点 plus(SVIP)：SVIP会员可观看/可以单片购买
         */
        MONTH_SINGLE_PLUS(15, "包月单点 plus(SVIP)腾讯视频SVIP会员可观看/可以单片购买(SDK2.11以上支持)"),
        /**
         * 包月only plus(SVIP)：SVIP会员可观看
         */
        MONTH_ONLY_PLUS(16, "包月only plus(SVIP)腾讯视频SVIP会员可观看(SDK2.11以上支持)");

        KTPayStatus(int code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * code is the external value and differs from the ordinal: VIP_TICKET has ordinal 0 but
         * code 4.
         */
        public final int code;
        public final String label;

        /**
         * Checks each constant's code in turn; a new constant needs its own branch here, or its
         * code will map to null.
         */
        public static KTPayStatus fromCode(int code) {
            if (KTPayStatus.VIP_TICKET.code == code) {
                return KTPayStatus.VIP_TICKET;
            } else if (KTPayStatus.MONTH_SINGLE.code == code) {
                return KTPayStatus.MONTH_SINGLE;
            } else if (KTPayStatus.MONTH_ONLY.code == code) {
                return KTPayStatus.MONTH_ONLY;
            } else if (KTPayStatus.SINGLE_PAY.code == code) {
                return KTPayStatus.SINGLE_PAY;
            } else if (KTPayStatus.FREE.code == code) {
                return KTPayStatus.FREE;
            } else if (KTPayStatus.SINGLE_PAY_PLUS.code == code) {
                return KTPayStatus.SINGLE_PAY_PLUS;
            } else if (KTPayStatus.VIP_LEVEL_UP.code == code) {
                return KTPayStatus.VIP_LEVEL_UP;
            } else if (KTPayStatus.VIP_MISSION_COMPLETE.code == code) {
                return KTPayStatus.VIP_MISSION_COMPLETE;
            } else if (KTPayStatus.VIP_PAY_UNLOCK.code == code) {
                return KTPayStatus.VIP_PAY_UNLOCK;
            } else if (KTPayStatus.MONTH_SINGLE_PLUS.code == code) {
                return KTPayStatus.MONTH_SINGLE_PLUS;
            } else if (KTPayStatus.MONTH_ONLY_PLUS.code == code) {
                return KTPayStatus.MONTH_ONLY_PLUS;
            }
            // Reached for codes with no constant, such as 0, 13 or 14; for example fromCode(15)
            // returns MONTH_SINGLE_PLUS but fromCode(13) returns null.
            return null;
        }
    }
}

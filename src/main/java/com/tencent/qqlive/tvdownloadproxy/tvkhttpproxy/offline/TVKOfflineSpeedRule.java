/*
 * Splits a measured offline download speed into a lower download speed and an added accelerated
 * speed for VIP or trial-acceleration users. setLastUserSpeed records speeds only while neither
 * flag is set, so the stored value is an unaccelerated baseline.
 * getDownloadSpeedAndAdditionalSpeed rewrites a SpeedObj in place from that baseline, using random
 * percentages.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offline;

import java.util.Random;

/**
 * 离线视频加速规则
 */
public class TVKOfflineSpeedRule {
    //当前是否是VIP
    private boolean isVip = false;
    //是否尝试加速
    private boolean isTryAccelerate = false;

    //最近一次记录的用户下载速度
    private int mLastUserSpeed = Integer.MAX_VALUE;
    //用户速度随机波动的百分比上限
    private int mAdjustPercent = 20;
    //最小加速百分比
    private int mMinAcceleratePercent = 10;
    /**
     * Computes to 21, so nextInt gives 0..20 and the acceleration percent falls in 10..30.
     * mMinAcceleratePercent has to be declared above this line to be 10 when this runs.
     */
    private int mMaxAddPercent = 30 - mMinAcceleratePercent + 1;
    //用户速度的最低保护值
    private int mMinUserSpeedProtected = 100;

    //速度剧烈波动时保留的最小百分比
    private int mMinSharpSpeedPercent = 90;
    /**
     * Computes to 11, so the kept share of the speed falls in 90..100 percent.
     */
    private int mMaxSharpSpeedPercent = 100 - mMinSharpSpeedPercent + 1;

    private static final String TAG = "tpproxy_offline";
    private static final String FILE_NAME = "TVKOfflineSpeedRule";


    private static TVKOfflineSpeedRule offlineSpeedRule = null;


    public class SpeedObj {
        public int dSpeed = 0;
        public int aSpeed = 0;

        public SpeedObj(int dSpeed, int aSpeed) {
            this.dSpeed = dSpeed;
            this.aSpeed = aSpeed;
        }
    }

    public static synchronized TVKOfflineSpeedRule getInstance() {
        if (offlineSpeedRule == null) {
            offlineSpeedRule = new TVKOfflineSpeedRule();
        }
        return offlineSpeedRule;
    }

    /**
     * Leaves the object unchanged unless VIP or trial acceleration is on. Example: baseline 1000,
     * input dSpeed 1000, a 10 percent drop gives 900, acceleration percent 15. Then dSpeed becomes
     * 900 and aSpeed becomes 100 + 150 = 250. Had the swing gone up to 1100, the else branch
     * keeps, say, 95 percent, giving dSpeed 950 and aSpeed 950 * 15 / 100 = 142.
     */
    void getDownloadSpeedAndAdditionalSpeed(SpeedObj speedObj) {
        int dSpeed = speedObj.dSpeed;
        if (isTryAccelerate || isVip) {
            Random r = new Random();

            //在最近一次用户速度的基础上随机上下波动
            if (r.nextInt(2) == 1) {
                dSpeed = mLastUserSpeed + ((r.nextInt(mAdjustPercent) + 1) * mLastUserSpeed / 100);
            } else {
                dSpeed = mLastUserSpeed - ((r.nextInt(mAdjustPercent) + 1) * mLastUserSpeed / 100);
            }

            //随机加速百分比
            int minAcceleratePercent = r.nextInt(mMaxAddPercent) + mMinAcceleratePercent;
            // The baseline-based speed is used only if it does not exceed the measured speed and
            // stays above the 100 floor; otherwise the measured speed is scaled down instead.
            if (dSpeed <= speedObj.dSpeed && dSpeed > mMinUserSpeedProtected) {
                //下载速度取波动后的用户速度，差额计入加速速度
                int aSpeed = speedObj.dSpeed - dSpeed + (speedObj.dSpeed * minAcceleratePercent / 100);
                speedObj.dSpeed = dSpeed;
                speedObj.aSpeed = aSpeed;
            } else {
                //按随机比例压低下载速度，再按加速百分比计算加速速度
                int minSharpSpeedPercent = r.nextInt(mMaxSharpSpeedPercent) + mMinSharpSpeedPercent;
                speedObj.dSpeed = speedObj.dSpeed * minSharpSpeedPercent / 100;
                // Uses the already reduced dSpeed, so the added speed is a percentage of the
                // lowered download speed.
                speedObj.aSpeed = speedObj.dSpeed * minAcceleratePercent / 100;
            }
        }
    }

    /**
     * Ignored while acceleration or VIP is on, so the baseline keeps the last unaccelerated speed.
     */
    public void setLastUserSpeed(int speed) {
        if (!isTryAccelerate && !isVip) {
            mLastUserSpeed = speed;
        }
    }

    public void setTryAccelerate(boolean isTry) {
        isTryAccelerate = isTry;
    }

    public void setQQIsVip(boolean isVip) {
        this.isVip = isVip;
    }
}

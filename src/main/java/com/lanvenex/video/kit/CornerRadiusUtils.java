/*
 * Builds an eight-float corner-radius array where each corner takes an x,y pair in the order
 * top-left, top-right, bottom-right, bottom-left.
 */
package com.lanvenex.video.kit;

import java.util.Arrays;

/**
 * Drawable圆角处理的工具类
 */
public class CornerRadiusUtils {

    /**
     * @param roundType 圆角类型
     * @param radius    设置的圆角值
     * @return 四个角的圆角数组（每个角两个值）
     */
    public static float[] cornerRadii(RoundType roundType, float radius) {
        float[] cornerRadii = new float[8];
        Arrays.fill(cornerRadii, 0F);

        // A null type is treated as NONE, which returns all zeros and avoids a
        // NullPointerException from switching on a null enum.
        if (roundType == null) {
            roundType = RoundType.NONE;
        }

        // Each side case sets the two adjacent corners. For example, TOP with radius 12 gives
        // {12,12,12,12,0,0,0,0}, and LEFT with the same radius gives {12,12,0,0,0,0,12,12}.
        switch (roundType) {
            case LEFT:
                //左边圆角
                cornerRadii[0] = radius;
                cornerRadii[1] = radius;

                cornerRadii[6] = radius;
                cornerRadii[7] = radius;
                break;
            case RIGHT:
                //右边圆角
                cornerRadii[2] = radius;
                cornerRadii[3] = radius;

                cornerRadii[4] = radius;
                cornerRadii[5] = radius;
                break;
            case TOP:
                //上边圆角
                cornerRadii[0] = radius;
                cornerRadii[1] = radius;

                cornerRadii[2] = radius;
                cornerRadii[3] = radius;
                break;
            case BOTTOM:
                //下边圆角
                cornerRadii[4] = radius;
                cornerRadii[5] = radius;

                cornerRadii[6] = radius;
                cornerRadii[7] = radius;
                break;
            case ALL:
                //四个圆角都是圆角
                Arrays.fill(cornerRadii, radius);
                break;
            case TOP_LEFT:
                //左上角圆角
                cornerRadii[0] = radius;
                cornerRadii[1] = radius;
                break;
            case TOP_RIGHT:
                //右上角圆角
                cornerRadii[2] = radius;
                cornerRadii[3] = radius;
                break;
            case BOTTOM_RIGHT:
                //右下角圆角
                cornerRadii[4] = radius;
                cornerRadii[5] = radius;
                break;
            case BOTTOM_LEFT:
                //左下角圆角
                cornerRadii[6] = radius;
                cornerRadii[7] = radius;
                break;
            case NONE:
            default:
                //没有圆角
                break;
        }
        return cornerRadii;
    }
}

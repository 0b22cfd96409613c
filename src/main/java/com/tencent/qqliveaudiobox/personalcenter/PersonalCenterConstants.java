/*
 * One constant, flagEntrance, set to 1 in a static initializer.
 */
package com.tencent.qqliveaudiobox.personalcenter;

public class PersonalCenterConstants {
    public static final int flagEntrance;

    static {
        flagEntrance = 1;
    }
}

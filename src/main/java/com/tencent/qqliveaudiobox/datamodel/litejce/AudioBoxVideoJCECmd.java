/*
 * Defines a fixed set of fourteen command constants in the style of a hand-written enum, each
 * pairing a name with an integer command value. When the class initialises, every constant
 * registers itself in the private __values array at its own index. The two convert methods scan
 * that array to map a value or a name back to its constant, and value() and toString() expose the
 * pair.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import java.io.Serializable;

public final class AudioBoxVideoJCECmd implements Serializable {

    /**
     * These are raw command values; each one is used once below as the value of the constant with
     * the same suffix.
     */
    public static final int _AudioBoxChannelList = 23999;
    public static final int _AudioBoxFeedList = 24000;
    public static final int _AudioBoxVideoDetails = 65160;
    public static final int _NewGetTicket = 60788;
    public static final int _DetailVideoList = 65161;
    public static final int _NewRefreshToken = 59987;
    public static final int _NewLogin = 59986;
    public static final int _NewLogout = 59988;
    public static final int _StGuidGet = 57728;
    public static final int _WatchRecordListV1 = 23733;
    public static final int _WatchRecordUploadV1 = 23734;
    public static final int _WatchRecordPostersV1 = 23736;
    public static final int _AppUpdate = 60214;
    public static final int _VipUserInfo = 59567;
    // Must be initialized before the instances below, which register themselves here
    private static AudioBoxVideoJCECmd[] __values = new AudioBoxVideoJCECmd[14];
    /**
     * The first argument is the slot in __values. Slots 0 to 13 are each used exactly once, so the
     * array holds no null entries after initialisation. A new constant needs the next index and a
     * larger array, otherwise the constructor throws ArrayIndexOutOfBoundsException during class
     * initialisation.
     */
    public static final AudioBoxVideoJCECmd StGuidGet = new AudioBoxVideoJCECmd(0, _StGuidGet, "StGuidGet");
    public static final AudioBoxVideoJCECmd AudioBoxChannelList = new AudioBoxVideoJCECmd(1, _AudioBoxChannelList, "AudioBoxChannelList");
    public static final AudioBoxVideoJCECmd AudioBoxFeedList = new AudioBoxVideoJCECmd(2, _AudioBoxFeedList, "AudioBoxFeedList");
    public static final AudioBoxVideoJCECmd WatchRecordListV1 = new AudioBoxVideoJCECmd(3, _WatchRecordListV1, "WatchRecordListV1");
    public static final AudioBoxVideoJCECmd WatchRecordUploadV1 = new AudioBoxVideoJCECmd(4, _WatchRecordUploadV1, "WatchRecordUploadV1");
    public static final AudioBoxVideoJCECmd WatchRecordPostersV1 = new AudioBoxVideoJCECmd(5, _WatchRecordPostersV1, "WatchRecordPostersV1");
    public static final AudioBoxVideoJCECmd AudioBoxVideoDetails = new AudioBoxVideoJCECmd(6, _AudioBoxVideoDetails, "AudioBoxVideoDetails");
    public static final AudioBoxVideoJCECmd DetailVideoList = new AudioBoxVideoJCECmd(7, _DetailVideoList, "DetailVideoList");
    public static final AudioBoxVideoJCECmd NewRefreshToken = new AudioBoxVideoJCECmd(8, _NewRefreshToken, "NewRefreshToken");
    public static final AudioBoxVideoJCECmd NewLogin = new AudioBoxVideoJCECmd(9, _NewLogin, "NewLogin");
    public static final AudioBoxVideoJCECmd NewLogout = new AudioBoxVideoJCECmd(10, _NewLogout, "NewLogout");
    public static final AudioBoxVideoJCECmd NewGetTicket = new AudioBoxVideoJCECmd(11, _NewGetTicket, "NewGetTicket");
    public static final AudioBoxVideoJCECmd AppUpdate = new AudioBoxVideoJCECmd(12, _AppUpdate, "AppUpdate");
    public static final AudioBoxVideoJCECmd VipUserInfo = new AudioBoxVideoJCECmd(13, _VipUserInfo, "VipUserInfo");
    private String __T;
    private int __value;

    /**
     * Stores the name and value and places this instance at the given index. It is called only
     * from the static constant initialisers above.
     */
    private AudioBoxVideoJCECmd(int index, int value, String name) {
        this.__T = new String();
        this.__T = name;
        this.__value = value;
        __values[index] = this;
    }

    /**
     * Searches all fourteen constants in order by command value and returns null when none
     * matches. For example, convert(24000) returns AudioBoxFeedList, and convert(0) returns null.
     */
    public static AudioBoxVideoJCECmd convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    /**
     * Matches the exact, case-sensitive name, such as "NewLogin". A name with no match, including
     * null, yields null.
     */
    public static AudioBoxVideoJCECmd convert(String name) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(name)) {
                return __values[i];
            }
        }
        return null;
    }

    public int value() {
        return this.__value;
    }

    public String toString() {
        return this.__T;
    }
}

/*
 * Declares what each player ad exposes: attaching to a container, loading a request, taking key,
 * touch and command events, receiving player and app status, and managing a landing view. The int
 * constants are the type codes PlayerAdFactory switches on, plus state values; each _ALT constant
 * equals its base value, so either one selects the same ad.
 */
package com.tencent.ads.v2;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdVideoPlayerFactory;

/**
 * 播放类广告
 *
 */
public interface PlayerAd {

    public static interface AdTypeFlags {
        public static final int VALUE_ONE = 1;
    }
    /**
     * 请求AD类型
     * Pre-roll
     */
    int TYPE_1 =  1;
    /**
     * No case in PlayerAdFactory matches this value, so creating an ad with it returns null.
     */
    int TYPE_NEGATIVE_ONE = -1;

    /**
     * Pause
     */
    int TYPE_2 =			2;

    int TYPE_3 =			3;

    /**
     * Mid-roll
     */
    int TYPE_4 =    		4;

    int TYPE_5 =    		5;
    int TYPE_5_ALT = TYPE_5;

    /**
     * 角标广告 /corner banner
     */
    int TYPE_6 =    		6;
    int TYPE_6_ALT = TYPE_6;

    int TYPE_7 =    		7;
    int TYPE_7_ALT = TYPE_7;

    int TYPE_8 =    		8;
    int TYPE_8_ALT = TYPE_8;

    /**
     * 超级角标
     */
    int TYPE_9 = 9;
    int TYPE_9_ALT = TYPE_9;

    /**
     * Types 10 through 14 have no case in PlayerAdFactory either, so passing any of them also
     * returns null.
     */
    int TYPE_10 = 10;
    int TYPE_10_ALT = TYPE_10;

    int TYPE_11 = 11;
    int TYPE_11_ALT = TYPE_11;

    int TYPE_12 = 12;

    int TYPE_13 = 13;

    int TYPE_14 = 14;

    /**
     * 锚点广告
     */
    int TYPE_15 = 15;

    /**
     * 全局广告
     */
    int TYPE_16 = 16;

    /**
     * 中插广告
     */
    int TYPE_17 = 17;

    /**
     * thls广告
     */
    int TYPE_19 = 19;

    int TYPE_20 = 20;

    /**
     * STATE_1_ALT and STATE_2_ALT equal STATE_1 and STATE_2 and cannot be told apart from them.
     */
    int STATE_1 = 1;
    int STATE_1_ALT = STATE_1;
    int STATE_2 = 2;
    int STATE_2_ALT = STATE_2;

    int STATE_3 = 3;

    int STATE_4 = 4;

    void attachTo(ViewGroup container);

    void setAdVideoPlayerFactory(AdVideoPlayerFactory factory);

    void setAdListener(AdListener listener);

    AdListener getAdListener();

    boolean onKeyEvent(KeyEvent event);

    boolean onTouchEvent(View view, MotionEvent event);

    void close();

    void loadAd(AdRequest request);

    void informPlayerStatus(int status);

    void informAppStatus(int status);

    void setAdServiceHandler(AdServiceHandler adServiceHandler);

    void setEnableClick(boolean isEnable);

    boolean onCommandEvent(int event);

    void closeLandingView();

    boolean hasLandingView();
}

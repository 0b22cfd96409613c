/*
 * Turns an integer ad type from PlayerAd into a new PlayerAd implementation through one switch,
 * creating a fresh object on each call with nothing cached. For types 1 to 9 the constructor
 * receives both the context and the type code. Types 15, 16 and 17 take only the context, and
 * types 19 and 20 take no arguments at all.
 */
package com.tencent.ads.v2;

import android.content.Context;

import com.tencent.ads.v2.anchorad.AnchorAdImpl;
import com.tencent.ads.v2.normalad.barrage.BarrageAdView;
import com.tencent.ads.v2.normalad.cmidroll.CmidrollAdImpl;
import com.tencent.ads.v2.normalad.corner.CornerAdView;
import com.tencent.ads.v2.normalad.der.DerAdImpl;
import com.tencent.ads.v2.normalad.ivb.FullscreenIvbAdView;
import com.tencent.ads.v2.normalad.ivb.IvbAdView;
import com.tencent.ads.v2.normalad.pause.PauseAdView;
import com.tencent.ads.v2.normalad.supercorner.SuperCornerAdView;
import com.tencent.ads.v2.normalad.thls.ThlsAdImpl;
import com.tencent.ads.v2.normalad.whole.WholeAdImpl;
import com.tencent.ads.v2.videoad.VideoAdView;
import com.tencent.ads.v2.videoad.midroll.MidrollAd;
import com.tencent.ads.v2.videoad.preroll.LinkageAdPrerollView;

/**
 * 播放类广告的工厂
 *
 */
public class PlayerAdFactory {

    private static final String TAG = "a";

    /**
     * Because the _ALT constants share their base values, TYPE_6_ALT reaches the case for 6 and
     * yields a CornerAdView. The order of the cases does not matter, since every label is
     * distinct.
     */
    public static PlayerAd createPlayerAd(Context context, int type) {
        switch (type){
            case PlayerAd.TYPE_1: {
                return new LinkageAdPrerollView(context, type);
            }
            case PlayerAd.TYPE_2: {
                return new PauseAdView(context, type);
            }
            case PlayerAd.TYPE_3: {
                return new VideoAdView(context, type);
            }
            case PlayerAd.TYPE_4: {
                return new MidrollAd(context, type);
            }
            case PlayerAd.TYPE_5: {
                return new IvbAdView(context, type);
            }
            case PlayerAd.TYPE_6: {
                return new CornerAdView(context, type);
            }
            case PlayerAd.TYPE_7: {
                return new BarrageAdView(context, type);
            }
            case PlayerAd.TYPE_8: {
            	return new FullscreenIvbAdView(context, type);
            }
            case PlayerAd.TYPE_9: {
                return new SuperCornerAdView(context, type);
            }
            case PlayerAd.TYPE_20: {
                return new DerAdImpl();
            }
            case PlayerAd.TYPE_15: {
                return new AnchorAdImpl(context);
            }
            case PlayerAd.TYPE_16: {
                return new WholeAdImpl(context);
            }
            case PlayerAd.TYPE_17: {
                return new CmidrollAdImpl(context);
            }
            case PlayerAd.TYPE_19: {
                return new ThlsAdImpl();
            }
            // Any other code, such as TYPE_NEGATIVE_ONE or 10 through 14, returns null, so callers
            // must check the result before using it.
            default:
                return null;
        }
    }
}

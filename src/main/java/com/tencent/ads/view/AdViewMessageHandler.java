/*
 * Dispatches AdViewOld work on the given looper by message code: destroy, remove, show or hide the
 * view, push countdown values, fade in the logo, reset the action view from the current ad item,
 * and handle activity destruction. Unknown codes do nothing after logging.
 */
package com.tencent.ads.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.tencent.ads.data.AdItem;
import com.tencent.adcore.utility.AdCoreLog;

class AdViewMessageHandler extends Handler {
	final AdViewOld adView;

	AdViewMessageHandler(AdViewOld adView, Looper looper) {
		super(looper);
		this.adView = adView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg == null) {
			return;
		}
		AdCoreLog.v("AdView", "handle adview message:" + msg.what);
		switch (msg.what) {

		case 1002:
			adView.destroyAdView();
			break;

		// 更新倒计时
		case 1000:
			// Countdown values arrive in arg1 and are dropped while no countdown view exists.
			if (adView.countDownView != null) {
				AdCoreLog.d("AdView", "updateCountDownValue handleMessage:"+msg.arg1 );
				adView.countDownView.updateCountDown(msg.arg1);
			}
			break;

		case 1003:
			adView.setVisibility(View.VISIBLE);
			break;

		case 1004:
			adView.setVisibility(View.GONE);
			break;

		case 1005:
			adView.removeAdView();
			break;

		// 渐显logo视图
		case 1012:
			if (adView.countDownView != null) {
				adView.countDownView.onDspViewLoaded();
			}
			if (adView.logoView != null) {
				// Fades the logo from fully transparent to opaque over 800 ms, then marks it
				// visible.
				Animation logoAnim = new AlphaAnimation(0, 1);
				logoAnim.setDuration(800);
				adView.logoView.startAnimation(logoAnim);
				adView.logoView.setVisibility(View.VISIBLE);
			}
			break;
		// 按当前广告项的动作类型重置视图
		case 1106:
			if (adView.actionView != null) {
				AdCoreLog.d("AdView", "MESSAGE_RESET_DSP_VIEW");
				// Bounds check on currentAdIndex: with three items, index 3 falls to the else
				// branch and hides the action view.
				if (adView.adResponse != null && adView.adResponse.getAdItems() != null && adView.adResponse.getAdItems().length > adView.currentAdIndex) {
					AdItem mAdItem = adView.adResponse.getAdItems()[adView.currentAdIndex];
					if (mAdItem == null
							|| TextUtils.isEmpty(mAdItem.getActionType())) {
						adView.actionView.setVisibility(View.GONE);
					} else {
						adView.actionView.setActionType(mAdItem.getActionType());
						adView.actionView.setVisibility(View.VISIBLE);
					}
				} else {
					adView.actionView.setVisibility(View.GONE);
				}
				// Called whenever an action view exists, whichever branch set its visibility. With
				// no action view, the whole reset is skipped, including this call.
				adView.onDspViewReset();
			}
			break;

		case 1104:
			adView.handleActivityDestroy();
			break;
		}
	}
}

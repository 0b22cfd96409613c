/*
 * Receives the result of an ad load for an AdViewOld. It ignores results once the loader is
 * cancelled and records completion and the response or error on the view. It rejects VIP users who
 * still received ads with EC230, and otherwise reports success to the view's listener.
 */
package com.tencent.ads.view;

import com.tencent.ads.service.AdLoader;
import com.tencent.ads.service.AdRequestListener;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.utility.Utils;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.tads.service.AdTypeConfig;

class AdViewRequestCallback implements AdRequestListener {
	final AdViewOld adView;
	final AdLoader stateChecker;

	AdViewRequestCallback(AdViewOld adView, AdLoader stateChecker) {
		this.adView = adView;
		this.stateChecker = stateChecker;
	}

	@Override
	public void onAdResponse(AdResponse adResponse) {

		// A cancelled load returns before touching the view, so requestFinished and adResponse
		// keep their earlier values.
		if (stateChecker.isCancelled()) {
			return;
		}
		adView.requestFinished = true;
		adView.adResponse = adResponse;

		// State is recorded first, so even with no listener the view knows the request finished.
		if (adView.adListener == null) {
			return;
		}
		int adType = adView.adType;
		try {
			if (adResponse != null) {
				boolean needCheck = AdTypeConfig.getInstance()
						.needCheckVip(Utils.getAdType(adView.adType));
				AdCoreLog.d("AdView", "check 230:needCheck["
						+ needCheck
						+ "]pu["
						+ (adView.adRequest == null ? "null" : adView.adRequest.getPu())
						+ "]isVip[" + adView.isVip() + "]");
				if (needCheck) {
					// Fails when the user has VIP rights and is either not a warner or a warner
					// whose info says no ad, provided items came back. For example, a VIP
					// non-warner with two items gets EC230.
					if (adView.hasVipRight() && (!adView.isWarner() || (adView.isWarner() && !adView.warnerInfo.shouldWarnerHaveAd()))) {
						if (adView.adResponse.getAdItems().length > 0) {
							AdCoreLog.d("AdView", "User is vip with Ad.");
							adView.errorCode = new ErrorCode(ErrorCode.EC230, ErrorCode.EC230_MSG);
							adView.onAdFailed();
							return;
						}
					}
				} else {
					// Without the config check, the response fails only when hasVipRight is true
					// but isVip is false and items came back.
					if (adView.hasVipRight() && !adView.isVip()) {
						if (adView.adResponse.getAdItems().length > 0) {
							AdCoreLog.d("AdView", "User is vip with Ad.");
							adView.errorCode = new ErrorCode(ErrorCode.EC230, ErrorCode.EC230_MSG);
							adView.onAdFailed();
							return;
						}
					}
				}

				// 首个广告项为激励广告时，回调的adType为-1
				if (adResponse.getAdItems().length > 0
						&& adResponse.getAdItems()[0].isRewardAd()) {
					adType = -1;
				}
			}
			// A null response still reaches the listener with the original adType. Any exception
			// in this block is logged and reported through onAdFailed.
			adView.adListener.onReceiveAd(null, adType);
		} catch (Exception e) {
			AdCoreLog.d("AdView", "onAdResponse failed: " + e);
			adView.onAdFailed();
		}
	}

	@Override
	public void onAdError(ErrorCode ec) {

		if (stateChecker.isCancelled()) {
			return;
		}
		adView.requestFinished = true;
		adView.errorCode = ec;

		adView.onAdFailed();
	}
}

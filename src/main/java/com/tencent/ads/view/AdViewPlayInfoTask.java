/*
 * Pushes the view's play info to the strategy manager, only for ad type 1, then flushes the core
 * service on SDK 9 or later.
 */
package com.tencent.ads.view;

import android.os.Build;

import com.tencent.adcore.service.AdCoreService2;
import com.tencent.adcore.strategy.AdStrategyManager;

class AdViewPlayInfoTask implements Runnable{
	final AdViewOld adView;
	AdViewPlayInfoTask(AdViewOld adView){
		this.adView = adView;
	}
	@Override
	public void run() {
		if (adView.adType == 1) {
			AdStrategyManager.getInstance().updatePlayInfo(adView.playInfo);
		}

		if (Build.VERSION.SDK_INT >= 9) {
			AdCoreService2.getInstance().flush();
		}
	}

}

/*
 * Runnable that logs and calls removeAdView on the held view, for posting to the UI thread.
 */
package com.tencent.ads.view;

import com.tencent.adcore.utility.AdCoreLog;

class AdViewRemoveTask implements Runnable{
	final AdViewOld adView;
	AdViewRemoveTask(AdViewOld adView){
		this.adView = adView;
	}
	@Override
	public void run() {
		AdCoreLog.d("AdView", "request remove in ui thread");
		adView.removeAdView();
	}

}

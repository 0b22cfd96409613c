/*
 * Runnable that calls updateAdView on the held view when run.
 */
package com.tencent.ads.view;

class AdViewUpdateTask implements Runnable{
	final AdViewOld adView;
	AdViewUpdateTask(AdViewOld adView){
		this.adView = adView;
	}
	@Override
	public void run() {
		adView.updateAdView();
	}

}

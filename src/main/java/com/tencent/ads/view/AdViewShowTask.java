/*
 * Runnable that shows the held view unless it has been closed.
 */
package com.tencent.ads.view;

class AdViewShowTask implements Runnable{
	final AdViewOld adView;
	AdViewShowTask(AdViewOld adView){
		this.adView = adView;
	}
	@Override
	public void run() {
		if (!adView.isClosed) {
			adView.showAdView();
		}
	}
}

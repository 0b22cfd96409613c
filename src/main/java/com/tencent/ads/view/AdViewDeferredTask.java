/*
 * Runnable that calls runDeferred on the held AdViewOld when run.
 */
package com.tencent.ads.view;

class AdViewDeferredTask implements Runnable{
	final AdViewOld adView;
	AdViewDeferredTask(AdViewOld adView){
		this.adView = adView;
	}
	@Override
	public void run() {
		adView.runDeferred();
	}

}

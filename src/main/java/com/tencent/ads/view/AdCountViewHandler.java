/*
 * Runs countdown-view work on the given looper by message code: 1000 builds the TV layout hidden,
 * 1001 sizes it from the anchor and shows it, 1004 destroys it, and 1005 redraws the number. Null
 * messages and unknown codes are ignored.
 */
package com.tencent.ads.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;

class AdCountViewHandler extends Handler {
	final AdCountView countView;

	AdCountViewHandler(AdCountView view, Looper looper) {
		super(looper);
		this.countView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null) {
			return;
		}
		switch (msg.what) {
		// 创建倒计时视图
		case 1000:
			countView.creatUIForTV();
			// Kept invisible so the view is built before a 1001 message reveals it.
			countView.setVisibility(View.INVISIBLE);
			break;

		// 显示倒计时视图
		case 1001:
			if (countView.mAnchor != null) {
				int windowMode = AdCoreUtils.getWindowMode(countView.mAnchor.getWidth(),
						countView.mAnchor.getHeight());
				// The window mode is worked out from the anchor's current width and height, and it
				// is stored on the view as well as used for this layout.
				countView.updateUIForTV(countView.mAnchor.getHeight(), windowMode);
				countView.windowMode = windowMode;
			}
			countView.showView();
			countView.setVisibility(View.VISIBLE);
			break;

		// 销毁倒计时视图
		case 1004:
			countView.destroy();
			break;

		// 更新倒计时
		case 1005:
			int countDown = msg.arg1;
			// Skips redraws for repeated values: two 1005 messages with arg1 5 update the text
			// only once.
			if (countView.lastCountDown != countDown) {
				AdCoreLog.v("AdCountView", "setCount: " + countDown);
				countView.updateTextView(countDown);
				countView.lastCountDown = countDown;
			}
			break;
		}
	}
}

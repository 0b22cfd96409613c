/*
 * Waits for a detect trigger: a valid config with IPv6 detection enabled is saved, the
 * controller's detect thread is started and the state moves to the IP stack check. A null,
 * disabled or incomplete config is only logged, and this state stays current.
 */
package com.tencent.httpdns.ipstack.state;

import android.text.TextUtils;

import com.tencent.httpdns.logic.ipstack.IPStackConfigItem;
import com.tencent.httpdns.logic.ipstack.IPStackController;
import com.tencent.httpdns.ipstack.IPStackUtils;

public class StateIdle extends StateBase {
    private static final String TAG = "StateIdle_IPStack";

    @Override
    public String getStateTag() {
        return TAG;
    }

    @Override
    public void triggerIPStackDetect(IPStackConfigItem configItem) {
        if (configItem == null || configItem.mContext == null) {
            IPStackUtils.log(6, TAG, "### triggerIPStackDetect configItem or context null");
            return;
        }
        if (!configItem.mIsTriggerIPv6Detect) {
            IPStackUtils.log(4, TAG, "### triggerIPStackDetect config close IPv6 detect.");
            return;
        }
        // A null or empty detect host or HTTP prefix stops the trigger before anything is saved or
        // started.
        if (TextUtils.isEmpty(configItem.mDetectHost) || TextUtils.isEmpty(configItem.mHttpPrefix)) {
            IPStackUtils.log(6, TAG, "### triggerIPStackDetect param wrong, detectHost: " + configItem.mDetectHost + ", httpPrefix: " + configItem.mHttpPrefix);
            return;
        }
        this.mController.saveConfigItem(configItem);
        this.mController.startDetectHandlerThread();
        this.mController.setState(this, IPStackController.STATE_IP_STACK_CHECK);
    }
}

/*
 * Idle state that checks an IP stack configuration and starts detection. triggerIPStackDetect logs
 * and stays idle if the item or its context is null, if IPv6 detection is turned off, or if the
 * detect host or HTTP prefix is empty. Otherwise it saves the config and starts the detect handler
 * thread before switching to STATE_IP_STACK_CHECK, so both exist when the next state is entered.
 */
package com.tencent.httpdns.logic.ipstack.state;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.logic.ipstack.IPStackConfigItem;
import com.tencent.httpdns.logic.ipstack.IPStackController;
import com.tencent.httpdns.logic.ipstack.IPStackUtils;

public class StateIdle extends StateBase {

    private static final String TAG = "StateIdle_IPStack";

    @Override
    public void triggerIPStackDetect(IPStackConfigItem item) {
        if (item == null || item.mContext == null) {
            IPStackUtils.log(Log.ERROR, TAG, "### triggerIPStackDetect configItem or context null");
            return;
        }

        if (!item.mIsTriggerIPv6Detect) {
            IPStackUtils.log(Log.INFO, TAG, "### triggerIPStackDetect config close IPv6 detect.");
            return;
        }

        if (TextUtils.isEmpty(item.mDetectHost) || TextUtils.isEmpty(item.mHttpPrefix)) {
            IPStackUtils.log(Log.ERROR, TAG, "### triggerIPStackDetect param wrong, detectHost: " +
                    item.mDetectHost + ", httpPrefix: " + item.mHttpPrefix);
            return;
        }

        mController.saveConfigItem(item);
        mController.startDetectHandlerThread();
        mController.setState(this, IPStackController.STATE_IP_STACK_CHECK);
    }

    @Override
    public String getStateTag() {
        return TAG;
    }
}

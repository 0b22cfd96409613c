/*
 * Defines the common base of the IP-stack states driven by an IPStackController. By default each
 * event handler only logs that the event arrived in the wrong state, and each concrete state
 * overrides the events it handles. getIPList and queryDNSIPListByHost are shared by all states and
 * read the IPv6 detect result from the controller. In the running state they read the current
 * result (false); in every other state they read the last one (true). isStateMissMatch lets
 * asynchronous work check whether its state is still the active one before acting.
 */
package com.tencent.httpdns.ipstack.state;

import static com.tencent.httpdns.ipstack.IPStackUtils.log;
import static com.tencent.httpdns.ipstack.IPStackUtils.logDebug;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.logic.ipstack.IPStackConfigItem;
import com.tencent.httpdns.logic.ipstack.IPStackController;
import com.tencent.httpdns.logic.ipstack.IPStackHostDnsItem;
import com.tencent.httpdns.ipstack.IPStackUtils;
import com.tencent.httpdns.model.BgpIpItem;

import java.net.InetAddress;

public abstract class StateBase {
    private static final String TAG = "StateBase_IPStack";
    /**
     * Must be set through setController before any method that uses it is called.
     */
    IPStackController mController;

    public void setController(IPStackController controller) {
        mController = controller;
    }

    public void triggerIPStackDetect(IPStackConfigItem ipStackConfigItem) {
        log(Log.WARN, TAG, "triggerIPStackDetect state wrong: " + getStateTag()
                + ", configItem: " + ipStackConfigItem);
    }

    public void notifyNetworkChanged() {
        log(Log.INFO, TAG, "notifyNetworkChanged ignore: " + getStateTag());
    }

    public void detectIPStack() {
        log(Log.WARN, TAG, "detectIPStack state wrong: " + getStateTag());
    }

    public void detectIpv6Connection() {
        log(Log.WARN, TAG, "detectIpv6Connection state wrong: " + getStateTag());
    }

    /**
     * True when the controller has moved to a state whose tag differs from the given state's tag.
     * Callers use it to drop results from work that outlived its state.
     */
    protected boolean isStateMissMatch(StateBase currentState) {
        String runningStateTag = mController.getState().getStateTag();
        String currentStateTag = currentState.getStateTag();
        boolean isMissMatch = !runningStateTag.equals(currentStateTag);
        if (isMissMatch) {
            log(Log.WARN, TAG, "### stateMatch false"
                    + " runningStateTag:" + runningStateTag
                    + ", currentStateTag:" + currentStateTag);
        }
        return isMissMatch;
    }

    public void stateEnter() {
        logDebug(TAG, "################## StateEnter: " + getStateTag() + ", " + " ##################");
    }

    /**
     * Falls back to IPv4 priority when IPv6 is preferred but the applicable IPv6 detect did not
     * succeed. The IPv6 priority is kept only when detection succeeded.
     */
    public InetAddress[] getIPList(InetAddress[] originIpList) {
        boolean isIPv6DetectSuccess = isIPv6DetectSuccess();
        int ipStackSortPriority = mController.getIPStackSortPriority();
        if (IPStackUtils.IP_STACK_SORT_PRIORITY_IPV6 == ipStackSortPriority && !isIPv6DetectSuccess) {
            ipStackSortPriority = IPStackUtils.IP_STACK_SORT_PRIORITY_IPV4;
        }
        logDebug(TAG, "### getIPList isIPv6DetectSuccess:" + isIPv6DetectSuccess + ", sortPriority:" + IPStackUtils.getSortPriorityString(ipStackSortPriority));
        return IPStackUtils.getSortIPList(originIpList, ipStackSortPriority);
    }

    public void stateLeave() {
        logDebug(TAG, "################## StateLeave: " + getStateTag() + ", " + " ##################");
    }

    public abstract String getStateTag();

    private boolean isIPv6DetectSuccess() {
        if (isHttpDnsRunningStatus()) {
            return mController.getIPv6DetectStatus(false);
        } else {
            return mController.getIPv6DetectStatus(true);
        }
    }

    /**
     * Overridden to true by StateHttpDnsRunning, which changes which detect result
     * isIPv6DetectSuccess reads.
     */
    protected boolean isHttpDnsRunningStatus() {
        return false;
    }

    /**
     * bgpIpItem must be non-null, since it is used while building the log message. The dual-stack
     * query runs only when IPv6 detection succeeded and a dual-stack IP exists. The IPv4 query
     * always runs. Both requests are made one after the other on the calling thread. When the
     * dual-stack query is skipped, the merge returns the IPv4 item itself.
     */
    public IPStackHostDnsItem queryDNSIPListByHost(String host, BgpIpItem bgpIpItem) {
        boolean isIPv6DetectSuccess = isIPv6DetectSuccess();
        logDebug(TAG, "### queryDNSIPListByHost: [" + host + "]"
                + ", bgpIpIpv4Stack: " + bgpIpItem.getBgpIpIpv4Stack() + ", bgpIpDualStack: " + bgpIpItem.getBgpIpDualStack()
                + ", isIPv6DetectSuccess:" + isIPv6DetectSuccess);

        IPStackHostDnsItem dualStackDnsItem = null;
        if (isIPv6DetectSuccess && !TextUtils.isEmpty(bgpIpItem.getBgpIpDualStack())) {
            String dualStackHttpDnsUrl = IPStackUtils.getHttpDnsUrl(host, bgpIpItem.getBgpIpDualStack(), true);
            String dualStackHttpDnsResponse = IPStackUtils.getHttpDnsResponse(dualStackHttpDnsUrl);
            dualStackDnsItem = IPStackUtils.parseHostDnsItem(dualStackHttpDnsResponse);
        }

        String ipv4HttpDnsUrl = IPStackUtils.getHttpDnsUrl(host, bgpIpItem.getBgpIpIpv4Stack(), false);
        String ipv4HttpDnsResponse = IPStackUtils.getHttpDnsResponse(ipv4HttpDnsUrl);

        IPStackHostDnsItem ipv4DnsItem = IPStackUtils.parseHostDnsItem(ipv4HttpDnsResponse);
        return IPStackUtils.mergeHostDnsItem(dualStackDnsItem, ipv4DnsItem);
    }
}

/*
 * Base class for the IP-stack states that an IPStackController switches between. Each event method
 * here only logs that it arrived in the wrong state, and subclasses override the events their
 * state handles. The shared behaviour is address ordering and HTTP DNS lookup, both gated on
 * whether IPv6 tested as working. setController must run before any method that reads mController.
 */
package com.tencent.httpdns.logic.ipstack.state;

import com.tencent.httpdns.logic.ipstack.IPStackConfigItem;
import com.tencent.httpdns.logic.ipstack.IPStackController;
import com.tencent.httpdns.logic.ipstack.IPStackHostDnsItem;
import com.tencent.httpdns.logic.ipstack.IPStackUtils;

import java.net.InetAddress;

public abstract class StateBase {
    private static final String TAG = "StateBase_IPStack";
    IPStackController mController;

    /**
     * Before the running state, this reads the status stored under true, which StateIPStackCheck
     * seeds from preferences on entry. Once running, it reads the status stored under false.
     */
    private boolean isIPv6DetectSuccess() {
        if (isHttpDnsRunningStatus()) {
            return this.mController.getIPv6DetectStatus(false);
        }
        return this.mController.getIPv6DetectStatus(true);
    }

    public void detectIPStack() {
        IPStackUtils.log(5, TAG, "detectIPStack state wrong: " + getStateTag());
    }

    public void detectIpv6Connection() {
        IPStackUtils.log(5, TAG, "detectIpv6Connection state wrong: " + getStateTag());
    }

    public InetAddress[] getIPList(InetAddress[] inetAddressArr) {
        int sortPriority;
        boolean isIPv6DetectSuccess = isIPv6DetectSuccess();
        int ipStackSortPriority = this.mController.getIPStackSortPriority();
        // IPv6 priority drops to IPv4 priority (1) when IPv6 did not test as working; IPv4
        // priority is never raised.
        if (ipStackSortPriority == 0 && !isIPv6DetectSuccess) {
            sortPriority = 1;
        } else {
            sortPriority = ipStackSortPriority;
        }
        IPStackUtils.logDebug(TAG, "### getIPList isIPv6DetectSuccess:" + isIPv6DetectSuccess + ", sortPriority:" + IPStackUtils.getSortPriorityString(sortPriority));
        return IPStackUtils.getSortIPList(inetAddressArr, sortPriority);
    }

    protected boolean isHttpDnsRunningStatus() {
        return false;
    }

    /**
     * Returns true when obj is no longer the controller's current state, so that late work posted
     * by an old state can be dropped. Only the tags are compared.
     */
    protected boolean isStateMissMatch(StateBase obj) {
        String stateTag = this.mController.getState().getStateTag();
        String currentStateTag = obj.getStateTag();
        if (stateTag.equals(currentStateTag)) {
            return false;
        }
        IPStackUtils.log(5, TAG, "### stateMatch false runningStateTag:" + stateTag + ", currentStateTag:" + currentStateTag);
        return true;
    }

    public void notifyNetworkChanged() {
        IPStackUtils.log(4, TAG, "notifyNetworkChanged ignore: " + getStateTag());
    }

    public IPStackHostDnsItem queryDNSIPListByHost(String host) {
        boolean isIPv6DetectSuccess = isIPv6DetectSuccess();
        IPStackUtils.logDebug(TAG, "### queryDNSIPListByHost: [" + host + "], bgpIpIpv4Stack: , isIPv6DetectSuccess:" + isIPv6DetectSuccess);
        IPStackHostDnsItem ipv6IpStack = null;
        // The IPv6 query runs only when IPv6 tested as working, while the IPv4 query always runs.
        // The merge puts the IPv6 addresses first.
        if (isIPv6DetectSuccess) {
            ipv6IpStack = IPStackUtils.parseHostDnsItem(IPStackUtils.getHttpDnsResponse(IPStackUtils.getHttpDnsUrl(host, true), host, true));
        }
        return IPStackUtils.mergeHostDnsItem(ipv6IpStack, IPStackUtils.parseHostDnsItem(IPStackUtils.getHttpDnsResponse(IPStackUtils.getHttpDnsUrl(host, false), host, false)));
    }

    public void setController(IPStackController controller) {
        this.mController = controller;
    }

    public void stateEnter() {
        IPStackUtils.logDebug(TAG, "################## StateEnter: " + getStateTag() + ",  ##################");
    }

    public void stateLeave() {
        IPStackUtils.logDebug(TAG, "################## StateLeave: " + getStateTag() + ",  ##################");
    }

    public void triggerIPStackDetect(IPStackConfigItem iPStackConfigItem) {
        IPStackUtils.log(5, TAG, "triggerIPStackDetect state wrong: " + getStateTag() + ", configItem: " + iPStackConfigItem);
    }

    public abstract String getStateTag();
}

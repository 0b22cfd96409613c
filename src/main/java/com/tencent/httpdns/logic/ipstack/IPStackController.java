/*
 * Runs IP-stack detection as a state machine whose four static state objects the singleton binds
 * to itself, starting in idle. triggerIPStackDetect, notifyNetworkChanged, getIPList and
 * queryDNSIPListByHost are forwarded to the current state, which moves on through setState.
 * Detection tasks run on a HandlerThread that startDetectHandlerThread creates and releaseDetect
 * quits, both guarded by mThreadHandlerLock. Settings come from the item passed to saveConfigItem,
 * and results are stored through setIPStackInfo and setIPv6DetectStatus.
 */
package com.tencent.httpdns.logic.ipstack;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.logic.ipstack.state.StateBase;
import com.tencent.httpdns.logic.ipstack.state.StateHttpDnsRunning;
import com.tencent.httpdns.logic.ipstack.state.StateIPStackCheck;
import com.tencent.httpdns.logic.ipstack.state.StateIPv6ConnectCheck;
import com.tencent.httpdns.logic.ipstack.state.StateIdle;

import java.net.InetAddress;
import java.util.List;

/**
 * IP栈处理器
 */
public class IPStackController {

    private static final String TAG = "IPStackController";

    /**
     * Assigned only in setState; the constructor sets it to idle before any other method can run.
     */
    private StateBase mState;
    private static volatile IPStackController mInstance = null;
    private IPStackConfigItem mConfigItem;
    private List<InetAddress> mIPv6Addresses;

    private static final String IP_STACK_DETECT_THREAD = "ip_stack_detect_thread";
    /**
     * Zero-length array used only as the monitor for the thread and handler pair.
     */
    private final byte[] mThreadHandlerLock = new byte[0];
    private HandlerThread mDetectHandlerThread = null;
    private Handler mDetectHandler = null;
    // 是否支持IPv6
    private boolean mIsIPv6DetectSuccessLastTime = false;
    /**
     * Paired with the last-time flag above; the boolean argument of the getter and the setter
     * picks one of the two.
     */
    private boolean mIsIPv6DetectSuccessCurrent = false;

    /* 每个状态仅有一个对象。这里没有使用单例 */
    private static final StateBase STATE_IDLE = new StateIdle();

    /**
     * Public so that states can pass them to setState; the same instances serve every transition.
     */
    public static final StateBase STATE_IP_STACK_CHECK = new StateIPStackCheck();

    public static final StateBase STATE_IPV6_CONNECT_CHECK = new StateIPv6ConnectCheck();

    public static final StateBase STATE_HTTP_DNS_RUNNING = new StateHttpDnsRunning();

    /**
     * Binds every shared state to this instance, then enters idle, so idle's stateEnter runs
     * before getInstance returns.
     */
    private IPStackController() {
        STATE_IDLE.setController(this);
        STATE_IP_STACK_CHECK.setController(this);
        STATE_IPV6_CONNECT_CHECK.setController(this);
        STATE_HTTP_DNS_RUNNING.setController(this);
        // 初始为Idle状态
        setState(null, STATE_IDLE);
    }

    /**
     * 获取IPStackController类的单例对象
     *
     * @return IPStackController
     */
    public static IPStackController getInstance() {
        // Double-checked locking; the volatile field ensures other threads see the constructed
        // instance.
        if (mInstance == null) {
            synchronized (IPStackController.class) {
                if (mInstance == null) {
                    mInstance = new IPStackController();
                }
            }
        }
        return mInstance;
    }

    public Context getContext() {
        // Null before any config item is saved, and after releaseDetect clears the context.
        return (mConfigItem == null) ? null : mConfigItem.mContext;
    }

    public String getDetectHost() {
        return (mConfigItem == null) ? "" : mConfigItem.mDetectHost;
    }

    public List<InetAddress> getDetectHostIpv6() {
        return mIPv6Addresses;
    }

    public String getDetectHttpPrefix() {
        return (mConfigItem == null) ? "" : mConfigItem.mHttpPrefix;
    }

    /**
     * 对传入的IPList进行排序操作，并获取IPList
     *
     * @return 返回ip列表
     */
    public InetAddress[] getIPList(InetAddress[] ipList) {
        InetAddress[] iplist = ipList;
        try {
            // If the state throws, the caller's array is returned unchanged.
            iplist = mState.getIPList(iplist);
        } catch (Exception e) {
            IPStackUtils.log(Log.ERROR, TAG, "getIPList ex:" + e.toString());
        }
        return iplist;
    }

    public int getIPStackSortPriority() {
        if (mConfigItem == null) {
            return 0;
        }
        return mConfigItem.mPriorityCfg;
    }

    public boolean getIPv6DetectStatus(boolean isLastTime) {
        return isLastTime ? mIsIPv6DetectSuccessLastTime : mIsIPv6DetectSuccessCurrent;
    }

    /**
     * 获取当前状态
     */
    public synchronized StateBase getState() {
        return mState;
    }

    /**
     * 判断传入domain是否在当前检测的状态中
     *
     * @param domain 域名信息
     * @return true代表在检测状态中，false代表不在此检测范围内
     */
    public boolean isDetectHostInDetectState(String domain) {
        String detectHost = getDetectHost();
        String stateTag = (mState != null) ? mState.getStateTag() : "";
        // 当前在此状态中代表正在检测domain
        boolean isInDetectState = (!TextUtils.isEmpty(stateTag)
                && stateTag.equals(IPStackController.STATE_IP_STACK_CHECK.getStateTag()));
        // Example: during the IP-stack check, detect host "example.com" matches "EXAMPLE.com"; in
        // any other state, or with an empty detect host, the result is false.
        boolean isHostEquel = (!TextUtils.isEmpty(detectHost) && detectHost.equalsIgnoreCase(domain));

        return isInDetectState && isHostEquel;
    }

    /**
     * 触发网络变化的接口调用
     */
    public void notifyNetworkChanged() {
        mState.notifyNetworkChanged();
    }

    public void postDetectRunnableTask(Runnable runnable, long delayMilliseconds) {
        // 加锁，确保线程和Handler的有效性
        synchronized (mThreadHandlerLock) {
            // 判断线程和handle是否为空，为空的话直接return
            if (mDetectHandlerThread == null) {
                IPStackUtils.log(Log.WARN, TAG, "### postDetectRunnableTask thread null return");
                // Tasks are dropped without being run when the thread or handler is missing, as
                // after releaseDetect.
                return;
            }
            if (mDetectHandler == null) {
                IPStackUtils.log(Log.WARN, TAG, "### postDetectRunnableTask handler null return");
                return;
            }

            if (!mDetectHandlerThread.isAlive()) {
                mDetectHandlerThread.start();
            }
            // Removing first leaves at most one pending copy of this Runnable, so posting it again
            // restarts its delay.
            mDetectHandler.removeCallbacks(runnable);
            mDetectHandler.postDelayed(runnable, delayMilliseconds);
        }
    }

    public IPStackHostDnsItem queryDNSIPListByHost(String host) {
        IPStackHostDnsItem hostDnsItem = null;
        try {
            // Stays null when the state throws.
            hostDnsItem = mState.queryDNSIPListByHost(host);
        } catch (Exception e) {
            IPStackUtils.log(Log.ERROR, TAG, "queryDNSIPListByHost ex:" + e.toString());
        }
        return hostDnsItem;
    }

    /**
     * 释放内部资源(线程/Handler等)
     */
    public void releaseDetect() {
        synchronized (mThreadHandlerLock) {
            if (mDetectHandlerThread != null) {
                // quit stops the looper and discards pending tasks; the later null checks in
                // postDetectRunnableTask then reject new posts.
                mDetectHandlerThread.quit();
                mDetectHandlerThread = null;
            }

            mDetectHandler = null;
        }
        // Runs outside the lock and clears only the IPv6 list and the context; the other config
        // fields stay readable through the getters.
        mIPv6Addresses = null;
        if (null != mConfigItem) {
            mConfigItem.mContext = null;
        }
        IPStackUtils.logDebug(TAG, "### releaseDetect");
    }

    /**
     * 保存待操作项，会在ip栈检测/getIPList处理中进行操作
     *
     * @param configItem 操作项
     */
    public void saveConfigItem(IPStackConfigItem configItem) {
        // configItem must not be null, because the log line below reads its fields.
        mConfigItem = configItem;
        IPStackUtils.log(Log.INFO, TAG, "### saveConfigItem"
                + " isTriggerIPv6Detect: " + configItem.mIsTriggerIPv6Detect
                + ", priorityCfg: " + IPStackUtils.getSortPriorityString(configItem.mPriorityCfg)
                + ", detectHost: " + configItem.mDetectHost
                + ", httpPrefix: " + configItem.mHttpPrefix);
    }

    public void setIPStackInfo(int detectType, List<InetAddress> addrs) {
        mIPv6Addresses = addrs;
        IPStackUtils.logDebug(TAG, "### setIPStackInfo type: " + IPStackUtils.getDetectTypeString(detectType));
        // The detect type goes to IPStackUtils, while the address list is kept here for
        // getDetectHostIpv6.
        IPStackUtils.setIPStackDetectType(detectType);
    }

    /**
     * 保存IPv6检测结果
     */
    public void setIPv6DetectStatus(boolean ipv6Status, boolean isLastNetwork) {
        if (isLastNetwork) {
            mIsIPv6DetectSuccessLastTime = ipv6Status;
        } else {
            mIsIPv6DetectSuccessCurrent = ipv6Status;
        }
        IPStackUtils.logDebug(TAG, "### setIPv6DetectStatus: " + ipv6Status + ", isLastStatus: " + isLastNetwork);
    }

    /**
     * 设置当前状态机的状态
     */
    public synchronized void setState(StateBase curState, StateBase newState) {
        // The old state leaves before the new one enters; a null curState, as in the constructor,
        // skips the leave step.
        if (curState != null) {
            curState.stateLeave();
        }

        mState = newState;
        // Binding before stateEnter lets the new state call back into this controller while it
        // enters.
        mState.setController(this);
        mState.stateEnter();
    }

    public void startDetectHandlerThread() {
        // 加锁，保证线程和handle的原子性
        synchronized (mThreadHandlerLock) {
            // Each call replaces the thread and handler references, so only the newest pair
            // receives posted tasks.
            mDetectHandlerThread = new HandlerThread(IP_STACK_DETECT_THREAD);
            mDetectHandlerThread.start();
            mDetectHandler = new Handler(mDetectHandlerThread.getLooper());
            IPStackUtils.logDebug(TAG, "### startDetectHandlerThread");
        }
    }

    /**
     * 触发IP栈检测接口
     */
    public void triggerIPStackDetect(IPStackConfigItem configItem) {
        // The config item goes straight to the current state; saveConfigItem is not called here.
        mState.triggerIPStackDetect(configItem);
    }
}

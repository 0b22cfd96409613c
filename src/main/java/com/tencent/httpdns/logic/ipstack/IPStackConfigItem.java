/*
 * Mutable holder of IP-stack detection settings that IPStackController reads after saveConfigItem
 * stores it.
 */
package com.tencent.httpdns.logic.ipstack;

import android.content.Context;

/**
 * 用于添加IP栈操作项
 */
public class IPStackConfigItem {

    public int mPriorityCfg;
    public String mHttpPrefix;
    public String mDetectHost;
    public Context mContext;
    public boolean mIsTriggerIPv6Detect;
}

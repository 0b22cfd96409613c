/* Stand-in for the privacy-monitor SDK's global config modes (qmethod monitor). */
package com.tencent.qmethod.monitor.config;

public enum GlobalConfigType {
    BAN_BAN_NORMAL
}

/*
 * Registers a QimeiService as the QIMEI provider in QimeiRegistry.
 */
package com.tencent.qqlivetv.dengta;

import com.tencent.qqlivetv.base.tvid.tvqimei.QimeiRegistry;

public class QimeiInit {
    public static void init() {
        QimeiRegistry.setProvider(new QimeiService());
    }
}

/*
 * CarMonitor variant adding a vendor readiness callback and a string-keyed boolean setter. It
 * redeclares setMediaSessionListener with an unchanged signature.
 */
package com.tencent.qqliveaudiobox.carfeature.monitor.beiqi;

import com.tencent.qqliveaudiobox.carfeature.listener.CarSessionListener;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor;

public interface VendorCarMonitor extends CarMonitor {
    void onVendorReady();

    void setVendorValue(String key, boolean value);

    @Override // com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor
    void setMediaSessionListener(CarSessionListener carSessionListener);

}

/*
 * Lazily created process-wide singleton that forwards each BeaconSdkInterface call to a delegate,
 * which starts as BeaconSdkInterfaceImpl.
 */
package com.lanvenex.tvagent.util.guid;

import android.content.Context;

public class BeaconSdkProxy implements BeaconSdkInterface {

    private BeaconSdkInterface delegate = null;

    private static class BeaconSdkProxyHolder {
        private static final BeaconSdkProxy instance = new BeaconSdkProxy();
    }

    private BeaconSdkProxy() {
        if (delegate == null) {
            delegate = new BeaconSdkInterfaceImpl();
        }
    }

    public static BeaconSdkProxy getInstance() {
        return BeaconSdkProxyHolder.instance;
    }

    @Override
    public void getQimeiAsync(QimeiCallback callback, long timeoutMs) {
        delegate.getQimeiAsync(callback, timeoutMs);
    }

    @Override
    public void initBeaconSdk(Context context) {
        delegate.initBeaconSdk(context);
    }

    /**
     * Affects only later calls; a QIMEI cached by the old delegate is not carried over.
     */
    public void setDelegate(BeaconSdkInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getQIMEI() {
        return delegate.getQIMEI();
    }
}

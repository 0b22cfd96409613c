/*
 * Forwards app lifecycle, network and enable-or-disable signals to the offline-download module's
 * downloader, mostly as numeric events through pushEvent. pushEvent logs and forwards a single
 * code. Network changes send two events and, for WIFI or MOBILE, then set the downloader's wifi
 * flag. Enabling or disabling offline download is likewise expressed only as an event code.
 */
package com.tencent.ktsdk.ktplayerkit.download;

import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadController;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.modules.vb.offlinedownload.export.VBOfflineDownloadModuleApi;

public final class KTDownloadControllerImpl implements IKTDownloadController {

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final KTDownloadControllerImpl INSTANCE = new KTDownloadControllerImpl();

    public static KTDownloadControllerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public String getCurrentVersion() {
        KTPlayerLog.info("KTPlayer-DL[KTDownloadControllerImpl]", "getCurrentVersion() called");
        return VBOfflineDownloadModuleApi.getDownloader().getCurrentVersion();
    }

    @Override
    public void notifyAppToBack() {
        KTPlayerLog.info("KTPlayer-DL[KTDownloadControllerImpl]", "notifyAppToBack() called");
        VBOfflineDownloadModuleApi.getDownloader().appToBack();
    }

    @Override
    public void notifyAppToFront() {
        KTPlayerLog.info("KTPlayer-DL[KTDownloadControllerImpl]", "notifyAppToFront() called");
        VBOfflineDownloadModuleApi.getDownloader().appToFront();
    }

    @Override
    public void notifyNetworkChange(NetworkState from, NetworkState to) {
        // Both from and to must be non-null, because name() is called on each. After logging, from
        // is not used.
        KTPlayerLog.info("KTPlayer-DL[KTDownloadControllerImpl]", "notifyNetworkChange() called with: form = [" + from.name() + "], to = [" + to.name() + "]");
        switch (to) {
            case WIFI:
                // The two events are pushed before setWifi, so the downloader sees them while its
                // wifi flag still holds the old value.
                pushEvent(2);
                pushEvent(9);

                VBOfflineDownloadModuleApi.getDownloader().setWifi(true);
                break;
            case MOBILE:
                pushEvent(2);
                pushEvent(10);

                VBOfflineDownloadModuleApi.getDownloader().setWifi(false);
                break;
            case NoNetWork:
                // No setWifi call here, so the flag keeps whatever the last WIFI or MOBILE change
                // set.
                pushEvent(1);
                pushEvent(10);
                break;
            default:
                break;
        }
    }


    @Override
    public void pushEvent(int event) {
        KTPlayerLog.info("KTPlayer-DL[KTDownloadControllerImpl]", "pushEvent() called with: event = [" + event + "]");
        VBOfflineDownloadModuleApi.getDownloader().pushEvent(event);
    }

    @Override
    public void setOfflineDownloadEnable(boolean allowed) {
        KTPlayerLog.info("KTPlayer-DL[KTDownloadControllerImpl]", "setOfflineDownloadEnable() called with: allowed = [" + allowed + "]");
        // true pushes event 4 and false pushes event 3. No other state is changed.
        if (allowed) {
            pushEvent(4);
        } else {
            pushEvent(3);
        }
    }


    @Override
    public void setUpc(String model) {
        KTPlayerLog.debug("KTPlayer-DL[KTDownloadControllerImpl]","setUpc = " + model);
        // Both UPC setters log at debug level and pass the value on unchanged.
        VBOfflineDownloadModuleApi.getDownloader().setUpc(model);
    }

    @Override
    public void setUpcState(int upcState) {
        KTPlayerLog.debug("KTPlayer-DL[KTDownloadControllerImpl]","setUpcState = " + upcState);
        VBOfflineDownloadModuleApi.getDownloader().setUpcState(upcState);
    }
}

package com.tencent.ads.v2.videoad;

import com.tencent.ads.view.AdListener;
import com.tencent.tads.report.interfaces.IVideoAdReporterCallback;

/** A host listener of video ads that also takes the ad's reporter callbacks. */
public interface VideoAdListener extends AdListener {
    void setVideoAdReporterListener(IVideoAdReporterCallback callback);
}

package com.tencent.ads.view.linkage;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;

/** A host listener that also shows the linkage component of each preroll ad. */
public interface LinkageAdListener extends AdListener {

    void onSwitchAd(int adType, AdVideoItem videoItem, LinkageView linkageView);

    void onFinishAd(int adType);
}

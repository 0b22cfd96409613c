package com.tencent.ads.data;

import java.io.Serializable;

/**
 * The binding of an ad to an anchor point of the video.
 */
public class AnchorBindingItem implements Serializable {
}

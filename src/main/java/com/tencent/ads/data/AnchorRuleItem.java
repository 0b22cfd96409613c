package com.tencent.ads.data;

import java.io.Serializable;

/**
 * A rule from the ad response saying where in the video an anchored ad may show.
 */
public class AnchorRuleItem implements Serializable {
}

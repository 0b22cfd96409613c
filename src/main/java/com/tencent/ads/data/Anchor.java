package com.tencent.ads.data;

import java.io.Serializable;

/**
 * The video anchor an anchored ad item is bound to.
 */
public class Anchor implements Serializable {
}

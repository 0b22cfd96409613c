/*
 * Serializable base of the ad data classes, holding shared fields.
 */
package com.tencent.tads.data;

import java.io.Serializable;

public class TadPojo implements Serializable {
    public String channel, oid, loadId, requestId;
    public int loid, seq, index;
}

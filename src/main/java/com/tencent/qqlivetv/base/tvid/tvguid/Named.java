/*
 * Supplies the name that each cache layer passes as its log tag.
 */
package com.tencent.qqlivetv.base.tvid.tvguid;

public interface Named<T> {
    String getLayerName();
}

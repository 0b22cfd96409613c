/*
 * Single-method interface whose implementers provide a no-argument, no-result release() operation.
 */
package com.tencent.qqlive.modules.networkapi.internal;

public interface Releasable {

    public void release();

}

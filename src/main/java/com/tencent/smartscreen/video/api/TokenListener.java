/*
 * Callback that receives an updated token string through onUpdate.
 */
package com.tencent.smartscreen.video.api;

public interface TokenListener {
    void onUpdate(String token);
}

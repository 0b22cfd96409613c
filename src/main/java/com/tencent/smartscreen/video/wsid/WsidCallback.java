/*
 * Result callback for WsidManager.obtainWsid, which either delivers one wsid or calls onError.
 */
package com.tencent.smartscreen.video.wsid;

public interface WsidCallback {

 public void onWsidReady(String wsid);

 public void onError();

}

/*
 * Contract for one danmaku instance, as returned by IKTDanmakuModule.createDanmaku for a given
 * player, exposing its View for display.
 */
package com.tencent.ktsdk.ktplayerkit.api.danmaku;

import android.view.View;

public abstract interface IKTDanmaku
{
  public abstract void clearAndRefresh();
  
  public abstract View getDanmakuView();
  
  public abstract void release();
  
  public abstract void reloadDanmakuSetting();
  
  public abstract void setEnable(boolean paramBoolean);
}

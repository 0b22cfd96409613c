/*
 * Danmaku display settings kept as integer levels for font, speed and transparency, plus a flag
 * that relates speed to player speed.
 */
package com.tencent.ktsdk.ktplayerkit.api.danmaku;

public abstract interface IKTDanmakuSetting
{
  public abstract int getFontLevel();
  
  public abstract int getSpeedLevel();
  
  public abstract int getTransLevel();
  
  public abstract boolean isRelatedToPlayerSpeed();
  
  public abstract void resetSetting();
  
  public abstract void setFontLevel(int paramInt);
  
  public abstract void setRelatedToPlayerSpeed(boolean paramBoolean);
  
  public abstract void setSpeedLevel(int paramInt);
  
  public abstract void setTransLevel(int paramInt);
}

/*
 * Three modes with fixed integer codes: Unknown 0, Manual 1 and Auto 2.
 */
package com.tencent.qqliveaudiobox.business_network.jce;

public enum AutoFlag
{
  Unknown(0),  Manual(1),  Auto(2);
  
  private static final AutoFlag[] VALUES = values();
  public final int code;
  
  private AutoFlag(int code)
  {
    this.code = code;
  }
}

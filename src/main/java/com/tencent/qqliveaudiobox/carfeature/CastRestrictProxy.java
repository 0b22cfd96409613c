package com.tencent.qqliveaudiobox.carfeature;

public class CastRestrictProxy
{
  private static CastRestrictApi restrictApi;
  
  /**
   * Returns null until set has been called, so callers must check.
   */
  public static CastRestrictApi get()
  {
    return restrictApi;
  }
  
  public static void set(CastRestrictApi restrictApi)
  {
    CastRestrictProxy.restrictApi = restrictApi;
  }
}

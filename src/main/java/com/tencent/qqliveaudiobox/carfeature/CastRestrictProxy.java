/*
 * Holds one process-wide CarStateListener in a static field.
 */
package com.tencent.qqliveaudiobox.carfeature;

public class CastRestrictProxy
{
  private static CarStateListener restrictApi;
  
  /**
   * Returns whatever set last stored, or null if set has not been called.
   */
  public static CarStateListener get()
  {
    return restrictApi;
  }
  
  public static void set(CarStateListener restrictApi)
  {
    CastRestrictProxy.restrictApi = restrictApi;
  }
}

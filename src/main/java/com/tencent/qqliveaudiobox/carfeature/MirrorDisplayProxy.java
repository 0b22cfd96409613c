/*
 * Static holder for one MirrorDisplayApi; get returns null until set stores one.
 */
package com.tencent.qqliveaudiobox.carfeature;

public class MirrorDisplayProxy
{
  private static MirrorDisplayApi Api;
  
  public static MirrorDisplayApi get()
  {
    return Api;
  }
  
  public static void set(MirrorDisplayApi api)
  {
    Api = api;
  }
}

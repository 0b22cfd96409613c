/*
 * Static entry point for the player kit. init records the application context and injects
 * dependencies once, and the other methods return modules from ModuleFactory. getPlayerVersion
 * goes through player(), so it depends on that module.
 */
package com.tencent.ktsdk.ktplayerkit.api;

import android.content.Context;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.IKTDanmakuModule;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTVideoDownloadModule;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTPlayerModule;
import com.tencent.ktsdk.ktplayerkit.api.preload.IKTPreloadModule;
import com.tencent.ktsdk.ktplayerkit.api.preview.IKTPreviewImageModule;
import com.tencent.ktsdk.ktplayerkit.api.sdkconfig.IKtPlayerConfiguratorModule;
import com.tencent.ktsdk.ktplayerkit.base.KitContext;
import com.tencent.ktsdk.ktplayerkit.base.ModuleFactory;
import com.tencent.ktsdk.ktplayerkit.base.dependence.IPlayerKitDependenceList;
import com.tencent.ktsdk.ktplayerkit.base.dependence.SdkDependence;

public class KTPlayerKitApi
{
  public static IKTDanmakuModule danmaku()
  {
    return ModuleFactory.getDanmakuModule();
  }
  
  public static IKTVideoDownloadModule downloader()
  {
    return ModuleFactory.getVideoDownloadModule();
  }
  
  public static String[] getPlayerVersion()
  {
    return player().getVersion();
  }
  
  public static void init(Context paramContext, IPlayerKitDependenceList paramIPlayerKitDependenceList)
  {
    // Both arguments are required; if either is null, NullPointerException is thrown before any
    // state changes.
    if ((paramContext == null) || (paramIPlayerKitDependenceList == null)) {
      throw new NullPointerException();
    }
    KitContext kitContext = ((KitContext.Holder) null).getInstance();
    // Only the first call that finds no stored context saves it and injects dependencies; later
    // calls are ignored, even with different arguments.
    if (kitContext.context == null)
    {
      kitContext.context = paramContext;
      SdkDependence.inject(paramIPlayerKitDependenceList);
    }
  }
  
  public static IKTPlayerModule player()
  {
    return ModuleFactory.getPlayerModule();
  }
  
  public static IKTPreloadModule preload()
  {
    return ModuleFactory.getPreloadModule();
  }
  
  public static IKTPreviewImageModule preview()
  {
    return ModuleFactory.getPreviewImageModule();
  }
  
  public static IKtPlayerConfiguratorModule sdkConfig()
  {
    return ModuleFactory.getConfiguratorModule();
  }
}

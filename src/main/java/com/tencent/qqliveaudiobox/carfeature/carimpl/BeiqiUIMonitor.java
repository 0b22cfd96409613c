/*
 * Beiqi adapter for the car-monitor interface: static helpers switch status-bar hiding through the
 * system TileScreenManager, and an AudioModeManager session reports this app's audio source
 * status. registerAudioMode must run before notifySourceStatus can do anything, because the
 * manager field stays null until then. Once the audio service reports a connection, a
 * source-change listener is attached, and that listener only logs. Speed-limit, car-info,
 * joy-limit, media-session and start/stop hooks are empty or return 0.
 */
package com.tencent.qqliveaudiobox.carfeature.carimpl;

import android.app.Activity;
import android.app.TileScreenManager;
import android.content.Context;

import com.harman.audio.service.AudioModeManager;
import com.harman.audio.service.IServiceStatusListener;
import com.harman.audio.service.ISourceChangeListener;
import com.harman.audio.service.SourceInfo;
import com.tencent.qqliveaudiobox.carfeature.listener.OnMediaSessionEventListener;
import com.tencent.qqliveaudiobox.carfeature.monitor.ICarInfoCallback;
import com.tencent.qqliveaudiobox.carfeature.monitor.IJoyLimitCallback;
import com.tencent.qqliveaudiobox.carfeature.monitor.beiqi.IBeiqiCarMonitor;

import app.base.util.log.Log2;
import app.base.framework.core.context.ContextProvider;

public class BeiqiUIMonitor
  implements IBeiqiCarMonitor
{
  private static final String TAG = "SourceInfoHelper";
  private static final String TILE_SCREEN = "tilescreen";
  private AudioModeManager mAudioModeManager;
  private final Context mAppContext;
  
  public BeiqiUIMonitor(Context appContext)
  {
    this.mAppContext = appContext;
  }
  
  public static int getTileCount(Activity activity)
  {
    // The tile count is looked up for this activity's task id.
    return ((TileScreenManager)activity.getSystemService("tilescreen")).getTileCount(activity.getTaskId());
  }
  
  // Checks whether the TileScreenManager of this system provides the given method.
  public static boolean judgeMethodIsExist(String methodName, Class<?>... parameterTypes)
  {
    // getMethod throws when the platform's TileScreenManager lacks the method, so callers check
    // here before calling methods that may not exist.
    try
    {
      TileScreenManager.class.getMethod(methodName, parameterTypes);
      Log2.info("SourceInfoHelper", "getMethod succeed!");
      return true;
    }
    catch (NoSuchMethodException e)
    {
      Log2.error("SourceInfoHelper", "Occur an Exception\uff1a" + e);
    }
    return false;
  }
  
  public static void updateStatusbarVisible(Activity activity, boolean hide)
  {
    TileScreenManager tileScreenManager;
    int tileCount;
    // Without an activity the manager comes from the app context and tileCount stays 0, so hiding
    // is never registered on that path; only unregistering can still happen.
    if (activity != null)
    {
      tileScreenManager = (TileScreenManager)activity.getSystemService("tilescreen");
      tileCount = tileScreenManager.getTileCount(activity.getTaskId());
    }
    else
    {
      tileScreenManager = (TileScreenManager)ContextProvider.getAppContext().getSystemService("tilescreen");
      tileCount = 0;
    }
    if (hide)
    {
      // Hiding is registered only when the method exists and the task reports exactly 6 tiles; for
      // example, a count of 4 leaves the status bar as it is.
      if ((judgeMethodIsExist("registerHideStatusBar", new Class[] { String.class })) && (tileCount == 6)) {
        tileScreenManager.registerHideStatusBar("com.tencent.qqlive.audiobox");
      }
    }
    else if (judgeMethodIsExist("unregisterHideStatusBar", new Class[] { String.class })) {
      tileScreenManager.unregisterHideStatusBar("com.tencent.qqlive.audiobox");
    }
  }
  
  @Override
  public void notifySourceStatus(String serviceName, boolean active)
  {
    // Without an earlier registerAudioMode the manager is null, and the status update is silently
    // dropped.
    if (this.mAudioModeManager != null)
    {
      SourceInfo sourceInfo = new SourceInfo();
      sourceInfo.setServiceName(serviceName);
      sourceInfo.setDeviceType(606);
      this.mAudioModeManager.notifySourceStatus(sourceInfo, active);
    }
  }
  
  @Override
  public void registerAudioMode()
  {
    if (this.mAppContext != null) {
      // A new manager replaces any earlier one; the previous manager is not released here.
      this.mAudioModeManager = new AudioModeManager(this.mAppContext, new ServiceStatusListener());
    }
  }
  
  @Override
  public void release()
  {
    // The field is not cleared after release, so a later notifySourceStatus still reaches the
    // released manager.
    if (this.mAudioModeManager != null) {
      this.mAudioModeManager.release();
    }
  }
  
  @Override
  public int getLimitSpeed()
  {
    return 0;
  }
  
  @Override
  public int getMonitorType()
  {
    return 0;
  }
  
  @Override
  public void registerCarInfoCallback(ICarInfoCallback callback) {}
  
  @Override
  public void registerJoyLimitCallback(IJoyLimitCallback callback) {}
  
  @Override
  public void setMediaSessionListener(OnMediaSessionEventListener listener) {}
  
  @Override
  public void start() {}
  
  @Override
  public void stop() {}
  
  class ServiceStatusListener
    extends IServiceStatusListener.Stub
  {
    ServiceStatusListener() {}
    
    /**
     * The source-change listener can only be attached after the service connects; a false
     * connection, or a manager that is still null, attaches nothing.
     */
    public void onServiceConnected(boolean connected)
    {
      if ((connected) && (BeiqiUIMonitor.this.mAudioModeManager != null)) {
        BeiqiUIMonitor.this.mAudioModeManager.setSourceChangeListener(new BeiqiUIMonitor.SourceChangeListener());
      }
    }
  }
  
  class SourceChangeListener
    extends ISourceChangeListener.Stub
  {
    SourceChangeListener() {}
    
    /**
     * Only logs the source name, or that it is null; no monitor state changes.
     */
    public void onSourceChange(SourceInfo sourceInfo, boolean isActive)
    {
      if (sourceInfo != null)
      {
        Log2.error("SourceInfoHelper", "SourceChangeListener::onSourceChange(): source info :" + sourceInfo.getServiceName());
        return;
      }
      Log2.error("SourceInfoHelper", "SourceChangeListener::onSourceChange(): source info is null");
    }
  }
}

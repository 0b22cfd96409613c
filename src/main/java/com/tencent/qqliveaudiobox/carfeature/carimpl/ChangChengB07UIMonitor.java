/*
 * Car monitor that turns two system-wide Settings.Global values into callbacks: "limit_speed"
 * drives onJoyLimitChanged, and "tx_play_state" drives requests to pause or continue play. init
 * must come first, storing the context and starting call-state listening. start then observes both
 * keys, registers a test broadcast receiver and pushes the current values at once, and release
 * undoes each registration. Callbacks are held weakly and pruned as they turn up collected.
 * isPGear reads the gear through GwmAdapterClient, and a broadcast-supplied value can override it.
 */
package com.tencent.qqliveaudiobox.carfeature.carimpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.gwm.android.adapter.client.GwmAdapterClient;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;
import com.tencent.qqliveaudiobox.carfeature.listener.OnMediaSessionEventListener;
import com.tencent.qqliveaudiobox.carfeature.monitor.ICarInfoCallback;
import com.tencent.qqliveaudiobox.carfeature.monitor.ICarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.IJoyLimitCallback;

import app.base.util.log.Log2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChangChengB07UIMonitor
  implements ICarMonitor
{
  private static final int MOTION_CLOSE = 0;
  private static final int MOTION_DEFAULT = -1;
  private static final int MOTION_OPEN = 1;
  private static final String OPEN_TAG = "limit_speed";
  private static final String TAG = "ChangChengB07UIMonitor";
  private static final String TEST_ACTION = "com.qqlive.audiobox.safetest";
  private static final int TX_PLAY_STATE_PAUSE = 2;
  private static final int TX_PLAY_STATE_PLAY = 3;
  private static final String TX_PLAY_STATE_TAG = "tx_play_state";
  /**
   * Last call state from the phone listener; stays 0 (idle) until a change arrives.
   */
  private int mCallState = 0;
  private Context mContext;
  /**
   * Set from the test broadcast's "gear_status" extra; the value "3" makes isPGear return true
   * whatever the car reports.
   */
  private String mDebugGearStatus = "";
  /**
   * Created on the first registration; weak references keep registration from holding callbacks
   * alive.
   */
  private List<WeakReference<IJoyLimitCallback>> mJoyLimitCallbacks;
  private ContentObserver mObserver;
  private TestReceiver mTestReceiver;
  private Handler mUiHandler;
  private PhoneStateListener phoneStateListener;
  private TelephonyManager telephonyManager;
  
  /**
   * Only 1 means limited; 0, -1 for an unset key, or any other number all notify false. For
   * example, start with no "limit_speed" setting passes -1, which gives onJoyLimitChanged(false).
   */
  private void doCheckJoyLimit(int open)
  {
    Log2.info("ChangChengB07UIMonitor", "doCheckJoyLimit  open =" + open);
    notifyJoyCallback(open == 1);
  }
  
  private void notifyJoyCallback(boolean limit)
  {
    Log2.info("ChangChengB07UIMonitor", "notifyJoyCallback limit = " + limit);
    if (this.mJoyLimitCallbacks != null)
    {
      // An explicit iterator lets collected references be removed during the loop without a
      // ConcurrentModificationException.
      Iterator iterator = this.mJoyLimitCallbacks.iterator();
      while (iterator.hasNext())
      {
        IJoyLimitCallback callback = (IJoyLimitCallback)((WeakReference)iterator.next()).get();
        if (callback != null) {
          callback.onJoyLimitChanged(limit);
        } else {
          iterator.remove();
        }
      }
    }
  }
  
  /**
   * State 2 asks for a pause and 3 for continuing; any other value notifies nothing, though
   * collected references are still pruned.
   */
  private void notifyNeedPausePlayCallback(int playState)
  {
    Log2.info("ChangChengB07UIMonitor", "notifyNeedPausePlayCallback");
    if (this.mJoyLimitCallbacks != null)
    {
      Iterator iterator = this.mJoyLimitCallbacks.iterator();
      while (iterator.hasNext())
      {
        IJoyLimitCallback callback = (IJoyLimitCallback)((WeakReference)iterator.next()).get();
        if (callback != null)
        {
          Log2.info("ChangChengB07UIMonitor", "onNeedPausePlay");
          if (playState == 2) {
            callback.onNeedPausePlay();
          } else if (playState == 3) {
            callback.onNeedContinuePlay();
          }
        }
        else
        {
          iterator.remove();
        }
      }
    }
  }
  
  public void checkJoy()
  {
    // Both fields are null before start and after release, so the check is skipped then.
    if ((this.mObserver == null) || (this.mUiHandler == null))
    {
      Log2.info("ChangChengB07UIMonitor", "checkJoy return, mObserver = " + this.mObserver + " , mHandler = " + this.mUiHandler);
      return;
    }
    Log2.info("ChangChengB07UIMonitor", "checkJoy");
    // Runs the observer on the main thread as if a setting had changed, which re-reads both keys.
    this.mUiHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        ChangChengB07UIMonitor.this.mObserver.onChange(false);
      }
    });
  }
  
  public int getCallState()
  {
    return this.mCallState;
  }
  
  @Override
  public int getLimitSpeed()
  {
    return 0;
  }
  
  @Override
  public int getMonitorType()
  {
    return 1;
  }
  
  public void init(Context context)
  {
    this.mContext = context;
    // "phone" is the telephony service name.
    this.telephonyManager = ((TelephonyManager)context.getSystemService("phone"));
    this.phoneStateListener = new PhoneStateListener()
    {
      @Override
      public void onCallStateChanged(int state, String phoneNumber)
      {
        super.onCallStateChanged(state, phoneNumber);
        ChangChengB07UIMonitor.this.mCallState = state;
      }
    };
    // Mask 32 is LISTEN_CALL_STATE, so the listener gets only call-state changes, which keep
    // mCallState current.
    LocationMonitor.listen(this.telephonyManager, this.phoneStateListener, 32);
  }
  
  // Gear status "3" means P gear; the value from the test broadcast counts as well.
  public boolean isPGear()
  {
    Log2.info("ChangChengB07UIMonitor", "isPGear isPGear");
    try
    {
      // The client is initialised with the stored context on every call, before data is read.
      GwmAdapterClient.getInstance().init(this.mContext);
      String gearStatus = GwmAdapterClient.getInstance().getData("car.basic.gear_status");
      Log2.info("ChangChengB07UIMonitor", "isPGear gearStatus:" + this.mDebugGearStatus);
      // Either source equal to "3" returns true; for example, debug "3" with car gear "1" gives
      // true. A null gear string with no "3" override throws, and the catch returns false.
      if ((!"3".equals(this.mDebugGearStatus)) && (!gearStatus.equals("3"))) {
        return false;
      }
      return true;
    }
    catch (Exception e)
    {
      Log2.info("ChangChengB07UIMonitor", "isPGear e:" + e.toString());
      return false;
    }
  }
  
  @Override
  public void registerCarInfoCallback(ICarInfoCallback callback) {}
  
  @Override
  public void registerJoyLimitCallback(IJoyLimitCallback callback)
  {
    // Duplicates are not checked, so a callback registered twice is notified twice.
    if (this.mJoyLimitCallbacks == null) {
      this.mJoyLimitCallbacks = new ArrayList();
    }
    WeakReference<IJoyLimitCallback> reference = new WeakReference<IJoyLimitCallback>(callback);
    this.mJoyLimitCallbacks.add(reference);
  }
  
  @Override
  public void release()
  {
    Log2.info("ChangChengB07UIMonitor", "release ");
    // The context is only set by init; without it nothing was registered with the resolver or as a
    // receiver.
    if (this.mContext != null)
    {
      if (this.mObserver != null)
      {
        this.mContext.getContentResolver().unregisterContentObserver(this.mObserver);
        this.mObserver = null;
      }
      if (this.mTestReceiver != null)
      {
        this.mContext.unregisterReceiver(this.mTestReceiver);
        this.mTestReceiver = null;
      }
    }
    if (this.mUiHandler != null)
    {
      // Drops any posted checks or test-broadcast runnables that have not run yet.
      this.mUiHandler.removeCallbacksAndMessages(null);
      this.mUiHandler = null;
    }
    if ((this.telephonyManager != null) && (this.phoneStateListener != null)) {
      // LISTEN_NONE stops the call-state updates that init started.
      LocationMonitor.listen(this.telephonyManager, this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
  }
  
  @Override
  public void setMediaSessionListener(OnMediaSessionEventListener listener) {}
  
  @Override
  public void start()
  {
    // Without init there is no context to register against, so start does nothing.
    if (this.mContext == null) {
      return;
    }
    Log2.info("ChangChengB07UIMonitor", "start");
    // Main-looper handler, so observer callbacks and posted work all run on the UI thread.
    this.mUiHandler = new Handler(Looper.getMainLooper());
    this.mObserver = new LimitObserver(this.mUiHandler);
    // One observer serves both keys; a change to either re-reads both values.
    this.mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor("limit_speed"), false, this.mObserver);
    this.mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor("tx_play_state"), false, this.mObserver);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.qqlive.audiobox.safetest");
    this.mTestReceiver = new TestReceiver();
    // Only senders holding the DUMP permission can deliver the test broadcast.
    this.mContext.registerReceiver(this.mTestReceiver, filter, "android.permission.DUMP", null);
    // Pushes the current limit at once, so callbacks registered before start learn the state
    // without waiting for a change.
    doCheckJoyLimit(Settings.Global.getInt(this.mContext.getContentResolver(), "limit_speed", -1));
    int playState = Settings.Global.getInt(this.mContext.getContentResolver(), "tx_play_state", -1);
    Log2.info("ChangChengB07UIMonitor", "start  tx_play_state =" + playState);
    // Unset (-1) or unknown play states send no pause or continue request at start.
    if ((playState == 2) || (playState == 3)) {
      notifyNeedPausePlayCallback(playState);
    }
  }
  
  @Override
  public void stop() {}
  
  private class LimitObserver
    extends ContentObserver
  {
    public LimitObserver(Handler handler)
    {
      super(handler);
    }
    
    @Override
    public void onChange(boolean selfChange)
    {
      super.onChange(selfChange);
      Log2.info("ChangChengB07UIMonitor", "LimitObserver call method : onChange ");
      if (ChangChengB07UIMonitor.this.mContext == null)
      {
        Log2.info("ChangChengB07UIMonitor", "LimitObserver call method : onChange  mContext is null");
        return;
      }
      try
      {
        Log2.info("ChangChengB07UIMonitor", "LimitObserver call method : onChange" + Settings.Global.getInt(ChangChengB07UIMonitor.this.mContext.getContentResolver(), "limit_speed"));
        // No default here: a missing "limit_speed" throws SettingNotFoundException, which the
        // catch logs, and the play-state check is then skipped as well.
        int value = Settings.Global.getInt(ChangChengB07UIMonitor.this.mContext.getContentResolver(), "limit_speed");
        ChangChengB07UIMonitor.this.doCheckJoyLimit(value);
        value = Settings.Global.getInt(ChangChengB07UIMonitor.this.mContext.getContentResolver(), "tx_play_state", -1);
        if ((value == 2) || (value == 3)) {
          ChangChengB07UIMonitor.this.notifyNeedPausePlayCallback(value);
        }
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Log2.info("ChangChengB07UIMonitor", "Exception = " + e.toString());
      }
    }
  }
  
  private class TestReceiver
    extends BroadcastReceiver
  {
    private TestReceiver() {}
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Overwritten on each broadcast; a broadcast without the extra sets null and clears the
      // override.
      ChangChengB07UIMonitor.this.mDebugGearStatus = intent.getStringExtra("gear_status");
      String openExtra = intent.getStringExtra("open");
      if (openExtra != null)
      {
        Log2.info("ChangChengB07UIMonitor", "open:" + openExtra);
        try
        {
          // A non-numeric "open" is logged and skipped, but the play-state extra is still handled.
          final int open = Integer.parseInt(openExtra);
          ChangChengB07UIMonitor.this.mUiHandler.post(new Runnable()
          {
            @Override
            public void run()
            {
              ChangChengB07UIMonitor.this.doCheckJoyLimit(open);
            }
          });
        }
        catch (NumberFormatException e)
        {
          Log2.info("ChangChengB07UIMonitor", "open e:" + e.toString());
        }
      }
      String playStateExtra = intent.getStringExtra("tx_play_state");
      if (playStateExtra != null)
      {
        // Assigned once so the posted runnable can capture it; a bad number returns before
        // anything is posted.
        final int playState;
        try
        {
          playState = Integer.parseInt(playStateExtra);
        }
        catch (NumberFormatException e)
        {
          Log2.info("ChangChengB07UIMonitor", "tx_play_state e:" + e.toString());
          return;
        }
        if ((playState == 2) || (playState == 3)) {
          ChangChengB07UIMonitor.this.mUiHandler.post(new Runnable()
          {
            @Override
            public void run()
            {
              ChangChengB07UIMonitor.this.notifyNeedPausePlayCallback(playState);
            }
          });
        }
      }
    }
  }
}

/*
 * Contract for mirroring onto a display chosen by id and for stopping it, with results reported
 * through an abstract Callback that takes an int state; STATE_START and STATE_STOP are the defined
 * state values.
 */
package com.tencent.qqliveaudiobox.carfeature;

public abstract interface MirrorDisplayApi
{
  public static final int STATE_START = 1;
  public static final int STATE_STOP = 2;
  
  public abstract void startMirrorDisplay(int displayId, Callback callback);
  
  public abstract void stopMirrorDisplay(Callback callback);
  
  public static abstract class Callback
  {
    public abstract void onStateChange(int state);
  }
}

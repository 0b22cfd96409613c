/*
 * Creates danmaku instances bound to a Context and an IKTMediaPlayer, exposes an
 * IKTDanmakuSetting, and accepts data and image loaders that are set on the module rather than on
 * each instance.
 */
package com.tencent.ktsdk.ktplayerkit.api.danmaku;

import android.content.Context;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuDataLoader;
import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuImageLoader;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;

public abstract interface IKTDanmakuModule
{
  public abstract IKTDanmaku createDanmaku(Context paramContext, IKTMediaPlayer paramIKTMediaPlayer);
  
  public abstract IKTDanmakuSetting getDanmakuSetting();
  
  public abstract void setGlobalDataLoader(IKTDanmakuDataLoader paramIKTDanmakuDataLoader);
  
  public abstract void setGlobalImageLoader(IKTDanmakuImageLoader paramIKTDanmakuImageLoader);
}

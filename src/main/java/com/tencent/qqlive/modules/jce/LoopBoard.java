/*
 * Wraps a single PosterInfo under JCE tag 0, which readFrom requires, so decoding fails when it is
 * absent. cache_posterInfo, built at class load, tells the stream which struct type to decode.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LoopBoard extends JceStruct
{
  public PosterInfo posterInfo = null;

  static PosterInfo cache_posterInfo;

  public LoopBoard()
  {
    this.posterInfo = null;
  }

  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.posterInfo = paramJceInputStream.read(cache_posterInfo, 0, true);
  }

  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.write(this.posterInfo, 0);
  }

  static {
    cache_posterInfo = new PosterInfo();
  }
}

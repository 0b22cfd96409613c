/*
 * Wraps one PosterInfo at JCE tag 0, which readFrom requires and writeTo writes unconditionally.
 * cache_posterInfo, built when the class loads, tells the stream which struct to decode.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ONABigPosterItem extends JceStruct
{
  public PosterInfo posterInfo = null;

  static PosterInfo cache_posterInfo;

  public ONABigPosterItem()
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

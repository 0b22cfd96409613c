/*
 * Pairs a DecorPoster at JCE tag 0 with a VideoStreamInfo at tag 1. readFrom requires both, so
 * decoding fails if either is absent. writeTo writes both without null checks, and the static
 * cache_ objects serve as type templates when reading.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ONABigVideoItem extends JceStruct
{
  public DecorPoster decorPoster = null;
  public VideoStreamInfo streamInfo = null;

  static DecorPoster cache_decorPoster;
  static VideoStreamInfo cache_streamInfo;

  public ONABigVideoItem()
  {
    this.decorPoster = null;
    this.streamInfo = null;
  }

  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.decorPoster = paramJceInputStream.read(cache_decorPoster, 0, true);
    this.streamInfo = paramJceInputStream.read(cache_streamInfo, 1, true);
  }

  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.write(this.decorPoster, 0);
    paramJceOutputStream.write(this.streamInfo, 1);
  }

  static {
    cache_decorPoster = new DecorPoster();

    cache_streamInfo = new VideoStreamInfo();
  }
}

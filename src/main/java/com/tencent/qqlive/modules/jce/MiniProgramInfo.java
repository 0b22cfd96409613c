/*
 * Pairs a userName with a path as two optional JCE strings at tags 0 and 1. writeTo skips
 * whichever is null, and readFrom must use the same tags.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MiniProgramInfo extends JceStruct
{
  public String userName = "";
  public String path = "";

  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.userName = paramJceInputStream.readString(0, false);
    this.path = paramJceInputStream.readString(1, false);
  }

  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    if (this.userName != null)
      paramJceOutputStream.write(this.userName, 0);
    if (this.path != null)
      paramJceOutputStream.write(this.path, 1);
  }
}

/*
 * Carries a logout result code at required JCE tag 0 and an optional message at tag 1. writeTo
 * always writes the code and skips a null message.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class NewLogoutResponse extends JceStruct
{
  public int resultCode = 0;
  public String message = "";

  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.resultCode = paramJceInputStream.read(this.resultCode, 0, true);
    this.message = paramJceInputStream.readString(1, false);
  }

  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.write(this.resultCode, 0);
    if (this.message != null)
      paramJceOutputStream.write(this.message, 1);
  }
}

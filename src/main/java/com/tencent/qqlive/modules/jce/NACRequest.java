/*
 * Sends one optional requestKey string at JCE tag 0. readFrom reads it, and writeTo writes it only
 * when it is not null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class NACRequest extends JceStruct {
  public String requestKey = "";

  public void readFrom(JceInputStream paramJceInputStream) {
      this.requestKey = paramJceInputStream.readString(0, false);
  }

  public void writeTo(JceOutputStream paramJceOutputStream) {
      if (this.requestKey != null)
      paramJceOutputStream.write(this.requestKey, 0);
  }
}

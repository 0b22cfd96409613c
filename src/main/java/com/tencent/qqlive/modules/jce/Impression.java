/*
 * Carries three optional report strings, reportId, reportType and reportUrl, under JCE tags 0, 1
 * and 2. readFrom and writeTo must keep these tags in step. writeTo leaves out any string that is
 * null, so its tag is absent on the wire.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Impression extends JceStruct
{
  public String reportId = "";
  public String reportType = "";
  public String reportUrl = "";

  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.reportId = paramJceInputStream.readString(0, false);
    this.reportType = paramJceInputStream.readString(1, false);
    this.reportUrl = paramJceInputStream.readString(2, false);
  }

  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    if (this.reportId != null)
      paramJceOutputStream.write(this.reportId, 0);
    if (this.reportType != null)
      paramJceOutputStream.write(this.reportType, 1);
    if (this.reportUrl != null)
      paramJceOutputStream.write(this.reportUrl, 2);
  }
}

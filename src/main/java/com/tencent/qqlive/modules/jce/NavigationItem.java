/*
 * Pairs a navigation title and URL as JCE tags 0 and 1. readFrom requires both, so decoding fails
 * if either is absent, and writeTo writes both without null checks.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class NavigationItem extends JceStruct
{
  public String navTitle = "";
  public String navUrl = "";

  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.navTitle = paramJceInputStream.readString(0, true);
    this.navUrl = paramJceInputStream.readString(1, true);
  }

  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.write(this.navTitle, 0);
    paramJceOutputStream.write(this.navUrl, 1);
  }
}

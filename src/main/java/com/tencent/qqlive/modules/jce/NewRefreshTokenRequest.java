/*
 * Encodes a token refresh request with device info, login tokens and a refresh type under JCE tags
 * 1, 2 and 3; no tag 0 is read or written. All three tags are optional, and readFrom and writeTo
 * must keep the same tag numbers. The static block builds the device-info template and a
 * one-element CurLoginToken list so the stream knows what to decode.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class NewRefreshTokenRequest extends JceStruct
{
  public STDevInfo devInfo = null;
  public ArrayList<CurLoginToken> loginTokens;
  public int refreshType = 0;

  static STDevInfo cache_devInfo;
  static ArrayList<CurLoginToken> cache_loginTokens;

  public NewRefreshTokenRequest()
  {
    this.devInfo = null;
    this.loginTokens = null;
  }

  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.devInfo = paramJceInputStream.read(cache_devInfo, 1, false);
    this.loginTokens = ((ArrayList)paramJceInputStream.read(cache_loginTokens, 2, false));
    this.refreshType = paramJceInputStream.read(this.refreshType, 3, false);
  }

  /**
   * refreshType is always written. Device info and tokens are written only when non-null.
   */
  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    if (this.devInfo != null)
      paramJceOutputStream.write(this.devInfo, 1);
    if (this.loginTokens != null)
      paramJceOutputStream.write(this.loginTokens, 2);
    paramJceOutputStream.write(this.refreshType, 3);
  }

  static {
    cache_devInfo = new STDevInfo();

    cache_loginTokens = new ArrayList();
    cache_loginTokens.add(new CurLoginToken());
  }
}

/*
 * Encodes a logout request: a required logout type at tag 0, optional device info at tag 1 and an
 * optional list of login tokens at tag 2. writeTo skips null fields. The static cache_ objects,
 * including a one-item CurLoginToken list, tell readFrom which types to decode.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class NewLogoutRequest extends JceStruct
{
  public int logoutType = 0;
  public STDevInfo devInfo = null;
  public ArrayList<CurLoginToken> loginTokens;

  static STDevInfo cache_devInfo;
  static ArrayList<CurLoginToken> cache_loginTokens;

  public NewLogoutRequest()
  {
    this.devInfo = null;
    this.loginTokens = null;
  }

  /**
   * A stream without tag 0 fails to decode. Device info and tokens may be absent.
   */
  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.logoutType = paramJceInputStream.read(this.logoutType, 0, true);
    this.devInfo = paramJceInputStream.read(cache_devInfo, 1, false);
    this.loginTokens = ((ArrayList)paramJceInputStream.read(cache_loginTokens, 2, false));
  }

  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.write(this.logoutType, 0);
    if (this.devInfo != null)
      paramJceOutputStream.write(this.devInfo, 1);
    if (this.loginTokens != null)
      paramJceOutputStream.write(this.loginTokens, 2);
  }

  static
  {
    cache_devInfo = new STDevInfo();

    cache_loginTokens = new ArrayList();
    cache_loginTokens.add(new CurLoginToken());
  }
}

/*
 * Builds a login request from login tokens, a login type, device info and a timestamp, as optional
 * JCE tags 0 to 3. readFrom decodes and writeTo encodes them in the same order. The static block
 * at the end sets up cache_loginTokens with one CurLoginToken and cache_devInfo as type templates
 * for the reader.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class NewLoginRequest extends JceStruct
{
  public ArrayList<CurLoginToken> loginTokens;
  public int loginType = 0;
  public STDevInfo devInfo = null;
  public long timestamp = 0;

  static ArrayList<CurLoginToken> cache_loginTokens;
  static STDevInfo cache_devInfo;

  public NewLoginRequest()
  {
    this.loginTokens = null;
    this.devInfo = null;
  }

  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.loginTokens = ((ArrayList)paramJceInputStream.read(cache_loginTokens, 0, false));
    this.loginType = paramJceInputStream.read(this.loginType, 1, false);
    this.devInfo = paramJceInputStream.read(cache_devInfo, 2, false);
    this.timestamp = paramJceInputStream.read(this.timestamp, 3, false);
  }

  /**
   * loginType and timestamp are always written. The token list and device info are left out when
   * null.
   */
  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    if (this.loginTokens != null)
      paramJceOutputStream.write(this.loginTokens, 0);
    paramJceOutputStream.write(this.loginType, 1);
    if (this.devInfo != null)
      paramJceOutputStream.write(this.devInfo, 2);
    paramJceOutputStream.write(this.timestamp, 3);
  }

  static
  {
    cache_loginTokens = new ArrayList();
    cache_loginTokens.add(new CurLoginToken());

    cache_devInfo = new STDevInfo();
  }
}

/*
 * Holds the reply to a login: a result code, an inner token, optional WX and QQ user tokens and a
 * message, under JCE tags 0 to 4. readFrom requires tags 0 and 1, so a stream without the inner
 * token fails to decode. The cache_ structs made in the static block serve as type templates for
 * the three nested tokens.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class NewLoginResponse extends JceStruct
{
  public int resultCode = 0;
  public STInnerToken innerToken = null;
  public WXUserTokenInfo wxUserToken = null;
  public QQUserTokenInfo qqUserToken = null;
  public String message = "";

  static STInnerToken cache_innerToken;
  static WXUserTokenInfo cache_wxUserToken;
  static QQUserTokenInfo cache_qqUserToken;

  public NewLoginResponse()
  {
    this.innerToken = null;
    this.wxUserToken = null;
    this.qqUserToken = null;
  }

  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.resultCode = paramJceInputStream.read(this.resultCode, 0, true);
    this.innerToken = paramJceInputStream.read(cache_innerToken, 1, true);
    this.wxUserToken = paramJceInputStream.read(cache_wxUserToken, 2, false);
    this.qqUserToken = paramJceInputStream.read(cache_qqUserToken, 3, false);
    this.message = paramJceInputStream.readString(4, false);
  }

  /**
   * innerToken is written without a null check to match the required read of tag 1, so callers
   * assign it before calling writeTo.
   */
  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.write(this.resultCode, 0);
    paramJceOutputStream.write(this.innerToken, 1);
    if (this.wxUserToken != null)
      paramJceOutputStream.write(this.wxUserToken, 2);
    if (this.qqUserToken != null)
      paramJceOutputStream.write(this.qqUserToken, 3);
    if (this.message != null)
      paramJceOutputStream.write(this.message, 4);
  }

  static
  {
    cache_innerToken = new STInnerToken();

    cache_wxUserToken = new WXUserTokenInfo();

    cache_qqUserToken = new QQUserTokenInfo();
  }
}

/*
 * Holds a refreshed token set: a required expiry time at tag 1 and a required refresh token at tag
 * 2, then optional WX, QQ and inner tokens at tags 3 to 5. readFrom fails when either required tag
 * is missing. writeTo writes those two unconditionally and skips null nested tokens. The cache_
 * structs from the static block act as type templates for decoding.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class NewRefreshTokenResponse extends JceStruct
{
  public long expireTime = 0L;
  public String refreshToken = "";
  public WXUserTokenInfo wxUserToken = null;
  public QQUserTokenInfo qqUserToken = null;
  public STInnerToken innerToken = null;

  static WXUserTokenInfo cache_wxUserToken;
  static QQUserTokenInfo cache_qqUserToken;
  static STInnerToken cache_innerToken;

  public NewRefreshTokenResponse()
  {
    this.wxUserToken = null;
    this.qqUserToken = null;
    this.innerToken = null;
  }

  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.expireTime = paramJceInputStream.read(this.expireTime, 1, true);
    this.refreshToken = paramJceInputStream.readString(2, true);
    this.wxUserToken = paramJceInputStream.read(cache_wxUserToken, 3, false);
    this.qqUserToken = paramJceInputStream.read(cache_qqUserToken, 4, false);
    this.innerToken = paramJceInputStream.read(cache_innerToken, 5, false);
  }

  /**
   * expireTime and refreshToken are written without null checks to match their required reads at
   * tags 1 and 2.
   */
  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.write(this.expireTime, 1);
    paramJceOutputStream.write(this.refreshToken, 2);
    if (this.wxUserToken != null)
      paramJceOutputStream.write(this.wxUserToken, 3);
    if (this.qqUserToken != null)
      paramJceOutputStream.write(this.qqUserToken, 4);
    if (this.innerToken != null)
      paramJceOutputStream.write(this.innerToken, 5);
  }

  static {
    cache_wxUserToken = new WXUserTokenInfo();

    cache_qqUserToken = new QQUserTokenInfo();

    cache_innerToken = new STInnerToken();
  }
}

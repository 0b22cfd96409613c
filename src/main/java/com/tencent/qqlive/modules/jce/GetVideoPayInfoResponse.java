/*
 * Carries the reply to a video pay-info request as a JCE struct. readFrom fills the public fields
 * from a JceInputStream by numeric tag, and writeTo emits them in the same order, tags 0 through
 * 25. Only tag 0, the result code, is read as required; every other tag is optional. The three
 * static cache_ fields are built once when the class loads and are given to the stream as type
 * templates for the map and list fields. Each tag number must match in both methods, or a value
 * written under one field is read back into another.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GetVideoPayInfoResponse extends JceStruct
{
  public int resultCode = 0;
  public String mainTitle = "";
  public String subTitle = "";
  public String descText = "";
  public int displayMode = 0;
  public long validFrom = 0;
  public long validUntil = 0;
  public String buttonText = "";
  public String buttonUrl = "";
  public int position = 0;
  public int style = 0;
  public Map<Integer, ActionBarInfo> actionBarInfos;
  public Map<Integer, String> stringMap;
  public String payTip = "";
  public String agreementText = "";
  public String privacyText = "";
  public String footerText = "";
  public int payChannel = 0;
  public boolean autoRenew = true;
  public int vipLevel = 0;
  public int duration = 0;
  public String promotionText = "";
  public int vipType = 0;
  public ArrayList<VipPayCopyWriting> copyWritings;
  public int pageType = 0;
  public boolean showCloseButton = true;

  /**
   * These templates are shared by all instances and only read by the decoder. Each holds one
   * sample entry so the stream can tell the key and element types, here Integer keys with
   * ActionBarInfo values.
   */
  static Map<Integer, ActionBarInfo> cache_actionBarInfos;
  static Map<Integer, String> cache_stringMap;
  static ArrayList<VipPayCopyWriting> cache_copyWritings;
  static {
    // The raw HashMap gets key 0 and an empty ActionBarInfo. What the reader needs is the types of
    // this entry's key and value, not their contents.
    cache_actionBarInfos = new HashMap();
    cache_actionBarInfos.put(0, new ActionBarInfo());

    cache_stringMap = new HashMap();
    cache_stringMap.put(0, "");

    cache_copyWritings = new ArrayList<VipPayCopyWriting>();
    cache_copyWritings.add(new VipPayCopyWriting());
  }

  /**
   * Container fields start null rather than empty, so writeTo leaves out tags 11, 12 and 23 until
   * callers assign them.
   */
  public GetVideoPayInfoResponse()
  {
    this.actionBarInfos = null;
    this.stringMap = null;
    this.copyWritings = null;
  }

  /**
   * Tag 0 is required, so a stream without it fails to decode. Each numeric read passes the
   * field's current value as the fallback for a missing tag. On a fresh object, an absent
   * displayMode stays 0 and an absent autoRenew stays true.
   */
  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.resultCode = paramJceInputStream.read(this.resultCode, 0, true);
    this.mainTitle = paramJceInputStream.readString(1, false);
    this.subTitle = paramJceInputStream.readString(2, false);
    this.descText = paramJceInputStream.readString(3, false);
    this.displayMode = paramJceInputStream.read(this.displayMode, 4, false);
    this.validFrom = paramJceInputStream.read(this.validFrom, 5, false);
    this.validUntil = paramJceInputStream.read(this.validUntil, 6, false);
    this.buttonText = paramJceInputStream.readString(7, false);
    this.buttonUrl = paramJceInputStream.readString(8, false);
    this.position = paramJceInputStream.read(this.position, 9, false);
    this.style = paramJceInputStream.read(this.style, 10, false);
    // The map is read using cache_actionBarInfos as the type sample and is cast back from the raw
    // Map the stream returns.
    this.actionBarInfos = ((Map)paramJceInputStream.read(cache_actionBarInfos, 11, false));
    this.stringMap = ((Map)paramJceInputStream.read(cache_stringMap, 12, false));
    this.payTip = paramJceInputStream.readString(13, false);
    this.agreementText = paramJceInputStream.readString(14, false);
    this.privacyText = paramJceInputStream.readString(15, false);
    this.footerText = paramJceInputStream.readString(16, false);
    this.payChannel = paramJceInputStream.read(this.payChannel, 17, false);
    this.autoRenew = paramJceInputStream.read(this.autoRenew, 18, false);
    this.vipLevel = paramJceInputStream.read(this.vipLevel, 19, false);
    this.duration = paramJceInputStream.read(this.duration, 20, false);
    this.promotionText = paramJceInputStream.readString(21, false);
    this.vipType = paramJceInputStream.read(this.vipType, 22, false);
    // The single element in cache_copyWritings tells the reader that each list item is a
    // VipPayCopyWriting.
    this.copyWritings = ((ArrayList)paramJceInputStream.read(cache_copyWritings, 23, false));
    this.pageType = paramJceInputStream.read(this.pageType, 24, false);
    this.showCloseButton = paramJceInputStream.read(this.showCloseButton, 25, false);
  }

  /**
   * Fields are written in ascending tag order, matching readFrom. Primitives are always written. A
   * null String, map or list is skipped, so its tag is absent on the wire and a reader falls back
   * to its default.
   */
  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.write(this.resultCode, 0);
    if (this.mainTitle != null)
      paramJceOutputStream.write(this.mainTitle, 1);
    if (this.subTitle != null)
      paramJceOutputStream.write(this.subTitle, 2);
    if (this.descText != null)
      paramJceOutputStream.write(this.descText, 3);
    paramJceOutputStream.write(this.displayMode, 4);
    paramJceOutputStream.write(this.validFrom, 5);
    paramJceOutputStream.write(this.validUntil, 6);
    if (this.buttonText != null)
      paramJceOutputStream.write(this.buttonText, 7);
    if (this.buttonUrl != null)
      paramJceOutputStream.write(this.buttonUrl, 8);
    paramJceOutputStream.write(this.position, 9);
    paramJceOutputStream.write(this.style, 10);
    if (this.actionBarInfos != null)
      paramJceOutputStream.write(this.actionBarInfos, 11);
    if (this.stringMap != null)
      paramJceOutputStream.write(this.stringMap, 12);
    if (this.payTip != null)
      paramJceOutputStream.write(this.payTip, 13);
    if (this.agreementText != null)
      paramJceOutputStream.write(this.agreementText, 14);
    if (this.privacyText != null)
      paramJceOutputStream.write(this.privacyText, 15);
    if (this.footerText != null)
      paramJceOutputStream.write(this.footerText, 16);
    paramJceOutputStream.write(this.payChannel, 17);
    paramJceOutputStream.write(this.autoRenew, 18);
    paramJceOutputStream.write(this.vipLevel, 19);
    paramJceOutputStream.write(this.duration, 20);
    if (this.promotionText != null)
      paramJceOutputStream.write(this.promotionText, 21);
    paramJceOutputStream.write(this.vipType, 22);
    if (this.copyWritings != null)
      paramJceOutputStream.write(this.copyWritings, 23);
    paramJceOutputStream.write(this.pageType, 24);
    paramJceOutputStream.write(this.showCloseButton, 25);
  }
}

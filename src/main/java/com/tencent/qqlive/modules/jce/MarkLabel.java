/*
 * Describes a label with a type, position, color, up to three texts, an image and a weight, moved
 * through JCE tags 0 to 8 by readFrom and writeTo. After each decode, readFrom calls resolveTexts,
 * which fills the three Spanned fields from prime, minor and third. It runs Html.fromHtml on any
 * text containing '<'. A static htmlEnabled flag is shared by all instances: once parsing throws,
 * it turns false and every later resolveTexts copies the raw strings instead.
 */
package com.tencent.qqlive.modules.jce;

import android.text.Html;
import android.text.TextUtils;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MarkLabel extends JceStruct
{
  public byte type = 0;
  public byte position = 0;
  public String bgColor = "";
  public String prime = "";
  public CharSequence primeSpanned;
  public String minor = "";
  public CharSequence minorSpanned;
  public String imageUrl = "";
  public byte style = 0;
  public int weight = 0;
  public String third = "";
  public CharSequence thirdSpanned;
  /**
   * Shared by every MarkLabel instance. It only ever moves from true to false.
   */
  private static boolean htmlEnabled = true;

  /**
   * Returns the text unchanged unless containsHtml finds a '<'. For example, "<b>5</b>" is parsed,
   * while "5" or "" is returned as is. A null text also comes back null because TextUtils.isEmpty
   * treats it as empty.
   */
  private static CharSequence parseHtml(String text) {
    CharSequence parsed = text;
    try {
      if (containsHtml(text))
        parsed = Html.fromHtml(text);
      return parsed;
    }
    catch (Throwable localThrowable)
    {
      // HTML parsing failed once; fall back to plain text from now on
      htmlEnabled = false;
      return text;
    }
  }

  /**
   * Must be called again after prime, minor or third are changed by hand. The Spanned fields are
   * only refreshed here and in readFrom.
   */
  public void resolveTexts()
  {
    if (htmlEnabled)
    {
      this.primeSpanned = parseHtml(this.prime);
      this.minorSpanned = parseHtml(this.minor);
      this.thirdSpanned = parseHtml(this.third);
    }
    else
    {
      this.primeSpanned = this.prime;
      this.minorSpanned = this.minor;
      this.thirdSpanned = this.third;
    }
  }

  /**
   * Tags 0 and 1 are required. resolveTexts runs last so that it sees the freshly read strings.
   */
  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.type = paramJceInputStream.read(this.type, 0, true);
    this.position = paramJceInputStream.read(this.position, 1, true);
    this.bgColor = paramJceInputStream.readString(2, false);
    this.prime = paramJceInputStream.readString(3, false);
    this.minor = paramJceInputStream.readString(4, false);
    this.imageUrl = paramJceInputStream.readString(5, false);
    this.style = paramJceInputStream.read(this.style, 6, false);
    this.weight = paramJceInputStream.read(this.weight, 7, false);
    this.third = paramJceInputStream.readString(8, false);
    resolveTexts();
  }

  public String toString()
  {
    return "type = " + this.type + ", position = " + this.position + ", bgColor = " + this.bgColor + ", prime = " + this.prime + ", minor = " + this.minor + ", third = " + this.third + ", imageUrl = " + this.imageUrl + ", code = " + hashCode();
  }

  /**
   * Only the source strings are written. The Spanned fields are derived and are never encoded.
   */
  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.write(this.type, 0);
    paramJceOutputStream.write(this.position, 1);
    if (this.bgColor != null)
      paramJceOutputStream.write(this.bgColor, 2);
    if (this.prime != null)
      paramJceOutputStream.write(this.prime, 3);
    if (this.minor != null)
      paramJceOutputStream.write(this.minor, 4);
    if (this.imageUrl != null)
      paramJceOutputStream.write(this.imageUrl, 5);
    paramJceOutputStream.write(this.style, 6);
    paramJceOutputStream.write(this.weight, 7);
    if (this.third != null)
      paramJceOutputStream.write(this.third, 8);
  }

  private static boolean containsHtml(String text)
  {
    return (!TextUtils.isEmpty(text)) && (text.contains("<"));
  }
}

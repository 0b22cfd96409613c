/*
 * Holds a text tag with optional icon, colors, labels, action and share data, encoded as a JCE
 * struct. readFrom decodes tags 0 to 10 plus 14, and writeTo encodes the same tags in the same
 * order. Only tag 0, the text, is required when reading. The static cache_ objects, filled in the
 * static block at the end of the class, are passed to the stream as type templates for the list
 * and nested struct fields.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class IconTagText extends JceStruct
{
  public String text = "";
  public ArrayList<MarkLabel> markLabels;
  public Action action = null;
  public String iconUrl = "";
  public String jumpUrl = "";
  public ActionBarInfo actionBarInfo = null;
  public byte iconType = 0;
  public String bgColor = "";
  public String textColor = "";
  public ShareItem shareItem = null;
  public byte displayType = 0;
  public int priority = 0;
  public String extraText = "";

  static ArrayList<MarkLabel> cache_markLabels;
  static Action cache_action;
  static ActionBarInfo cache_actionBarInfo;
  static ShareItem cache_shareItem;

  /**
   * Object fields start null, so writeTo skips tags 1, 2, 5 and 9 until callers assign them.
   */
  public IconTagText()
  {
    this.markLabels = null;
    this.action = null;
    this.actionBarInfo = null;
    this.shareItem = null;
  }

  /**
   * Decoding fails if tag 0 is missing. Tags 11 to 13 are not read here, so extraText at tag 14 is
   * the next tag after displayType at tag 10.
   */
  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.text = paramJceInputStream.readString(0, true);
    this.markLabels = ((ArrayList)paramJceInputStream.read(cache_markLabels, 1, false));
    this.action = paramJceInputStream.read(cache_action, 2, false);
    this.iconUrl = paramJceInputStream.readString(3, false);
    this.jumpUrl = paramJceInputStream.readString(4, false);
    this.actionBarInfo = paramJceInputStream.read(cache_actionBarInfo, 5, false);
    this.iconType = paramJceInputStream.read(this.iconType, 6, false);
    this.bgColor = paramJceInputStream.readString(7, false);
    this.textColor = paramJceInputStream.readString(8, false);
    this.shareItem = paramJceInputStream.read(cache_shareItem, 9, false);
    this.displayType = paramJceInputStream.read(this.displayType, 10, false);
    this.extraText = paramJceInputStream.readString(14, false);
  }

  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    // text is written without a null check because tag 0 is required on the reading side.
    paramJceOutputStream.write(this.text, 0);
    if (this.markLabels != null)
      paramJceOutputStream.write(this.markLabels, 1);
    if (this.action != null)
      paramJceOutputStream.write(this.action, 2);
    if (this.iconUrl != null)
      paramJceOutputStream.write(this.iconUrl, 3);
    if (this.jumpUrl != null)
      paramJceOutputStream.write(this.jumpUrl, 4);
    if (this.actionBarInfo != null)
      paramJceOutputStream.write(this.actionBarInfo, 5);
    paramJceOutputStream.write(this.iconType, 6);
    if (this.bgColor != null)
      paramJceOutputStream.write(this.bgColor, 7);
    if (this.textColor != null)
      paramJceOutputStream.write(this.textColor, 8);
    if (this.shareItem != null)
      paramJceOutputStream.write(this.shareItem, 9);
    paramJceOutputStream.write(this.displayType, 10);
    if (this.extraText != null)
      paramJceOutputStream.write(this.extraText, 14);
  }

  static {
    // The list template holds one empty MarkLabel so the reader knows the element type for tag 1.
    cache_markLabels = new ArrayList();
    cache_markLabels.add(new MarkLabel());

    cache_action = new Action();

    cache_actionBarInfo = new ActionBarInfo();

    cache_shareItem = new ShareItem();
  }
}

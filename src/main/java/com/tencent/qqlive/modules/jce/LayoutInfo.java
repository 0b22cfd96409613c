/*
 * Describes four margins plus a width and height as ints under JCE tags 0 to 5, decoded by
 * readFrom and encoded by writeTo in the same order.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LayoutInfo extends JceStruct
{
  public int marginLeft = 0;
  public int marginTop = 0;
  public int marginRight = 0;
  public int marginBottom = 0;
  public int width = 0;
  public int height = 0;

  /**
   * All six tags are optional. Each read passes the field's current value as the fallback, so a
   * tag missing from the stream leaves that field at 0 on a new object.
   */
  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.marginLeft = paramJceInputStream.read(this.marginLeft, 0, false);
    this.marginTop = paramJceInputStream.read(this.marginTop, 1, false);
    this.marginRight = paramJceInputStream.read(this.marginRight, 2, false);
    this.marginBottom = paramJceInputStream.read(this.marginBottom, 3, false);
    this.width = paramJceInputStream.read(this.width, 4, false);
    this.height = paramJceInputStream.read(this.height, 5, false);
  }

  /**
   * Primitives are written unconditionally, so even zero margins take up their tags.
   */
  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.write(this.marginLeft, 0);
    paramJceOutputStream.write(this.marginTop, 1);
    paramJceOutputStream.write(this.marginRight, 2);
    paramJceOutputStream.write(this.marginBottom, 3);
    paramJceOutputStream.write(this.width, 4);
    paramJceOutputStream.write(this.height, 5);
  }
}

/*
 * Serializes a record of mostly string fields, two ints and a string map to and from the JCE
 * tagged binary format. readFrom and writeTo must agree on the spaced-out tag numbers: 0, 1, 5,
 * then 20 through 50 in steps of five, then 100 and 200. All tags are optional on read. A static
 * sample map shared by every instance supplies the String-to-String types for tag 200.
 */
package com.tencent.qqliveaudiobox.datamodel.smartbox;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class SmartResult extends JceStruct
{
  /**
   * Type sample for the tag 200 map, given one empty-string entry in the static block.
   */
  static Map<String, String> cache_mapAttributeInfo = new HashMap<>();
  public String actors;
  public String area;
  public String click_report;
  public String default_pic;
  public String director;
  public String id;
  public int idType;
  public Map<String, String> mapAttributeInfo;
  public String play_url;
  public String title;
  public String type_name;
  public int year;

  static
  {
    cache_mapAttributeInfo.put("", "");
  }

  /**
   * Sets empty strings, zero ints and a null map, so a fresh instance writes every tag except 200.
   */
  public SmartResult()
  {
    this.id = "";
    this.idType = 0;
    this.type_name = "";
    this.title = "";
    this.default_pic = "";
    this.play_url = "";
    this.area = "";
    this.year = 0;
    this.director = "";
    this.actors = "";
    this.click_report = "";
    this.mapAttributeInfo = null;
  }

  public SmartResult(String id, int idType, String type_name, String title, String default_pic, String play_url, String area, int year, String director, String actors, String click_report, Map<String, String> mapAttributeInfo)
  {
    this.id = id;
    this.idType = idType;
    this.type_name = type_name;
    this.title = title;
    this.default_pic = default_pic;
    this.play_url = play_url;
    this.area = area;
    this.year = year;
    this.director = director;
    this.actors = actors;
    this.click_report = click_report;
    this.mapAttributeInfo = mapAttributeInfo;
  }

  public void readFrom(JceInputStream stream)
  {
    // Int reads pass the current value as the fallback, so for idType and year an absent tag keeps
    // what the object already held.
    this.id = stream.readString(0, false);
    this.idType = stream.read(this.idType, 1, false);
    this.type_name = stream.readString(5, false);
    this.title = stream.readString(20, false);
    this.default_pic = stream.readString(25, false);
    this.play_url = stream.readString(30, false);
    this.area = stream.readString(35, false);
    this.year = stream.read(this.year, 40, false);
    this.director = stream.readString(45, false);
    this.actors = stream.readString(50, false);
    this.click_report = stream.readString(100, false);
    this.mapAttributeInfo = ((Map)stream.read(cache_mapAttributeInfo, 200, false));
  }

  /**
   * idType and year always go out; strings and the map are written only when non-null.
   */
  public void writeTo(JceOutputStream stream)
  {
    if (this.id != null)
      stream.write(this.id, 0);
    stream.write(this.idType, 1);
    if (this.type_name != null)
      stream.write(this.type_name, 5);
    if (this.title != null)
      stream.write(this.title, 20);
    if (this.default_pic != null)
      stream.write(this.default_pic, 25);
    if (this.play_url != null)
      stream.write(this.play_url, 30);
    if (this.area != null)
      stream.write(this.area, 35);
    stream.write(this.year, 40);
    if (this.director != null)
      stream.write(this.director, 45);
    if (this.actors != null)
      stream.write(this.actors, 50);
    if (this.click_report != null)
      stream.write(this.click_report, 100);
    if (this.mapAttributeInfo != null)
      stream.write(this.mapAttributeInfo, 200);
  }
}

/*
 * Holds one entry of a video list and converts it to and from the JCE tagged binary format.
 * readFrom and writeTo share tag numbers (0–4, 10–14, 20, 100), which must stay aligned for
 * round-trips. Every tag is optional on read, so no field here is mandatory, unlike the id in
 * VideoItem. A static sample map, shared by all instances, gives the reader the String-to-String
 * types for the attribute map.
 */
package com.tencent.qqliveaudiobox.datamodel.search;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class VideoListItem extends JceStruct
{
  /**
   * Type sample for tag 100; its lone empty-string entry is added in the static block below.
   */
  static Map<String, String> cache_mapAttributeInfo = new HashMap<>();
  public String entity_type;
  public String episode_number;
  public String id;
  public String is_new;
  public String is_pre_play;
  public String langue;
  public String pic;
  public int pay_type;
  public Map<String, String> mapAttributeInfo;
  public String title;
  public String type;
  public String url;

  static
  {
    cache_mapAttributeInfo.put("", "");
  }

  /**
   * Strings start empty and the map starts null. A default instance therefore writes every string
   * tag plus pay_type, but not tag 100.
   */
  public VideoListItem()
  {
    this.id = "";
    this.entity_type = "";
    this.episode_number = "";
    this.is_new = "";
    this.is_pre_play = "";
    this.langue = "";
    this.pay_type = 0;
    this.pic = "";
    this.title = "";
    this.type = "";
    this.url = "";
    this.mapAttributeInfo = null;
  }

  public VideoListItem(String id, String entity_type, String episode_number, String is_new, String is_pre_play, String langue, int pay_type, String pic, String title, String type, String url, Map<String, String> mapAttributeInfo)
  {
    this.id = id;
    this.entity_type = entity_type;
    this.episode_number = episode_number;
    this.is_new = is_new;
    this.is_pre_play = is_pre_play;
    this.langue = langue;
    this.pay_type = pay_type;
    this.pic = pic;
    this.title = title;
    this.type = type;
    this.url = url;
    this.mapAttributeInfo = mapAttributeInfo;
  }

  public void readFrom(JceInputStream stream)
  {
    this.id = stream.readString(0, false);
    this.entity_type = stream.readString(1, false);
    this.episode_number = stream.readString(2, false);
    this.is_new = stream.readString(3, false);
    this.is_pre_play = stream.readString(4, false);
    this.langue = stream.readString(10, false);
    // pay_type is the only int field, and passing its current value means an absent tag leaves it
    // unchanged.
    this.pay_type = stream.read(this.pay_type, 11, false);
    this.pic = stream.readString(12, false);
    this.title = stream.readString(13, false);
    this.type = stream.readString(14, false);
    this.url = stream.readString(20, false);
    this.mapAttributeInfo = ((Map)stream.read(cache_mapAttributeInfo, 100, false));
  }

  /**
   * Only pay_type is written unconditionally; every other field, id included, is skipped when
   * null.
   */
  public void writeTo(JceOutputStream stream)
  {
    if (this.id != null)
      stream.write(this.id, 0);
    if (this.entity_type != null)
      stream.write(this.entity_type, 1);
    if (this.episode_number != null)
      stream.write(this.episode_number, 2);
    if (this.is_new != null)
      stream.write(this.is_new, 3);
    if (this.is_pre_play != null)
      stream.write(this.is_pre_play, 4);
    if (this.langue != null)
      stream.write(this.langue, 10);
    stream.write(this.pay_type, 11);
    if (this.pic != null)
      stream.write(this.pic, 12);
    if (this.title != null)
      stream.write(this.title, 13);
    if (this.type != null)
      stream.write(this.type, 14);
    if (this.url != null)
      stream.write(this.url, 20);
    if (this.mapAttributeInfo != null)
      stream.write(this.mapAttributeInfo, 100);
  }
}

/*
 * Defines a video record that is serialized to and from the JCE tagged binary format. Each field
 * is tied to a numeric tag: readFrom pulls every tag from a JceInputStream and writeTo emits them
 * to a JceOutputStream, so the two methods must use identical tag numbers and types to round-trip.
 * Two static sample collections are built once when the class loads and shared by all instances.
 * They tell the reader which element types the attribute map and the play-list vector hold. On
 * read, tag 0 (id) is the only required tag and all others are optional.
 */
package com.tencent.qqliveaudiobox.datamodel.search;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class VideoItem extends JceStruct
{
  /**
   * Sample map whose single empty-string entry gives the reader the String-to-String key and value
   * types for tag 100. readFrom stores the stream's return value in the instance field rather than
   * this shared map.
   */
  static Map<String, String> cache_mapAttributeInfo = new HashMap<>();
  /**
   * Sample list holding one default PlayListItem, so the reader decodes tag 200 elements as
   * PlayListItem. It is filled in the static block below.
   */
  static ArrayList<PlayListItem> cache_vctPlayListInfo;
  public String actor;
  public String area;
  public String by_name;
  public String column_title;
  public String commit_time;
  public int comment_flag;
  public String cover_title;
  public String default_pic;
  public String desc;
  public String director;
  public String downright;
  public String english_title;
  public String horizontal_pic;
  public String id;
  public int idType;
  public String language;
  public Map<String, String> mapAttributeInfo;
  public String md5;
  public int pay_type;
  public String play_url;
  public int play_cnt;
  public int play_list_video_type;
  public String pl_real_name;
  public String sharp_text;
  public String special_ones;
  public String subtype;
  public String sub_title;
  public int time_duration;
  public String title;
  public String type_name;
  public String update_msg;
  public String uploader;
  public String vertical_pic;
  public ArrayList<PlayListItem> vctPlayListInfo;
  public int videoType;
  public int year;

  /**
   * Runs once at class load and gives each sample exactly one element for the reader to take
   * element types from.
   */
  static
  {
    cache_mapAttributeInfo.put("", "");
    cache_vctPlayListInfo = new ArrayList<>();
    PlayListItem playListItem = new PlayListItem();
    cache_vctPlayListInfo.add(playListItem);
  }

  /**
   * Sets every string to empty, every int to zero, and leaves the map and list null. An instance
   * built this way writes all string and int tags but leaves out tags 100 and 200.
   */
  public VideoItem()
  {
    this.id = "";
    this.idType = 0;
    this.videoType = 0;
    this.comment_flag = 0;
    this.play_list_video_type = 0;
    this.title = "";
    this.default_pic = "";
    this.play_url = "";
    this.actor = "";
    this.column_title = "";
    this.area = "";
    this.year = 0;
    this.commit_time = "";
    this.cover_title = "";
    this.director = "";
    this.uploader = "";
    this.downright = "";
    this.english_title = "";
    this.horizontal_pic = "";
    this.language = "";
    this.md5 = "";
    this.vertical_pic = "";
    this.pay_type = 0;
    this.sharp_text = "";
    this.special_ones = "";
    this.time_duration = 0;
    this.type_name = "";
    this.desc = "";
    this.pl_real_name = "";
    this.by_name = "";
    this.sub_title = "";
    this.subtype = "";
    this.play_cnt = 0;
    this.update_msg = "";
    this.mapAttributeInfo = null;
    this.vctPlayListInfo = null;
  }

  /**
   * Assigns each argument directly, including the map and list references, so later changes to
   * those collections show up in this object. writeTo skips any null string passed here, except
   * id.
   */
  public VideoItem(String id, int idType, int videoType, int comment_flag, int play_list_video_type, String title, String default_pic, String play_url, String actor, String column_title, String area, int year, String commit_time, String cover_title, String director, String uploader, String downright, String english_title, String horizontal_pic, String language, String md5, String vertical_pic, int pay_type, String sharp_text, String special_ones, int time_duration, String type_name, String desc, String pl_real_name, String by_name, String sub_title, String subtype, int play_cnt, String update_msg, Map<String, String> mapAttributeInfo, ArrayList<PlayListItem> vctPlayListInfo)
  {
    this.id = id;
    this.idType = idType;
    this.videoType = videoType;
    this.comment_flag = comment_flag;
    this.play_list_video_type = play_list_video_type;
    this.title = title;
    this.default_pic = default_pic;
    this.play_url = play_url;
    this.actor = actor;
    this.column_title = column_title;
    this.area = area;
    this.year = year;
    this.commit_time = commit_time;
    this.cover_title = cover_title;
    this.director = director;
    this.uploader = uploader;
    this.downright = downright;
    this.english_title = english_title;
    this.horizontal_pic = horizontal_pic;
    this.language = language;
    this.md5 = md5;
    this.vertical_pic = vertical_pic;
    this.pay_type = pay_type;
    this.sharp_text = sharp_text;
    this.special_ones = special_ones;
    this.time_duration = time_duration;
    this.type_name = type_name;
    this.desc = desc;
    this.pl_real_name = pl_real_name;
    this.by_name = by_name;
    this.sub_title = sub_title;
    this.subtype = subtype;
    this.play_cnt = play_cnt;
    this.update_msg = update_msg;
    this.mapAttributeInfo = mapAttributeInfo;
    this.vctPlayListInfo = vctPlayListInfo;
  }

  /**
   * Fills fields by tag in ascending tag order. Int reads pass the field's current value as the
   * fallback, so an absent optional int tag keeps what the object held before, for example zero
   * after the no-argument constructor.
   */
  public void readFrom(JceInputStream stream)
  {
    // Tag 0 is read as required, so a stream lacking it fails here instead of yielding an item
    // without an id.
    this.id = stream.readString(0, true);
    this.idType = stream.read(this.idType, 1, false);
    this.videoType = stream.read(this.videoType, 2, false);
    this.comment_flag = stream.read(this.comment_flag, 3, false);
    this.play_list_video_type = stream.read(this.play_list_video_type, 4, false);
    // Tags jump from 4 to 10 and continue in groups (20s, 30s, 40s, 50s). Keep each number equal
    // to its writeTo counterpart, or peers will decode the wrong field.
    this.title = stream.readString(10, false);
    this.default_pic = stream.readString(11, false);
    this.play_url = stream.readString(12, false);
    this.actor = stream.readString(13, false);
    this.column_title = stream.readString(14, false);
    this.area = stream.readString(20, false);
    this.year = stream.read(this.year, 21, false);
    this.commit_time = stream.readString(22, false);
    this.cover_title = stream.readString(23, false);
    this.director = stream.readString(24, false);
    this.uploader = stream.readString(25, false);
    this.downright = stream.readString(30, false);
    this.english_title = stream.readString(31, false);
    this.horizontal_pic = stream.readString(32, false);
    this.language = stream.readString(33, false);
    this.md5 = stream.readString(34, false);
    this.vertical_pic = stream.readString(35, false);
    this.pay_type = stream.read(this.pay_type, 40, false);
    this.sharp_text = stream.readString(41, false);
    this.special_ones = stream.readString(42, false);
    this.time_duration = stream.read(this.time_duration, 43, false);
    this.type_name = stream.readString(44, false);
    this.desc = stream.readString(45, false);
    this.pl_real_name = stream.readString(46, false);
    this.by_name = stream.readString(47, false);
    this.sub_title = stream.readString(48, false);
    this.subtype = stream.readString(50, false);
    this.play_cnt = stream.read(this.play_cnt, 51, false);
    this.update_msg = stream.readString(52, false);
    // The sample map only supplies element types, and the raw cast assigns the stream's result as
    // Map<String, String> without a type check.
    this.mapAttributeInfo = ((Map)stream.read(cache_mapAttributeInfo, 100, false));
    // Same pattern for tag 200: the single PlayListItem in the sample list tells the reader how to
    // decode each element.
    this.vctPlayListInfo = ((ArrayList)stream.read(cache_vctPlayListInfo, 200, false));
  }

  /**
   * Writes id and every int unconditionally, but writes each string, map or list only when it is
   * non-null. A null reference therefore becomes an absent optional tag on the wire.
   */
  public void writeTo(JceOutputStream stream)
  {
    // id goes out without a null check because readFrom requires tag 0.
    stream.write(this.id, 0);
    stream.write(this.idType, 1);
    stream.write(this.videoType, 2);
    stream.write(this.comment_flag, 3);
    stream.write(this.play_list_video_type, 4);
    if (this.title != null)
      stream.write(this.title, 10);
    if (this.default_pic != null)
      stream.write(this.default_pic, 11);
    if (this.play_url != null)
      stream.write(this.play_url, 12);
    if (this.actor != null)
      stream.write(this.actor, 13);
    if (this.column_title != null)
      stream.write(this.column_title, 14);
    if (this.area != null)
      stream.write(this.area, 20);
    stream.write(this.year, 21);
    if (this.commit_time != null)
      stream.write(this.commit_time, 22);
    if (this.cover_title != null)
      stream.write(this.cover_title, 23);
    if (this.director != null)
      stream.write(this.director, 24);
    if (this.uploader != null)
      stream.write(this.uploader, 25);
    if (this.downright != null)
      stream.write(this.downright, 30);
    if (this.english_title != null)
      stream.write(this.english_title, 31);
    if (this.horizontal_pic != null)
      stream.write(this.horizontal_pic, 32);
    if (this.language != null)
      stream.write(this.language, 33);
    if (this.md5 != null)
      stream.write(this.md5, 34);
    if (this.vertical_pic != null)
      stream.write(this.vertical_pic, 35);
    stream.write(this.pay_type, 40);
    if (this.sharp_text != null)
      stream.write(this.sharp_text, 41);
    if (this.special_ones != null)
      stream.write(this.special_ones, 42);
    stream.write(this.time_duration, 43);
    if (this.type_name != null)
      stream.write(this.type_name, 44);
    if (this.desc != null)
      stream.write(this.desc, 45);
    if (this.pl_real_name != null)
      stream.write(this.pl_real_name, 46);
    if (this.by_name != null)
      stream.write(this.by_name, 47);
    if (this.sub_title != null)
      stream.write(this.sub_title, 48);
    if (this.subtype != null)
      stream.write(this.subtype, 50);
    stream.write(this.play_cnt, 51);
    if (this.update_msg != null)
      stream.write(this.update_msg, 52);
    // Tags 100 and 200 are left out while null, which is their state after the no-argument
    // constructor.
    if (this.mapAttributeInfo != null)
      stream.write(this.mapAttributeInfo, 100);
    if (this.vctPlayListInfo != null)
      stream.write(this.vctPlayListInfo, 200);
  }
}

/*
 * Describes a play list entry as a JCE struct: an id and its type, several descriptive strings, a
 * pay type, two lists of VideoListItem and a string-to-string attribute map. Tags are sparse (0,
 * 10, 30 to 35, 100, 110, 200), so compatibility rests on these numbers and not on field order or
 * count. The three static caches give the decoder one sample element per collection, and writeTo
 * and readFrom walk the tags in the same ascending order.
 */
package com.tencent.qqliveaudiobox.datamodel.search;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PlayListItem extends JceStruct {
    /**
     * Each cache holds one sample element, added in the static block, that tells the reader which
     * element type to build; the caches are static and shared by every instance.
     */
    static ArrayList<VideoListItem> cache_preVideoList = new ArrayList<>();
    static ArrayList<VideoListItem> cache_lastVideoList = null;
    static Map<String, String> cache_mapAttributeInfo = null;
    public String id = "";
    public int idType = 0;
    public String playListType = "";
    public String total_episode = "";
    public String playListKey = "";
    public String is_mix_free_vip_episode = "";
    public int pay_type = 0;
    public String pl_real_name = "";
    public ArrayList<VideoListItem> preVideoList = null;
    public ArrayList<VideoListItem> lastVideoList = null;
    public Map<String, String> mapAttributeInfo = null;

    public PlayListItem() {
    }

    public PlayListItem(String id, int idType, String playListType, String total_episode, String playListKey, String is_mix_free_vip_episode, int pay_type, String pl_real_name, ArrayList<VideoListItem> preVideoList, ArrayList<VideoListItem> lastVideoList, Map<String, String> mapAttributeInfo) {
        this.id = id;
        this.idType = idType;
        this.playListType = playListType;
        this.total_episode = total_episode;
        this.playListKey = playListKey;
        this.is_mix_free_vip_episode = is_mix_free_vip_episode;
        this.pay_type = pay_type;
        this.pl_real_name = pl_real_name;
        this.preVideoList = preVideoList;
        this.lastVideoList = lastVideoList;
        this.mapAttributeInfo = mapAttributeInfo;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // id is written without a null check because tag 0 is required by readFrom; idType and
        // pay_type, being ints, are always written too.
        jceOutputStream.write(this.id, 0);
        jceOutputStream.write(this.idType, 10);
        if (this.playListType != null) {
            jceOutputStream.write(this.playListType, 30);
        }
        if (this.total_episode != null) {
            jceOutputStream.write(this.total_episode, 31);
        }
        if (this.playListKey != null) {
            jceOutputStream.write(this.playListKey, 32);
        }
        if (this.is_mix_free_vip_episode != null) {
            jceOutputStream.write(this.is_mix_free_vip_episode, 33);
        }
        jceOutputStream.write(this.pay_type, 34);
        if (this.pl_real_name != null) {
            jceOutputStream.write(this.pl_real_name, 35);
        }
        // Null lists and the null map are skipped, so the receiver sees those tags as absent.
        if (this.preVideoList != null) {
            jceOutputStream.write(this.preVideoList, 100);
        }
        if (this.lastVideoList != null) {
            jceOutputStream.write(this.lastVideoList, 110);
        }
        if (this.mapAttributeInfo != null) {
            jceOutputStream.write(this.mapAttributeInfo, 200);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // Only tag 0 is required; a missing optional int tag leaves idType or pay_type at its
        // current value, such as 0 on a new object.
        this.id = jceInputStream.readString(0, true);
        this.idType = jceInputStream.read(this.idType, 10, false);
        this.playListType = jceInputStream.readString(30, false);
        this.total_episode = jceInputStream.readString(31, false);
        this.playListKey = jceInputStream.readString(32, false);
        this.is_mix_free_vip_episode = jceInputStream.readString(33, false);
        this.pay_type = jceInputStream.read(this.pay_type, 34, false);
        this.pl_real_name = jceInputStream.readString(35, false);
        this.preVideoList = (ArrayList) jceInputStream.read(cache_preVideoList, 100, false);
        this.lastVideoList = (ArrayList) jceInputStream.read(cache_lastVideoList, 110, false);
        this.mapAttributeInfo = (Map) jceInputStream.read(cache_mapAttributeInfo, 200, false);
    }

    static {
        cache_preVideoList.add(new VideoListItem());
        cache_lastVideoList = new ArrayList<>();
        cache_lastVideoList.add(new VideoListItem());
        cache_mapAttributeInfo = new HashMap();
        // The single entry only gives the decoder the key and value types, both String.
        cache_mapAttributeInfo.put("", "");
    }
}

/*
 * Carries a request to update in-video anchor ads, made of a list of anchor points, video,
 * platform and free-flow info and a map from strings to string lists, and serializes it with JCE.
 * The static block builds typed cache values, a one-element list and a one-entry map, which
 * readFrom passes to the decoder so it knows the element, key and value types that Java's type
 * erasure hides at runtime. writeTo and readFrom share tags 0 to 4 in field order, and every tag
 * is optional.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AdInsideAnchorUpdateRequest extends JceStruct {
    static ArrayList<AdAnchorPointItem> cache_anchorPointItemList = null;
    static AdVideoInfo cache_adVideoInfo = null;
    static AdVideoPlatformInfo cache_adVideoPlatformInfo = null;
    static AdFreeFlowItem cache_freeFlowItem = null;
    static Map<String, ArrayList<String>> cache_filterMap = null;
    public ArrayList<AdAnchorPointItem> anchorPointItemList = null;
    public AdVideoInfo adVideoInfo = null;
    public AdVideoPlatformInfo adVideoPlatformInfo = null;
    public AdFreeFlowItem freeFlowItem = null;
    public Map<String, ArrayList<String>> filterMap = null;

    static {
        // The list template holds one AdAnchorPointItem because the decoder takes the element type
        // from the template's first entry.
        cache_anchorPointItemList = new ArrayList<>();
        cache_anchorPointItemList.add(new AdAnchorPointItem());
        cache_adVideoInfo = new AdVideoInfo();
        cache_adVideoPlatformInfo = new AdVideoPlatformInfo();
        cache_freeFlowItem = new AdFreeFlowItem();
        // The map template's single entry gives the decoder a String key type and an
        // ArrayList<String> value type to build on read.
        cache_filterMap = new HashMap<>();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("");
        cache_filterMap.put("", arrayList);
    }

    public AdInsideAnchorUpdateRequest() {
    }

    /**
     * Stores the given references as they are, without copying, so later changes made by the
     * caller show up in what writeTo emits.
     */
    public AdInsideAnchorUpdateRequest(ArrayList<AdAnchorPointItem> anchorPointItemList, AdVideoInfo adVideoInfo, AdVideoPlatformInfo adVideoPlatformInfo, AdFreeFlowItem adFreeFlowItem, Map<String, ArrayList<String>> filterMap) {
        this.anchorPointItemList = anchorPointItemList;
        this.adVideoInfo = adVideoInfo;
        this.adVideoPlatformInfo = adVideoPlatformInfo;
        this.freeFlowItem = adFreeFlowItem;
        this.filterMap = filterMap;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Null fields are left out of the stream, so a reader sees those tags as absent.
        if (this.anchorPointItemList != null) {
            jceOutputStream.write(this.anchorPointItemList, 0);
        }
        if (this.adVideoInfo != null) {
            jceOutputStream.write(this.adVideoInfo, 1);
        }
        if (this.adVideoPlatformInfo != null) {
            jceOutputStream.write(this.adVideoPlatformInfo, 2);
        }
        if (this.freeFlowItem != null) {
            jceOutputStream.write(this.freeFlowItem, 3);
        }
        if (this.filterMap != null) {
            jceOutputStream.write(this.filterMap, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Each collection is decoded against its typed template and cast back to the declared
        // field type; tags 0 to 4 mirror writeTo.
        this.anchorPointItemList = (ArrayList) jceInputStream.read(cache_anchorPointItemList, 0, false);
        this.adVideoInfo = jceInputStream.read(cache_adVideoInfo, 1, false);
        this.adVideoPlatformInfo = jceInputStream.read(cache_adVideoPlatformInfo, 2, false);
        this.freeFlowItem = jceInputStream.read(cache_freeFlowItem, 3, false);
        this.filterMap = (Map) jceInputStream.read(cache_filterMap, 4, false);
    }
}

/*
 * Holds one template item as a JCE struct of two strings, a flag byte, a type code, a raw byte
 * payload and a string map under tags 0 to 5. The static cache_ objects are not exposed; readFrom
 * passes them to the decoder so it knows which element types to produce for tags 4 and 5. writeTo
 * and readFrom must keep the same tag for each field.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class TemplateItem extends JceStruct {
    static int cache_itemType;
    static byte[] cache_itemInfo;
    static Map<String, String> cache_dataKeyMap;

    static {
        cache_itemInfo = new byte[1];
        ((byte[]) cache_itemInfo)[0] = 0;
        cache_dataKeyMap = new HashMap<>();
        cache_dataKeyMap.put("", "");
    }

    public String               adId       = "";
    public String               groupId    = "";
    public byte                 duplicate  = 0;    //  默认为false
    public int                  itemType   = 0;
    public byte[]               itemInfo   = null;
    public Map<String, String>  dataKeyMap = null;


    public TemplateItem() {
    }


    public TemplateItem(String adId, String groupId, byte duplicate, int itemType, byte[] itemInfo,
                        Map<String, String> dataKeyMap) {
        this.adId = adId;
        this.groupId = groupId;
        this.duplicate = duplicate;
        this.itemType = itemType;
        this.itemInfo = itemInfo;
        this.dataKeyMap = dataKeyMap;
    }

    /**
     * Write to a stream
     */
    public void writeTo(JceOutputStream _os) {
        // adId and dataKeyMap are skipped when null, which matches readFrom reading tags 0 and 5
        // as optional.
        if (adId != null) {
            _os.write(adId, 0);
        }
        _os.write(groupId, 1);
        _os.write( duplicate, 2);
        _os.write( itemType, 3);
        _os.write( itemInfo, 4);
        if (dataKeyMap != null) {
            _os.write(dataKeyMap, 5);
        }
    }


    /**
     * Read from a stream
     */
    public void readFrom(JceInputStream _is) {
        this.adId = _is.readString(0, false);
        this.groupId = _is.readString(1, true);
        this.duplicate = _is.read(this.duplicate, 2, false);
        this.itemType = _is.read(this.itemType, 3, true);
        this.itemInfo = (byte[]) _is.read(cache_itemInfo, 4, true);
        this.dataKeyMap = (Map) _is.read(cache_dataKeyMap, 5, false);
    }
}

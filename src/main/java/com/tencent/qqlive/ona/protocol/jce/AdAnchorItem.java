/*
 * JCE struct for an anchor entry: an int type at tag 0, an anchor point at tag 1 and a template
 * list at tag 2. The static cache_ objects are prototypes that tell the JCE reader which element
 * types to decode.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class AdAnchorItem extends JceStruct {
	static int cache_adType;
	static AdAnchorPointItem cache_pointItem;
	static ArrayList<AdTempletItem> cache_templetItemList;
	public int adType;
	public AdAnchorPointItem pointItem;
	public ArrayList<AdTempletItem> templetItemList;
	static {
		// A one-element list is built so the reader knows the list holds AdTempletItem structs.
		cache_pointItem = new AdAnchorPointItem();
		cache_templetItemList = new ArrayList<AdTempletItem>();
		AdTempletItem _tmp_cache_element0= new AdTempletItem();
		cache_templetItemList.add(_tmp_cache_element0);
 }
	public AdAnchorItem() {
		adType = 0;
		// Both objects start null and writeTo leaves null fields out, so a default instance writes
		// only tag 0.
		pointItem = null;
		templetItemList = null;
	}
	public AdAnchorItem(int adType,AdAnchorPointItem pointItem,ArrayList<AdTempletItem> templetItemList) {
		this.adType = adType;
		this.pointItem = pointItem;
		this.templetItemList = templetItemList;
	}
	public void writeTo(JceOutputStream _os) {
		_os.write(adType, 0);
		if (null != pointItem) {
			_os.write(pointItem, 1);
		}
		if (null != templetItemList) {
			_os.write(templetItemList, 2);
		}
	}
	public void readFrom(JceInputStream _is) {
		// The current field is passed as the default for an optional tag, so a missing tag 0
		// leaves adType unchanged.
		this.adType = _is.read(adType, 0, false);
		this.pointItem = _is.read(cache_pointItem, 1, false);
		this.templetItemList = _is.read(cache_templetItemList, 2, false);
	}
}

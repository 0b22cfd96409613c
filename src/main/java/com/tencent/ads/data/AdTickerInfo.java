/*
 * Describes one scheduled ad point on the playback timeline: an ad type, subtype, nominal time and
 * index. The constructor widens the nominal time into a start-to-end window using per-type offsets
 * from the AdConfig singleton. Entries sort by window start through compareTo, test for
 * overlapping windows with isConflicted and rank by getPriority. The key slot holds any object;
 * setQRTicker stores an AdQRTicker there that carries a QR display config.
 */
package com.tencent.ads.data;

import com.tencent.ads.service.AdConfig;
import com.tencent.ads.utility.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdTickerInfo implements Serializable,Comparable<AdTickerInfo>{

	public static class QRParam{
		public String name;
		public String value;
		public String extra;
	}
	
	public static class AdQRSegment{  
		public long startTime;
		public int duration;
	}
	
	public static class AdQRConfig {
		public static final int LOCATION_LEFT = 1;
		public static final int LOCATION_RIGHT = 2;
		
		public boolean enable;
		public boolean enableImprove;
		public boolean enableCloseCorner;
		public String qrCodeUrl;
		public String background;
		public String maskEffect;
		public int location;	 
		public long displayTime;
		public boolean showNow;
		public AdQRSegment segment; 
		
		public boolean isReplaceable;  
		public List<QRParam> qrParams;
		public long rotateStartTime;
		public long rotateSpeed;
	}
	public static class AdQRTicker{
		public AdQRConfig qrConfig;
		public String oidList; 
		public int interval;
		public int displayId;
		
		/**
		 * Reads qrConfig's fields directly, so qrConfig must be set before this is called.
		 */
		public String toString(){
			return "enable["+qrConfig.enable+"]enable_improve["+qrConfig.enableImprove+"]url["+qrConfig.qrCodeUrl+"]location["+qrConfig.location+"]display_time["+qrConfig.displayTime+"]displayId["+displayId+"]";
		}
	}
	// adType
	private int adType;


	private int startingTime;
	private int index;
	private int endingTime;
	private int time;
	private int subType;

	private int playMode = 0;

	/**
	 * Starts as an empty string; setQRTicker replaces it with an AdQRTicker, so callers need to
	 * check its type before casting.
	 */
	private Object key = "";
	private Map<String, String> mExtra = null;

	private int mEvadeInterval;

	public int getStartTime() {
		return startingTime;
	}


	public int getIndex() {
		return index;
	}

	public int getSubType() {
		return subType;
	}

	public Object getKey() {
		return key;
	}

	public int getTime() {
		return time;
	}

	public void setKey(Object key) {
		this.key = key;
	}


	public int getAdType() {
		return adType;
	}

	public void addExtra(String key, String value) {
		// The map is created on first use, and a repeated key overwrites the earlier value.
		if(mExtra == null) {
			mExtra = new HashMap<String, String>();
		}
		mExtra.put(key, value);
	}


	public int getPlaymode() {
		return playMode;
	}

	public int getInterval() {
		// Returns the same value as getTime: the nominal time given to the constructor.
		return time;
	}

	// 获取规避时间
	public int getEvadeInterval() {
		return mEvadeInterval;
	}

	public int getPriority() {
		// Types not listed give -1, and types 6 and 14 share priority 10.
		switch (adType) {
		case 4:
			return 100;
		case 5:
			return 50;
		case 6:
			return 10;
		case 8:
			return 60;
		case 14:
			return 10;
		default:
			return -1;
		}
	}

	public Map<String, String> getExtra() {
		return mExtra;
	}

	@Override
	public int compareTo(AdTickerInfo arg0) {
		// Type 9 always reports itself as smaller, ahead of any other entry. Otherwise entries
		// order by window start: starts 30 and 10 give 20, so the entry starting at 10 sorts
		// first.
		if (adType == 9) {
			return Integer.MIN_VALUE;
		}
		return startingTime - arg0.startingTime;
	}


	public AdTickerInfo(int adType, int subType, int time, int index) {
		this.adType = adType;
		this.subType = subType;
		this.time = time;
		this.index = index;
		// Builds the window around the nominal time: with time 300, a start offset of 5 and an end
		// offset of 10, the window runs from 295 to 310.
		this.startingTime = time - AdConfig.getInstance().getStartOffset(Utils.getAdType(adType));
		this.endingTime = time + AdConfig.getInstance().getEndOffset(Utils.getAdType(adType));
	}


	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("adType[").append(adType).append("]");
		sb.append("subType[").append(subType).append("]");
		sb.append("key[").append(key).append("]");
		if (adType == 4) {
			sb.append("playMode[").append(playMode).append("]");
		}
		sb.append("index[").append(index).append("]");
		sb.append("time[").append(time).append("-").append(startingTime).append("-").append(endingTime).append("]");
		sb.append("extra[").append(mExtra).append("]");
		return sb.toString();
	}

	public AdTickerInfo(int adType, int startingTime, int time) {
		super();
		this.adType = adType;
		// Takes the start directly and leaves endingTime and index at 0, so an overlap test
		// against this entry uses an end of 0.
		this.startingTime = startingTime;
		this.time = time;
	}

	@Override
	public boolean equals(Object object)
	{
		// Compares by identity only, so two entries with equal fields stay distinct.
		return this == object;
	}

	/*
	 * 判断两个时间区间是否重叠
	 * */
	public boolean isConflicted(AdTickerInfo adTickerInfo) {
		// True when the other entry's start or end falls inside this window, or this window lies
		// inside the other's, with both bounds inclusive.
		return (
				(this.startingTime <= adTickerInfo.startingTime) && (this.endingTime >= adTickerInfo.startingTime))
				||
				((this.startingTime <= adTickerInfo.endingTime) && (this.endingTime >= adTickerInfo.endingTime))
				||
				((adTickerInfo.startingTime <= this.startingTime) && (adTickerInfo.endingTime >= this.startingTime));
	}

	// 设置规避时间
	public void setEvadeInterval(int mInterval) {
		this.mEvadeInterval = mInterval;
	}

	/**
	 * Keeps the caller's map itself, so later addExtra calls write into that map.
	 */
	public void setExtra(Map<String, String> mExtra) {
		this.mExtra = mExtra;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPlaymode(int playmode) {
		this.playMode = playmode;
	}

	// qr mode
	public void setQRTicker(AdQRConfig config, String oidList,
							int interval, int displayId) {
		// Wraps the QR settings in a new AdQRTicker and stores it as the key, replacing any
		// earlier key.
		AdQRTicker qrTicker = new AdQRTicker();
		qrTicker.qrConfig = config;
		qrTicker.oidList = oidList;
		qrTicker.interval = interval;
		qrTicker.displayId = displayId;
		this.setKey(qrTicker);
	}


}

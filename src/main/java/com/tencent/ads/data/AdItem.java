/*
 * Holds one ad as delivered to the player: ids, type, texts, links, media details, report pings,
 * creatives, anchors and display windows. Other code fills it through setters and reads it through
 * getters. A group of getters prefers data from a primary creative when one is set and falls back
 * to the item's own fields otherwise. Display windows are kept as a flat list of start and end
 * times, which isInTimeRange and isTimeExpired check against the current clock. Bitmaps and many
 * per-session values are transient, so Java serialization does not keep them.
 */
package com.tencent.ads.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.adcore.data.AdCoreItem;
import com.tencent.adcore.data.AdShareInfo;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.main.AdManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serializable, with the fixed serialVersionUID below, so a stored copy can be read back as long
 * as the field layout stays compatible; every non-transient field below is written along with it.
 */
public class AdItem extends AdCoreItem implements Serializable{
 
	private static final long serialVersionUID = -6140006143413875299L;
	
	public static final int MODE_DEFAULT = 1;
	public static final int MODE_SHARE = 2;
	/**
	 * MODE_CLICK has the same value 1 as MODE_DEFAULT, so a mode of 1 matches both.
	 */
	public static final int MODE_CLICK = 1;
	
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_TEXT = 2;
	
	private static final int FLAG_DEFAULT = 1;
	
//广告数据	
	private String description;    //广告描述
	private String selectorUrl; 
	private String selectorText = null;
	/**
	 * Transient fields such as this one are skipped by Java serialization and come back null,
	 * false or 0 when a serialized copy is read back.
	 */
	private transient String adId;
	private transient String landingUrl;
	private transient String adTitle;
	private transient String adSummary;
	private String videoId;
	private long oid;
	private String adType;
	private String actionType;
	private transient String openUrlType;
	private transient String clickText;
	private transient int width;
	private transient int height;
	private transient boolean exposed;
	
	private String materialUrl;
	
	private long totalTime;
	private int durationSec;
	private long fileSize;
	private boolean pushToMobileEnabled;
	private String imageMd5;
	private JSONObject dynamicData;
	private String animateImageUrl;
	private String openType;
	private String qrCodeUrl;
	private String dspName;
	private boolean blurBackground;
	private boolean special;
	private boolean superMidroll;
	private boolean fullScreenClick;
	/**
	 * Starts true, so the countdown is shown unless something sets it off.
	 */
	private boolean showCountdown = true;
	private boolean templateOrder;
	private boolean templateQrCode;
	private boolean richMediaOnline;
	private boolean hideDetail;
	private int groupIndex;
	private int renderType;
	private int displayType;
	private String adName;
	private String effectTitle;
	private String richMediaZipUrl;
	private ArrayList<AdTemplateInfo> qrInfoList;
	/**
	 * Loaded images are transient, so a deserialized item has to load them again.
	 */
	private transient Bitmap contentBitmap;
	private transient boolean preloaded = false;
	private boolean onlineAd = false;   
	private boolean hidden = false;
	private boolean embedAllowed;
	private boolean embedEnabled;
	
	//richmedia
	private transient boolean richMedia;
	private transient boolean skippable;
	private transient boolean autoPlay;
	private String richMediaUrl;
	private String richMediaTitle;
	
	private boolean trueview = false;
	/**
	 * Stays -2 until setSkipOffset is called; getSkipSecond and getOffset pass it through
	 * unchanged.
	 */
	private int skipOffset = -2;
	/**
	 * Stays -1 until setClickLimit is called; getOffset returns it for the after-click case.
	 */
	private int clickLimit = -1;
	private transient Bitmap thumbnail = null;
	
	// pairs of start and end times
	private ArrayList<Long> timestamps;
	/**
	 * No method in this class compares validTime with the clock; only the timestamps list is
	 * checked.
	 */
	private long validTime;
	
	private int vidType;   
	private ReportItem mainReport; 
	private ReportItem[] reportItems;
	private ReportItem[] sdkReports;
	
	private ReportClickItem[] clickReports;
	private transient String noClick;
	private transient String deeplink;
	
	private transient Bitmap coverBitmap = null;
	private transient Bitmap endCoverBitmap = null;
	private String coverUrl;
	
	private ReportItem[] closeReports; 
	private transient String actionText;
	
	private transient int lookCount;
	
	private transient AppInfo2 linkage;
	private int slotCount;
	private int slotIndex;
	private int sortIndex;
	private String pageTitle;
	private String landingPage;
	private String adPageUrl;
	
	//dsr
	private transient DsrInfo dsrInfo = null;
	
	private transient boolean downloadAd;
	private transient DownloadItem downloadItem;
	private transient AdVideoItem videoItem;
	private boolean onlineVideo;
	
	/**
	 * Transient, so after a serialized round trip getHost returns "" and getUrlList returns null
	 * unless a primary creative supplies a URL.
	 */
	private transient ArrayList<String> urlList;
	private transient ArrayList<String> backupUrlList;
	
	private boolean muted = false; 
	
	private int playMode;
	
	private CreativeItem[] creatives;
	private AnchorBindingItem[] anchorBindings;
	private CreativeItem primaryCreative;
		
	private List<AdTemplateInfo> adMonitors;
	
	private DynamicTemplateInfo dynamicTemplate;
	private transient JSONObject extraJson;
	
	//ad share
	private transient AdShareInfo shareInfo = null;
	
	public AdShareInfo getShareInfo() {
		return shareInfo;
	}
	
	public DsrInfo getDsrInfo() {
		return dsrInfo;
	}
	
	public boolean isDownloadAd() {
		return downloadAd;
	}
	
	public DownloadItem getDownloadItem() {
		return downloadItem;
	}
	
	public AdVideoItem getVideoItem() {
		return videoItem;
	}
	
	public JSONObject getExtraJson() {
		return extraJson;
	}
	
	public DynamicTemplateInfo getDynamicTemplate() {
		return dynamicTemplate;
	}
	
	public long getTotalTime() {  
		// The material item's total time wins whenever the primary creative has one; totalTime is
		// the fallback.
		if (primaryCreative != null) {
			CreativeItem.MaterialItem mi = primaryCreative.getMaterialItem();
			if (mi != null) {
				return mi.getTotalTime();
			}
		}
		return totalTime;
	}
	
	public ArrayList<String> getUrlList() {
		if (primaryCreative != null) {
			CreativeItem.MaterialItem mi = primaryCreative.getMaterialItem();
			if (mi != null) {
				// A new one-element list is built from the material URL on each call, so a
				// caller's edits to it never reach this item, and the list given to setUrlList is
				// not returned here.
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(mi.getUrl());
				return urlList;
			}
		}
		return urlList;
	}
	
	public String getHost() {
		// Reads the field rather than getUrlList, so the host comes from the list given to
		// setUrlList even when a primary creative supplies another URL.
		ArrayList<String> urlList = this.urlList;
		if (!Utils.isEmpty(urlList)) {
			String url = urlList.get(0);
			if (!TextUtils.isEmpty(url) && url.indexOf("//") > 0) {
				url = url.substring(url.indexOf("//") + 2).split("/")[0];
				return url;
			}
		}
		
		// "" rather than null when the list is null or empty, the first entry is empty, or it has
		// no "//" past its first character.
		return "";
	}
	
	public ArrayList<String> getBackupUrlList() {
		return backupUrlList;
	}
	
	public int getSortIndex() {
		return sortIndex;
	}
	
	public boolean isInTimeRange(){
		// A null list counts as out of range here, while isTimeExpired treats it as expired.
		if (timestamps == null)
			return false;
		
		long current = System.currentTimeMillis();
		// Reads the list as [start, end) pairs. With [100, 200, 300, 400] a clock of 350 matches
		// the second pair, and 200 matches none because each end is exclusive. An odd last entry
		// has no partner and is skipped by the size-1 bound.
		for (int i=0; i < timestamps.size()-1; i+=2){
			if (current >= timestamps.get(i) && current < timestamps.get(i+1)){
				return true;
			}
		}
		return false;
	}

	public boolean isTimeExpired(){
		// A null or empty list counts as expired.
		if (Utils.isEmpty(timestamps)) return true;
		
		long current = System.currentTimeMillis();
		// Any entry still in the future, start or end, keeps the item unexpired. With [100, 200] a
		// clock of 150 is unexpired because of the 200, and a clock of 200 is expired.
		for (long timestamp : timestamps){
			if (current < timestamp) return false;
		}
		return true;
	}
	
	public boolean isRichMedia() {
		return richMedia;
	}
	
	public boolean isSkippable() {
		return skippable;
	}
	
	public boolean isAutoPlay() {
		return autoPlay;
	}
	
	public boolean isPreloaded() {
		return preloaded;
	}
	
	public String getRichMediaUrl() {
		return richMediaUrl;
	}
	
	public String getRichMediaTitle() {
		return richMediaTitle;
	}
	
	public boolean isOnlineAd() {
		return onlineAd;
	}

	public boolean isHidden() {
		return hidden;
	}

	public long getValidTime() {
		return validTime;
	}
	
	/**
	 * Sets the sent flag back to false on the main report and on every non-null entry of
	 * reportItems and closeReports. sdkReports and clickReports are left as they are.
	 */
	public void disableReports(){
		if (mainReport!=null){
			mainReport.setSent(false);
		}
		
		if (!Utils.isEmpty(reportItems)){
			for (ReportItem reportItem : reportItems){
				if (reportItem!=null){
					reportItem.setSent(false);
				}
			}
		}
		
		if (!Utils.isEmpty(closeReports)){
			for (ReportItem reportItem : closeReports){
				if (reportItem!=null){
					reportItem.setSent(false);
				}
			}
		}
	}

	public boolean isTrueview() {
		return trueview;
	}

	public int getSkipOffset() {
		return skipOffset;
	}

	public String getAdId() {
		return adId;
	}

	public int getClickLimit() {
		return clickLimit;
	}
	
	public String getSelectorUrl() {
		return selectorUrl;
	}
	
	public String getSelectorText() {
		return selectorText;
	}
	
	public Bitmap getThumbnail() {
		return thumbnail;
	}
	
	public String getDescription() {
		return description;
	}
	public CreativeItem[] getCreatives() {
		return creatives;
	}
	public AnchorBindingItem[] getAnchorBindings() {
		return anchorBindings;
	}
	public CreativeItem getPrimaryCreative() {
		return primaryCreative;
	}
	public int getSlotIndex() {
		return slotIndex;
	}
	public int getSlotCount() {
		return slotCount;
	}
	public List<AdTemplateInfo> getAdMonitors() {
		return adMonitors;
	}
	public boolean isMuted() {
		return muted;
	}
	public int getPlayMode() {
		return playMode;
	}

	public String getAdPageUrl() {
		return adPageUrl;
	}
	
	public String getCoverUrl() {
		return coverUrl;
	}
	
	public boolean isOnlineVideo() {
		return onlineVideo;
	}

	public boolean isEmbedAllowed() {
		return embedAllowed;
	}

	public boolean isEmbedPlayable() {
		// Needs both the global base embed mode from the AdManager singleton and this item's
		// embedEnabled flag; embedAllowed is a separate flag and is not read here.
		return AdManager.getInstance().isBaseEmbedMode() && embedEnabled;
	}
	
	private String embedUrl;
	public String getEmbedUrl() {
		return embedUrl;
	}
	
	public int getAdTypeCode() {
		// equals is called on the constants, so a null adType falls through to 0. Only the two
		// tags shown map to 14 and 16.
		if (AdConstants.TAG_CZC.equals(adType)) {
			return 14;
		} else if (AdConstants.TAG_VIN.equals(adType)) {
			return 16;
		} else {
			return 0;
		}
	}
	
	public String getLandingPage() {
		return landingPage;
	}
	
	public String getPageTitle() {
		return pageTitle;
	}

	public String getLandingUrl() {
		return landingUrl;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public String getAdSummary(){return  adSummary;}

	public String getVideoId() {
		if (primaryCreative != null) {
			CreativeItem.MaterialItem mi = primaryCreative.getMaterialItem();
			if (mi != null) {
				return mi.getVid();
			}
		}
		return videoId;
	}

	public long getOid() {
		return oid;
	}

	public String getAdType() {
		return adType;
	}

	public String getActionType() {
		return actionType;
	}

	public int getWidth() {
		if (primaryCreative != null) {
			CreativeItem.MaterialItem mi = primaryCreative.getMaterialItem();
			if (mi != null) {
				return mi.getWidth();
			}
		}
		return width;
	}

	public int getHeight() {
		if (primaryCreative != null) {
			CreativeItem.MaterialItem mi = primaryCreative.getMaterialItem();
			if (mi != null) {
				return mi.getHeight();
			}
		}
		return height;
	}

	public String getMaterialUrl() {
		if (primaryCreative != null) {
			CreativeItem.MaterialItem mi = primaryCreative.getMaterialItem();
			if (mi != null) {
				return mi.getMaterialUrl();
			}
		}
		return materialUrl;
	}

	public int getDuration() {
		if (primaryCreative != null) {
			// Needs only a primary creative, not its material item, and casts its duration to int;
			// durationSec is used only when no primary creative is set.
			return (int) primaryCreative.getDuration();
		}
		return durationSec;
	}

	/** Whether the ad may be pushed to the viewer's phone. */
	public boolean isPushToMobileEnabled() {
		return pushToMobileEnabled;
	}

	/**
	 * The second from which the ad may be skipped, or -1 when it may not be; a VIP may skip at
	 * once.
	 */
	public int getSkipSecond(boolean vip) {
		if (!isSkippable()) {
			return -1;
		}
		// When setSkipOffset was never called, a skippable item for a non-VIP viewer returns the
		// initial -2, not -1.
		return vip ? 0 : getSkipOffset();
	}

	/** An ad of the special (Warner, HBO) kind its video carries. */
	public boolean isSpecial() {
		return special;
	}

	public boolean isSuperMidroll() {
		return superMidroll;
	}

	public boolean isFullScreenClick() {
		return fullScreenClick;
	}

	public boolean isShowCountdown() {
		return showCountdown;
	}

	public boolean isTemplateOrder() {
		return templateOrder;
	}

	public boolean isTemplateQrCode() {
		return templateQrCode;
	}

	public boolean isRichMediaOnline() {
		return richMediaOnline;
	}

	public boolean isHideDetail() {
		return hideDetail;
	}

	/** The ad's place among the ads of its type (TK or not) in the response. */
	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	/** 2 with display type 1: an ad drawn with an effect title over it. */
	public int getRenderType() {
		return renderType;
	}

	public int getDisplayType() {
		return displayType;
	}

	public String getAdName() {
		return adName;
	}

	public String getEffectTitle() {
		return effectTitle;
	}

	/** The zip of the rich-media (H5) page, unpacked into the rich-media cache. */
	public String getRichMediaZipUrl() {
		return richMediaZipUrl;
	}

	/** The QR codes shown over the ad, in order. */
	public ArrayList<AdTemplateInfo> getQrInfoList() {
		return qrInfoList;
	}

	/** The data a dynamic (template) ad is drawn from, or null for a plain ad. */
	public JSONObject getDynamicData() {
		return dynamicData;
	}

	/** The downloaded animate image, once the pause ad has put it in the client dynamic info. */
	public String getAnimateImageFilePath() {
		// Returns null when dynamicData is null, when it has no "clientDynamicInfo" object, or
		// when that object lacks the path key; the null fallback given to optString covers the
		// last case.
		JSONObject info = dynamicData == null ? null : dynamicData.optJSONObject("clientDynamicInfo");
		return info == null ? null : info.optString("animateImageFilePath", null);
	}

	public String getAnimateImageUrl() {
		return animateImageUrl;
	}

	/** How a click opens the ad: "4" and "5" show a QR code of getQrCodeUrl. */
	public String getOpenType() {
		return openType;
	}

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

	public String getDspName() {
		return dspName;
	}

	/** Whether a blurred copy of the image fills the space around it. */
	public boolean isBlurBackground() {
		return blurBackground;
	}

	/** The MD5 the ad image must have, or null to take it unchecked. */
	public String getImageMd5() {
		return imageMd5;
	}

	/** The ad's image once it is loaded. */
	public Bitmap getContentBitmap() {
		return contentBitmap;
	}

	public void setContentBitmap(Bitmap contentBitmap) {
		this.contentBitmap = contentBitmap;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public ReportItem getMainReport() {
		return mainReport;
	}

	public ReportItem[] getReportItems() {
		return reportItems;
	}
 
	public boolean isClickable() {
		// Only "Y", in either case, blocks clicks; null, "N" or any other value leaves the item
		// clickable.
		return noClick == null || noClick.equalsIgnoreCase("Y") == false;
	}


	public ReportClickItem[] getClickReports() {
		return clickReports;
	}


	public String getDeeplink() {
		return deeplink;
	}

	public String getActionText(){return actionText;}
	
	public int getLookCount(){return lookCount;}

	public Bitmap getCoverBitmap() {
		return coverBitmap;
	}
	
	public Bitmap getEndCoverBitmap() {
		return endCoverBitmap;
	}

	public ReportItem[] getCloseReports() {
		return closeReports;
	}

	public AppInfo2 getLinkage(){return linkage;}
	
	
	public String getOpenUrlType(){return openUrlType;}
	
    public String getClickText(){return  clickText;}
    
    public boolean isExposed(){return  exposed;}
	
	
    
    /**
     * Builds a one-line log summary from the raw fields, not from the getters that prefer the
     * primary creative, so vid and dura show videoId and durationSec as set.
     */
    public String toString(){
    	    	
    	StringBuilder sb = new StringBuilder();
    	sb.append("AdItem").append("{");
    	
    	sb.append("oid").append("=").append(oid).append(",");
    	sb.append("vid").append("=").append(videoId).append(",");
    	sb.append("dura").append("=").append(durationSec).append(",");
    	sb.append("type").append("=").append(adType).append(",");
    	sb.append("noClick").append("=").append(noClick).append(",");
    	sb.append("lcount").append("=").append(lookCount).append(","); 
    	sb.append("openUrlType").append("=").append(openUrlType).append(",");
    	sb.append("clickText").append("=").append(clickText).append(",");
    	sb.append("vidType").append("=").append(vidType);
    	
    	
    	// Items whose type is "Wz", matched ignoring case, also print their size and the raw URL
    	// list.
    	if ("Wz".equalsIgnoreCase(adType)){
    		sb.append(",").append("width").append("=").append(width).append(",");
    		sb.append("height").append("=").append(height).append(",");
    		sb.append("urlList").append("=").append(urlList);
    	}
    	
    	// Download details appear only when downloadAd is set; a set flag with no item prints
    	// downloadItem=null.
    	if (downloadAd) {
    		if (downloadItem != null) {
    			sb.append(",").append("downloadItem").append("=");
    			sb.append("[");
            	sb.append(downloadItem.packageName).append(" ");
            	sb.append(downloadItem.appName).append(" ");
            	sb.append(downloadItem.downloadUrl).append(" ");
            	if (downloadItem.autoDownload) {
            		sb.append("AutoDownload").append(" ");
            	}
            	if (downloadItem.autoInstall) {
            		sb.append("AutoInstall");
            	}
            	sb.append("]");
    		} else {
        		sb.append(",").append("downloadItem").append("=").append("null");
        	}

    	}
    	if (richMedia){
    		sb.append(",").append("RichMediaAd").append("=").append(richMediaUrl);
    	}
    	
    	if (trueview){
    		sb.append(",").append("isTrueview");
    	}
    	
    	if (!TextUtils.isEmpty(selectorUrl)) {
    		sb.append(",").append("SelectorUrl").append("=").append(selectorUrl);
    	}
    	
    	if (!TextUtils.isEmpty(selectorText)) {
    		sb.append(",").append("SelectorText").append("=").append(selectorText);
    	}
    	
    	if (linkage != null) {
    		sb.append(",").append("LinkageInfo").append("=").append(linkage.toString());
		}
    	
    	sb.append("}");
    	return sb.toString();
    }

	/**
	 * Returns 0 for an empty URL, a null or empty creatives array, or no match, so a 0 result
	 * covers both no match and a zero duration.
	 */
	public long getCreativeDuration(String url) {
		if (TextUtils.isEmpty(url)) {
			return 0;
		}
		if (creatives == null || creatives.length == 0) {
			return 0;
		}
		// Compares with equals, so the match is exact and case-sensitive, and the first creative
		// whose URL matches wins.
		for (CreativeItem creativeItem : creatives) {
			if (url.equals(creativeItem.getUrl())) {
				// The duration goes through an int cast before it is returned as long.
				return (int) creativeItem.getDuration();
			}
		}
		return 0;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setLandingUrl(String landingUrl) {
		this.landingUrl = landingUrl;
	}
 

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public void setAdSummary(String adSummary) {
		this.adSummary = adSummary;
	}
	
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	
	public void setOpenUrlType(String openUrlType){
		this.openUrlType = openUrlType;
	}
	
	public void setClickText(String clickText){
		this.clickText = clickText;
	}
	
	public void setRichMediaUrl(String richMediaUrl) {
		this.richMediaUrl = richMediaUrl;
	}
	
	public void setRichMediaTitle(String richMediaTitle) {
		this.richMediaTitle = richMediaTitle;
	}
	
	public void setSelectorUrl(String selectorUrl) {
		this.selectorUrl = selectorUrl;
	}
	
	public void setSelectorText(String selectorText) {
		this.selectorText = selectorText;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Uses the same exact URL match as getCreativeDuration but skips null entries and returns the
	 * creative itself. It returns null for an empty URL, no creatives or no match.
	 */
	public CreativeItem findCreative(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (creatives != null && creatives.length != 0) {
				for (CreativeItem creativeItem : creatives) {
					if (creativeItem != null && url.equals(creativeItem.getUrl())) {
						return creativeItem;
					}
				}
			}
		}
		return null;
	}

	public void setAdPageUrl(String adPageUrl) {
		this.adPageUrl = adPageUrl;
	}
	
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public void setEmbedUrl(String embedUrl) {
		this.embedUrl = embedUrl;
	}

	public void setLandingPage(String landingPage) {
		this.landingPage = landingPage;
	}
	
	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLookCount(int lookCount){
		this.lookCount = lookCount;
	}
	
	public void setPreloaded(boolean preloaded) {
		this.preloaded = preloaded;
	}

	public void setOnlineAd(boolean onlineAd) {
		this.onlineAd = onlineAd;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setEmbedAllowed(boolean embedAllowed) {
		this.embedAllowed = embedAllowed;
	}

	public void setEmbedEnabled(boolean embedEnabled) {
		this.embedEnabled = embedEnabled;
	}

	public void setRichMedia(boolean richMedia) {
		this.richMedia = richMedia;
	}

	public void setSkippable(boolean skippable) {
		this.skippable = skippable;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public void setTrueview(boolean trueview) {
		this.trueview = trueview;
	}

	public void setDownloadAd(boolean downloadAd) {
		this.downloadAd = downloadAd;
	}

	public void setEndCoverBitmap(Bitmap endCoverBitmap) {
		this.endCoverBitmap = endCoverBitmap;
	}

	/**
	 * Appends without sorting, so callers must add each window's start and then its end for
	 * isInTimeRange to pair them. The list is created on first use.
	 */
	public void addTimestamp(long timestamp){
		if (timestamps == null){
			timestamps = new ArrayList<Long>();
		}
		timestamps.add(timestamp);
	}

	public void setExposed(boolean exposed){
		this.exposed = exposed;
	}
	
	public void setValidTime(long validTime){
		this.validTime = validTime;
	}

	public void setSkipOffset(int skipOffset) {
		this.skipOffset = skipOffset;
	}
	
	public void setClickLimit(int clickLimit) {
		this.clickLimit = clickLimit;
	}

	public void setVidType(int vidType) {
		this.vidType = vidType;
	}

	public void setNoClick(String noClick) {
		this.noClick = noClick;
	}

	public void setDeeplink(String deeplink) {
		this.deeplink = deeplink;
	}

	public void setActionText(String actionText){
		this.actionText = actionText;
	}

	public void setCloseReports(ReportItem[] closeReports) {
		this.closeReports = closeReports;
	}

	public void setMaterialUrl(String materialUrl) {
		this.materialUrl = materialUrl;
	}

	public void setSlotIndex(int slotIndex) {
		this.slotIndex = slotIndex;
	}

	public void setSlotCount(int slotCount) {
		this.slotCount = slotCount;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public void setOnlineVideo(boolean onlineVideo) {
		this.onlineVideo = onlineVideo;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	/**
	 * Read by getDuration only while no primary creative is set.
	 */
	public void setDurationSec(int durationSec) {
		this.durationSec = durationSec;
	}
	
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}
	/**
	 * Returns clickLimit (initially -1) for the after-click case and skipOffset (initially -2)
	 * otherwise.
	 */
	public int getOffset(boolean isAfterClickable){return isAfterClickable ? getClickLimit() : getSkipOffset();}

	public void setBackupUrlList(
			ArrayList<String> backupUrlList) {
		this.backupUrlList = backupUrlList;
	}
	
	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}
	

	public void setMainReport(ReportItem mainReport) {
		this.mainReport = mainReport;
	}

	public void setClickReports(ReportClickItem[] clickReports) {
		this.clickReports = clickReports;
	}

	public void setReportItems(ReportItem[] reportItems) {
		this.reportItems = reportItems;
	}

	public void setCoverBitmap(Bitmap coverBitmap) {
		this.coverBitmap = coverBitmap;
	}


	public void setLinkage(AppInfo2 linkage) {
		this.linkage = linkage;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public void setShareInfo(AdShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	public void setDsrInfo(DsrInfo dsrInfo) {
		this.dsrInfo = dsrInfo;
	}
	
	/**
	 * toString prints this only when setDownloadAd(true) has also been called.
	 */
	public void setDownloadItem(DownloadItem downloadItem) {
		this.downloadItem = downloadItem;
	}
	
	public void setVideoItem(AdVideoItem videoItem) {
		this.videoItem = videoItem;
	}
	
	public void setExtraJson(JSONObject extraJson) {
		this.extraJson = extraJson;
	}
	public void setDynamicTemplate(DynamicTemplateInfo dynamicTemplate) {
		this.dynamicTemplate = dynamicTemplate;
	}

	/**
	 * Stored as given. getHost always reads this list, while getUrlList returns it only when no
	 * primary creative material item is present.
	 */
	public void setUrlList(ArrayList<String> urlList) {
		this.urlList = urlList;
	}

	public void setCreatives(CreativeItem[] creatives) {
		this.creatives = creatives;
	}

	public void setAnchorBindings(AnchorBindingItem[] anchorBindings) {
		this.anchorBindings = anchorBindings;
	}

	/**
	 * Once set, getTotalTime, getUrlList, getVideoId, getWidth, getHeight and getMaterialUrl
	 * switch to the creative's material item when it has one, and getDuration switches to the
	 * creative's duration. Passing null makes them use the item's own fields again.
	 */
	public void setPrimaryCreative(CreativeItem primaryCreative) {
		this.primaryCreative = primaryCreative;
	}

	public void setAdMonitors(List<AdTemplateInfo> adMonitors) {
		this.adMonitors = adMonitors;
	}

	/** Pings that go through the MMA tracker rather than as plain URLs. */
	public ReportItem[] getSdkReports() {
		return sdkReports;
	}

	public void setSdkReports(ReportItem[] sdkReports) {
		this.sdkReports = sdkReports;
	}
}

/*
 * Collects reporting statistics for one ad request in a shared key/value map and turns them into
 * JSON. Most setters store strings in params and ignore empty input. Other state is kept in fields
 * and folded into params or the output only when toJsonObject runs: offline, live, adaptor,
 * fullscreen, muted, report points, media item stats, voice items and the video cache. As a
 * result, each toJsonObject call rewrites keys such as oid, errorcode, oid2img and sceneid from
 * the report points. reset stamps a new requestTime, which setAdTime uses as its baseline, and
 * clears the per-request media state.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.DeviceUtils;
import com.tencent.ads.data.VideoCacheStat;
import com.tencent.ads.utility.AdVideoCache;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMonitor {
	private final static String TAG = "AdMonitor";
	
	private final static String AD_TYPE_KEY = "adtype";
	private final static String SEPARATOR = ",";
	
	/**
	 * A Hashtable, so each get and put is synchronized on the map itself. Values are mostly
	 * strings, but setSkip and setAdType store Integers, which is why getParam goes through
	 * toString.
	 */
	private Map<String, Object> params = new Hashtable<String, Object>();
	
	/**
	 * offline, live and adaptor are written into params on every serialization, so their defaults
	 * appear in the output unless overridden. fullscreen and muted start empty and are written
	 * only after their setters run.
	 */
	private String offline = "0";
	private String userData;
	public MediaItemStat currentMediaItem;
	public ArrayList<MediaItemStat> voiceItems;
	private AdStats[] mediaItems;
	/**
	 * Oids in the order addOid received them; updateErrorCode walks this list so that error codes
	 * line up by position with the oid list.
	 */
	private List<String> reportedOids;
	/**
	 * Error code per oid, filled by putErrorCode and read only by updateErrorCode.
	 */
	private Map<String, ErrorCode> errorCodes;
	/** 上报点列表 */
	private List<ReportPoint> reportPoints;
	private ApkState apkState;
	
	private long requestTime;
	private long videoStartTime;
	private String requestId;
	
	private long adTotalTime;

	/**
	 * Highest index of mediaItems that toJsonObject serializes, inclusive; reset sets it back to
	 * 0.
	 */
	private int mediaItemLimit;

	private VideoCacheStat videoCache;
	private String adaptor = "3";
	private String live = "0";
	private String fullscreen = "";
	private String muted = "";
	
	/**
	 * Kept by reference; it is copied only when the JSON is built, so later changes to the
	 * caller's map still show up.
	 */
	private Map<String, String> extParams;
	
	private boolean pending;
	
	public AdSelector adSelector;
	
	/**
	 * Raw type as passed to setAdType: value 9 makes addReportPoint match points by anchor id, and
	 * value 4 adds a player key.
	 */
	private int adType;
	
	/**
	 * Both are read only by setSkip, which copies them into params, so set them before calling
	 * setSkip.
	 */
	public int userClosed = 0;
	public int trueView = 0;

	/**
	 * Written under extra.adSelector only when enabled is true; the booleans become "Y" or "N" and
	 * oids are joined with commas.
	 */
	public static class AdSelector {
		public boolean enabled = false;
		public boolean userSelect;
		public boolean weekSelect;
		public ArrayList<String> oids = new ArrayList<String>();
		public String playOid = "";
	}
	
	/**
	 * Missing keys give "", so the numeric getters below hit their parse-failure branch and return
	 * 0.
	 */
	private String getParam(String key) {
		Object obj = params.get(key);
		return obj == null ? "" : obj.toString();
	}

	/**
	 * Reads the old value and stores the new one in one synchronized step: the first
	 * swapPending(true) returns false, and later ones return true until reset or
	 * swapPending(false).
	 */
	public synchronized boolean swapPending(boolean newPending) {
		boolean res = pending;
		pending = newPending;
		return res;
	}
	
	public String getRequestId() {
		return requestId;
	}
	
	public AdMonitor() {
		adSelector = new AdSelector();
		reportPoints = new CopyOnWriteArrayList<ReportPoint>();
		voiceItems = new ArrayList<MediaItemStat>();
		reportedOids = new CopyOnWriteArrayList<String>();
		errorCodes = new HashMap<String, ErrorCode>();
	}

	/**
	 * Computed lazily from requestId and cached. Any exception leaves it null, so the next call
	 * tries again; setRequestId clears the cache.
	 */
	public String getUserData() {
		if (userData == null) {
			try {
				userData = Utils.getUserData(requestId);
			} catch (Throwable e) {
			}
		}
		
		return userData;
	}

	/**
	 * Setters of this form ignore null or empty input, so an earlier value stays rather than being
	 * cleared.
	 */
	public void setSoid(String soid) {
		if (!TextUtils.isEmpty(soid)) {
			params.put("soid", soid);
		}
	}

	public void setSceneId(String sceneid) {
		if (!TextUtils.isEmpty(sceneid)) {
			params.put("sceneid", sceneid);
		}
	}

	public void setCreativeId(String creativeid) {
		if (!TextUtils.isEmpty(creativeid)) {
			params.put("creative_id", creativeid);
		}
	}

	/**
	 * A missing or non-numeric stored value yields 0.
	 */
	public long getOid2Url() {
		String oid2UrlStr = getParam("oid2url");
		try {
			return Long.valueOf(oid2UrlStr);
		} catch (Throwable e) {
			return 0;
		}
	}
	
	public String getMerged() {
		return getParam("merged");
	}
	
	public String getAdId() {
		return getParam("adid");
	}
	
	public void setCoverId(String coverid) {
		if (!TextUtils.isEmpty(coverid)) {
			params.put("coverid", coverid);
		}
	}

	public void setTpid(String tpid) {
		if (!TextUtils.isEmpty(tpid)) {
			params.put("tpid", tpid);
		}
	}

	public void setUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			params.put("url", url);
		}
	}

	/**
	 * This value can later be overwritten by updateErrorCode, setErrorCodeValue, or toJsonObject
	 * when report points exist.
	 */
	public void setErrorCode(String errorcode) {
		if (!TextUtils.isEmpty(errorcode)) {
			params.put("errorcode", errorcode);
		}
	}
	
	public void markStartTime() {
		// 记录广告视频开始播放时间
		videoStartTime = System.currentTimeMillis();
	}
	
	/**
	 * Measures only after markStartTime and only once, because the key is never removed: a start
	 * at 1000 ms and a call at 1350 ms store "350".
	 */
	public void recordVideoFbt() {
		if (videoStartTime > 0 && !params.containsKey("videofbt")) {
			// 记录首播时间，只记录一次
			long videoFirstBuffer = System.currentTimeMillis() - videoStartTime;
			params.put("videofbt", String.valueOf(videoFirstBuffer));
		}
	}

	/**
	 * Created on first access and dropped by reset; toJsonObject writes videoCache only if this
	 * was called since then.
	 */
	public VideoCacheStat getVideoCache() {
		if (videoCache == null) {
			videoCache = new VideoCacheStat();
		}
		return videoCache;
	}

	/**
	 * Builds the result from several parts: adStat (a copy of params plus extra and apk_state),
	 * optional mediaItemsStat, voice, videoCache and appExtParam, and client fields such as pf,
	 * appversion and chid. Any exception is printed and null is returned.
	 */
	public JSONObject toJsonObject() {
		try {
			JSONObject ret = new JSONObject();
			JSONArray playArray = null;
			
			if (mediaItems != null && mediaItems.length > 0) {
				playArray = new JSONArray();
				StringBuilder videoptBuilder = new StringBuilder();
				StringBuilder vidttBuilder = new StringBuilder();
				StringBuilder pagecostBuilder = new StringBuilder();
				StringBuilder pageloadBuilder = new StringBuilder();
				StringBuilder vidBuilder = new StringBuilder();
				StringBuilder cdipBuilder = new StringBuilder();
				
				int count = 0;
				for (AdStats stats : mediaItems) {
					// Indexes 0 through mediaItemLimit are kept, so a limit of 2 keeps up to three
					// items. Null entries are skipped but still advance the count.
					if (stats != null && count <= mediaItemLimit) {
						vidttBuilder.append(stats.getEndTime()).append(SEPARATOR);
						videoptBuilder.append(stats.getStartTime()).append(SEPARATOR);
						pagecostBuilder.append(stats.getTotalBytes()).append(SEPARATOR);
						// pageloadcost always gets 0 for each item; only the item count shapes it.
						pageloadBuilder.append(0).append(SEPARATOR);
						vidBuilder.append(stats.getVid()).append(SEPARATOR);
						cdipBuilder.append(stats.getCdnIp()).append(SEPARATOR);
						JSONObject json = stats.toJson();
						if (json != null) {
							playArray.put(json);
						}
					}
					count++;
				}
				
				
				// Each builder ends with a separator, which is removed here and below, so "10,20,"
				// becomes "10,20".
				if (vidttBuilder.length() > 0) {
					vidttBuilder.deleteCharAt(vidttBuilder.length() - 1);
				}
				
				if (videoptBuilder.length() > 0) {
					videoptBuilder.deleteCharAt(videoptBuilder.length() - 1);
				}
				
				if (pagecostBuilder.length() > 0) {
					pagecostBuilder.deleteCharAt(pagecostBuilder.length() - 1);
				}
				
				if (pageloadBuilder.length() > 0) {
					pageloadBuilder.deleteCharAt(pageloadBuilder.length() - 1);
				}
				
				if (vidBuilder.length() > 0) {
					vidBuilder.deleteCharAt(vidBuilder.length() - 1);
				}
				
				if (cdipBuilder.length() > 0) {
					cdipBuilder.deleteCharAt(cdipBuilder.length() - 1);
				}

				params.put("videopt", videoptBuilder.toString());
				params.put("videott", vidttBuilder.toString());
				params.put("pageviewcost", pagecostBuilder.toString());
				params.put("pageloadcost", pageloadBuilder.toString());
				params.put("vid", vidBuilder.toString());
				params.put("cdnip", cdipBuilder.toString());
			}
			
			// Written on every call, so later calls to setOffline, setLive or setAdaptor take
			// effect on the next serialization.
			params.put("offline", offline);
			if (!TextUtils.isEmpty(fullscreen)) {
				params.put("fullscreen", fullscreen);
			}
			if (!TextUtils.isEmpty(muted)) {
				params.put("muted", muted);
			}
			params.put("live", live);
			params.put("adaptor", adaptor);
			
			if (reportPoints.size() > 0) {
				StringBuilder oidBuilder = null;
				StringBuilder errorCodeBuilder = null;
				StringBuilder oid2imgbuilder = null;
				StringBuilder anchoridbuilder = null;
				
				// The oid and errorcode lists keep one slot per point, so codes 5, null and 7 give
				// "5,,7". oid2img skips zero values and anchor ids skip nulls, so those lists may
				// not line up with oid by position.
				for (ReportPoint point : reportPoints) {
					if (oidBuilder == null) {
						oidBuilder = new StringBuilder();
					} else {
						oidBuilder.append(SEPARATOR);
					}
					oidBuilder.append(point.oid);
					
					if (errorCodeBuilder == null) {
						errorCodeBuilder = new StringBuilder();
					} else {
						errorCodeBuilder.append(SEPARATOR);
					}
					
					String errorCode = point.errorCode;
					if (errorCode != null) {
						errorCodeBuilder.append(errorCode);
					} else {
						// Appending nothing still leaves the separator, which keeps a slot for
						// this point.
						errorCodeBuilder.append("");
					}
					
					if (point.oid2img != 0) {
						if (oid2imgbuilder == null) {
							oid2imgbuilder = new StringBuilder();
						} else {
							oid2imgbuilder.append(SEPARATOR);
						}
						
						oid2imgbuilder.append(point.oid2img);
					}
					
					if(point.anchorId != null) {
						if(anchoridbuilder == null) {
							anchoridbuilder = new StringBuilder();
						} else {
							anchoridbuilder.append(SEPARATOR);
						}

						anchoridbuilder.append(point.anchorId);
					}
				}
				if (oidBuilder != null) {
					params.put("oid", oidBuilder.toString());
				}
				if (errorCodeBuilder != null) {
					params.put("errorcode", errorCodeBuilder.toString());
				}
				if (oid2imgbuilder != null) {
					params.put("oid2img", oid2imgbuilder.toString());
				}
				if (anchoridbuilder != null) {
					params.put("sceneid", anchoridbuilder.toString());
				}

			}
			
			Map<String, Object> map;
			// 同步避免map在遍历时有元素添加
			synchronized (params) {
				map = new HashMap<String, Object>(params);
			}
			
			JSONObject adStatJson = new JSONObject(map);
			
			// extra is always written, as an empty object when the selector is disabled.
			JSONObject extra = new JSONObject();
			if (adSelector.enabled) {
				JSONObject selJson = new JSONObject();
				String user = adSelector.userSelect?"Y":"N";
				String week = adSelector.weekSelect?"Y":"N";
				
				selJson.put("user_select", user);
				selJson.put("week_select", week);
				selJson.put("oids", TextUtils.join(SEPARATOR, adSelector.oids));
				selJson.put("play_oid", adSelector.playOid);
				
				extra.put("adSelector", selJson);
			}
			adStatJson.put("extra", extra);

			if (apkState != null) {
				JSONObject obj = apkState.toJson();
				if (obj != null) {
				    adStatJson.put("apk_state", obj);
				}
			}
			
			if (playArray != null && playArray.length() > 0) {
				ret.put("mediaItemsStat", playArray);
			}
			
			ret.put("adStat", adStatJson);
			
			ret.put("data", getUserData());
			ret.put("configversion", AdConfig.getInstance().getConfigVersion());
			ret.put("pf", DeviceUtils.getPf());
			ret.put("appversion", DeviceUtils.getAppVersion());
			ret.put("chid", AdCoreSetting.getChid());
			
			if (voiceItems.size() > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < voiceItems.size(); i++) {
					array.put(voiceItems.get(i).toJson());
				}
				ret.put("voice", array);
			}

			if (videoCache != null) {
				// Video count and oldest modified time are read from the cache when the JSON is
				// built, not when the stat was created.
				videoCache.setVideoCount(AdVideoCache.getVideoCount());
				videoCache.setOldestModifiedTime(AdVideoCache.getOldestModifiedTime());
				ret.put("videoCache", videoCache.toJson());
			}
			
			if (extParams != null) {
				// This local copy hides the params field. The null key is dropped because a null
				// name would make the JSONObject constructor fail.
				HashMap<String, String> params = new HashMap<String, String>(extParams);
				if (params.containsKey(null)) {
					params.remove(null);
				}
				if (params.size() > 0) {
					ret.put("appExtParam", new JSONObject(params));
				}
			}

			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public String toString() {
		return toJsonObject().toString();
	}

	public void setStep(String step) {
		if (!TextUtils.isEmpty(step)) {
			params.put("step", step);
		}
	}

	public void setAdId(String adid) {
		if (!TextUtils.isEmpty(adid)) {
			params.put("adid", adid);
		}
	}

	public void setMvid(String mvid) {
		if (!TextUtils.isEmpty(mvid)) {
			params.put("mvid", mvid);
		}
	}
	
	/**
	 * Stored as given with no empty check, unlike the params setters.
	 */
	public void setOffline(String offline) {
		this.offline = offline;
	}
	
	/**
	 * Unlike getParam, this returns null when the key is unset.
	 */
	public String getSoid() {
		return (String) params.get("soid");
	}

	public long getVid2Aid() {
		String vid2Aid = getParam("vid2aid");
		try {
			return Long.valueOf(vid2Aid);
		} catch (Throwable e) {
			return 0;
		}
	}
	
	public long getAid2Oid() {
		String aid2Oid = getParam("aid2oid");
		try {
			return Long.valueOf(aid2Oid);
		} catch (Throwable e) {
			return 0;
		}
	}

	public void setMerged(String merged) {
		if (!TextUtils.isEmpty(merged)) {
			params.put("merged", merged);
		}
	}
	
	public String getTpid() {
		return getParam("tpid");
	}
	
	public long getVideoDuration() {
		String videoDuration = getParam("videoDuration");
		try {
			return Long.valueOf(videoDuration);
		} catch (Throwable e) {
			return 0;
		}
	}
	
	/**
	 * Rebuilds errorcode from reportedOids in order: oids A, B, C with codes only for A=3 and C=8
	 * give "3,,8". With no oids nothing is written, and the exact string "," (two oids, neither
	 * with a code) is not stored.
	 */
	public void updateErrorCode() {
		try {
			StringBuilder adErrorCodes = null;
			
			for (String oid : reportedOids) {
				if (adErrorCodes == null) {
					adErrorCodes = new StringBuilder();
				} else {
					adErrorCodes.append(",");
				}
				
				ErrorCode error = errorCodes.get(oid);
				if (error != null) {
					adErrorCodes.append(error.getCode());
				} else {
					adErrorCodes.append("");
				}
			}
			
			if (adErrorCodes != null && !",".equals(adErrorCodes.toString())) {
				params.put("errorcode", adErrorCodes.toString());
			}
			
		} catch (Throwable e) {
			// Failures are reported instead of thrown, so putErrorCode still returns normally.
			PingReporter.reportException(e, "updateErrorCode fail");
		}
	}
	
	/**
	 * Returns null when the key is unset or holds a non-String value.
	 */
	public String getErrorCode() {
		Object obj = params.get("errorcode");
		if (obj instanceof String) {
			return (String) obj;
		}
		return null;
	}
	
	/**
	 * Appends to both reportedOids and the comma list in params, with no duplicate check.
	 * toJsonObject replaces "oid" whenever report points exist.
	 */
	public void addOid(String oid) {
		reportedOids.add(oid);
		Object oids = params.get("oid");
		if (oids != null) {
			params.put("oid", oids + ("," + oid));
		} else {
			params.put("oid", oid);
		}
	}
	
	/**
	 * Replaces every existing point with this single one.
	 */
	public void setReportPoint(ReportPoint reportPoint) {
		reportPoints.clear();
		reportPoints.add(reportPoint);
	}

	/**
	 * One reported ad position; toJsonObject writes the fields of all points in list order.
	 */
	public static class ReportPoint {
		public String oid;		//oid值
		public String errorCode;	//这么点上要上报的错误码
		public long oid2img; 	//oid2imgtime
		public String anchorId;//互动广告锚点id，其他广告无需关注此字段, 默认为null

		public ReportPoint(String oid, String errorCode, long oid2img) {
			this(oid, errorCode, oid2img, null);
		}
		
		/**
		 * Copies all four fields, so a matched point is updated in place and keeps its position in
		 * the list.
		 */
		public void copyFrom(ReportPoint point) {
			this.oid = point.oid;
			this.errorCode = point.errorCode;
			this.oid2img = point.oid2img;
			this.anchorId = point.anchorId;
		}

		@Override
		public String toString() {
			return "oid:" + oid + ", errorCode:" + errorCode + ", oid2img:" + oid2img + ", anchorid:" + anchorId;
		}

		public ReportPoint(String oid, String errorCode, long oid2img, String anchorId) {
			this.oid = oid;
			this.errorCode = errorCode;
			this.oid2img = oid2img;
			this.anchorId = anchorId;
		}
	}
	
	/** 获取上报点列表 */
	public List<ReportPoint> getReportPoints() {
		// Returns the live copy-on-write list, so points added by the caller appear in the output,
		// and iteration sees a snapshot.
		return reportPoints;
	}
	
	public static class CacheInfo {
		public String url;
		public long size;
		public long downloaded;
		public boolean complete;
		public boolean cached = false;
	}
	
	/**
	 * Only request timing and media state are cleared; params, report points, voice items and
	 * error codes carry over.
	 */
	public synchronized void reset() {
		requestTime = System.currentTimeMillis();
		mediaItems = null;
		mediaItemLimit = 0;
		videoCache = null;
		pending = false;
	}

	/** Which ad of the response is playing. */
	public void setAdIndex(int adIndex) {
		params.put("adindex", String.valueOf(adIndex));
	}

	public void setAid2Oid(long aid2oid) {
		params.put("aid2oid", String.valueOf(aid2oid));
	}

	public void setBid(String bid) {
		if (!TextUtils.isEmpty(bid)) {
			params.put("bid", bid);
		}
	}
	
	public void setOid2Img(long oid2img) {
		params.put("oid2img", String.valueOf(oid2img));
	}
	
	public void setAdTotalTime(long adtotaltime) {
		this.adTotalTime = adtotaltime;
	}
	
	public void setStartTime(long startTime) {
		params.put("startTime", String.valueOf(startTime));
	}
	
	public void setEndTime(long endTime) {
		params.put("endTime", String.valueOf(endTime));
	}
	
	/**
	 * userClosed and trueView are copied at call time as Integers, so later changes to them need
	 * another setSkip call.
	 */
	public void setSkip(boolean isskip) {
		if (isskip) {
			params.put("isskip", "1");
		} else {
			params.put("isskip", "0");
		}
		
		params.put("userClose", userClosed);
		params.put("isTrueview", trueView);
	}
	
	public void setFullscreen(boolean fullscreen) {
		this.fullscreen =  (fullscreen?"1":"0");
	}
	
	/**
	 * Appends, so "120" followed by 300 becomes "120,300", while setOid2Img replaces the whole
	 * value.
	 */
	public void addOid2Img(long oid2img) {
		Object oid2IMGs = params.get("oid2img");
		if (oid2IMGs != null) {
			params.put("oid2img", oid2IMGs + ("," + String.valueOf(oid2img)));
		} else {
			params.put("oid2img", String.valueOf(oid2img));
		}
	}
	
	// 视频总时长
	public void setVideoDuration(long videoDuration) {
		params.put("videoDuration", String.valueOf(videoDuration));
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	/**
	 * With adTotalTime 0, a requestTime of 1000 and an endTime of 16000, adtt is "15000". A
	 * positive adTotalTime is used as is and endTime is ignored.
	 */
	public void setAdTime(long endTime) {
		long adTime;
		if (adTotalTime <= 0) {
			adTime = endTime - requestTime;
		} else {
			adTime = adTotalTime;
		}
		params.put("adtt", String.valueOf(adTime));
	}

	public void setOid2Url(long oid2url) {
		params.put("oid2url", String.valueOf(oid2url));
	}

	public void setMediaItemLimit(int videoPlayLimit) {
		mediaItemLimit = videoPlayLimit;
	}

	public void setAdaptor(int ap) {
		adaptor = String.valueOf(ap);
	}
	
	public void setPreload(boolean preload) {
		if (preload) {
			params.put("preload", "1");
		} else {
			params.put("preload", "0");
		}
	}

	public void setMuted(boolean muted) {
		this.muted = (muted?"1":"0");
	}

	public void setErrorCodeType(int errorCodeType) {
		params.put("errorcodeType", String.valueOf(errorCodeType));
	}
	
	public void setDrag(int drag) {
		params.put("drag", String.valueOf(drag));
	}

	public void setLive(int live) {
		this.live = String.valueOf(live);
	}
	
	/**
	 * Also clears the cached user data, so the next getUserData call recomputes it for the new id.
	 */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
		params.put("requestid", requestId);
		userData = null;
	}

	/**
	 * Copies only non-empty values; the parameter hides the field, hence this.params. Errors are
	 * logged, not thrown.
	 */
	public void addParams(Map<String, String> params) {
		if (params == null) {
			return;
		}
		
		try {
			Set<String> paramsKeySet = params.keySet();
			Iterator<String> iterator = paramsKeySet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				
				String value = params.get(key);
				if (!TextUtils.isEmpty(value)) {
					this.params.put(key, value);
				}
			}
		} catch (Throwable e) {
			AdCoreLog.e(TAG, e);
		}
	}
	
	/**
	 * Voice stats for one ad. addPerform starts a new attempt, makes it currentPerform and adds it
	 * to performs, which toJson writes under "perform".
	 */
	public static class MediaItemStat {
		public int sucCount = 0;
		public int tryCount = 0;
		public long oid;
		public int defaultConf = 70;
		public int action;
		public long tokenCost = 0;
		public ArrayList<VoiceRecog> performs = new ArrayList<VoiceRecog>();
		public VoiceRecog currentPerform = null;
		
		public MediaItemStat() {
		}
		
		public void addPerform(long tryTime) {
			currentPerform = new VoiceRecog();
			currentPerform.startTime = tryTime;
			performs.add(currentPerform);
		}
		
		public JSONObject toJson() {
			JSONObject obj = new JSONObject();
			try {
				obj.put("oid", oid);
				obj.put("action", action);
				obj.put("tokenCost", tokenCost);
				obj.put("tryCount", tryCount);
				obj.put("sucCount", sucCount);
				obj.put("defaultConf", defaultConf);
				if (performs.size() > 0) {
					JSONArray array = new JSONArray();
					for (int i = 0; i < performs.size(); i++) {
						array.put(performs.get(i).toJson());
					}
					obj.put("perform", array);
				}
			} catch (JSONException e) {
			}
			
			return obj;
		}
	}
	
	public static class ApkState {
		public static final String STATE_NONE = "-1";
		public static final String STATE_OFF = "0";
		public static final String STATE_ON = "1";
		
		public String oid;
		public String pkg;
		public String version;
		public String state;
		
		public ApkState() {
			
		}
		
		/**
		 * Appends the other object's values after a comma, for example oid "a" merged with "b"
		 * gives "a,b". Does nothing when this object's state is null.
		 */
		public void merge(ApkState state) {
			if (this.state == null) {
				return;
			}
			oid += "," + state.oid;
			pkg += "," + state.pkg;
			version += "," + state.version;
			this.state += "," + state.state;
		}
		
		/**
		 * Returns null on a JSON error, and toJsonObject then leaves out apk_state.
		 */
		public JSONObject toJson() {
			final JSONObject data = new JSONObject();
			
			try {
				data.put("oid", oid);
				data.put("pkg", pkg);
				data.put("version", version);
				data.put("state", state);
			} catch (JSONException e) {
				return null;
			}

			return data;
		}
	}
	
	public static class VoiceRecog {
		public long startTime;
		public long timeCost;
		public long recogCost;
		public int confidence;
		public int ret;
		
		public VoiceRecog() {
			
		}
		
		public JSONObject toJson() {
			JSONObject obj = new JSONObject();
			try {
				obj.put("startTime", startTime);
				obj.put("timeCost", timeCost);
				obj.put("recogCost", recogCost);
				obj.put("confidence", confidence);
				obj.put("ret", ret);
			} catch (JSONException e) {
			}
			
			return obj;
		}
	}
	
	/**
	 * Makes a new current item and adds it to voiceItems, which toJsonObject writes under "voice".
	 */
	public void addMediaItem(long oid) {
		currentMediaItem = new MediaItemStat();
		currentMediaItem.oid = oid;
		voiceItems.add(currentMediaItem);
	}

	public void setVid2Aid(long aid) {
		params.put("vid2aid", String.valueOf(aid));
	}
	
	public void setPu(int pu) {
		params.put("pu", String.valueOf(pu));
	}

	public void setExtParams(Map<String, String> extParams) {
		this.extParams = extParams;
	}
	
	public void setAdType(int adType, boolean isPause) {
		setAdType(adType, isPause, false);
	}
	
	/**
	 * The adType field is updated even when Utils returns an empty type, but then no params are
	 * written. For type 4, player is stored as an Integer: the decoder ordinal plus one.
	 */
	public void setAdType(int adType, boolean isPause, boolean isIn) {
		this.adType = adType;
		String type = Utils.getAdType(adType, isPause, isIn);

		if (!TextUtils.isEmpty(type)) {
			params.put(AD_TYPE_KEY, type);
			if (adType == 4) {
				params.put("player", AdStrategyManager.getInstance().getDefaultTZCDecode().ordinal() + 1);
			}
		}
	}
	
	/**
	 * Replaces any comma list in errorcode with this single code.
	 */
	public void setErrorCodeValue(ErrorCode errorCode) {
		if (errorCode != null) {
			params.put("errorcode", String.valueOf(errorCode.getCode()));
		}
	}
	
	/**
	 * Records the code, then rebuilds the errorcode list straight away.
	 */
	public void putErrorCode(String oid, ErrorCode errorCode) {
		errorCodes.put(oid, errorCode);
		updateErrorCode();
	}
	
	public void setMediaItems(AdStats[] stats) {
		mediaItems = stats;
	}
	
	/**
	 * 增加上报点，防止重复
	 */
	public void addReportPoint(ReportPoint reportPoint) {
		
		// A point with a null oid is logged and dropped.
		if (reportPoint.oid == null) {
			AdCoreLog.w(TAG, "addReportPoint failed because oid is null");
			return;
		}
		
		// A point with oid "1" is appended without the duplicate check, so each such call adds
		// one entry.
		if (reportPoint.oid.equals("1")) {
			reportPoints.add(reportPoint);
			return;
		}
		
		// 避免重复添加上报点；锚点类广告按锚点id判重
		for (ReportPoint point : reportPoints) {
			// For adType 9 only anchorId is compared, so points with the same oid but different
			// anchors both stay. A new point with a null anchorId never matches and is appended.
			if (adType == 9) {
				if (point.anchorId != null && point.anchorId.equals(reportPoint.anchorId)) {
					point.copyFrom(reportPoint);
					return;
				}
			} else if (point.oid != null && point.oid.equals(reportPoint.oid)) {
				point.copyFrom(reportPoint);
				return;
			}
		}
		
		// No match was found, so the point goes at the end, and first arrival sets the output
		// order.
		reportPoints.add(reportPoint);
	}

	public void setApkState(ApkState apkState) {
		this.apkState = apkState;
	}
}

/*
 * Turns an ad request into an AdResponse. loadAd fetches the ad list through AdLviewData, copies
 * ids, tracking id and durations into the response, the request and the AdMonitor, ranks errors in
 * a fixed order, then dispatches by ad type. Image type 2 goes to loadImageAd, types 5, 6 and 8 to
 * checkNoAd, and video types 1, 3 and 4 either get one AdVideoItem per ad from the lview data or,
 * when no URL came back and the result is not merged, go through loadVideoList for a second
 * request. Failures surface as AdException carrying an ErrorCode.
 */
package com.tencent.ads.service;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdLviewData;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.VideoDefinitionHit;
import com.tencent.ads.data.AdCGIResponse;
import com.tencent.ads.utility.AdVideoCache;
import com.tencent.ads.utility.FileCache;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.tads.main.AppAdConfig;

import java.util.ArrayList;
import java.util.Collections;

public class AdLoader {

    /**
     * Value -1 written into the monitor's timing fields before a step is measured, or when it has
     * no value to report.
     */
    private static final long  UNSET_TIME	                    =  -1L;
    
    private String    vid;
    private String    cid;
    private int       adType;
    /**
     * Set by cancel; loadAd checks it once, after the ad list has been fetched and the error
     * checks passed, so a cancel arriving later does not stop the remaining loading.
     */
    private boolean   cancelled   =  false;
    
    private AdMonitor         adMonitor;
    private AdRequest         request;
    private AdRequestListener adCallback;

    /**
     * Copies vid, cid, ad type and monitor out of the request up front; the request must carry a
     * monitor, since loadAd writes to it without null checks.
     */
    public AdLoader(AdRequest request) {
        this.request   = request;
        this.vid       = request.getVid();
        this.cid       = request.getCid();
        this.adType    = request.getAdType();
        this.adMonitor = request.getAdMonitor();
    }

    /**
     * True when the request's pu value is 2 or 6; used only to choose error 200 over 201 when
     * neither an aid nor a scheduler id came back.
     */
    private boolean isVip() {
        return this.request != null && (request.getPu() == 2 || request.getPu() == 6);
    }

    /**
     * The monitor's aid-to-oid timing is reset before the fetch, and errors are ranked as 202
     * (null item array) over 200 or 201 (no aid and no scheduler id) over 605 (video too short).
     * Returns null when cancelled or when the ad type is not one handled below.
     */
    public AdResponse loadAd() {
        adMonitor.setMvid(this.request.getVid());
        adMonitor.setCoverId(this.request.getCid());
        request.setLviewRequested(true);
        adMonitor.setAid2Oid(UNSET_TIME);
        
        // The time spent constructing AdLviewData is what later goes to setAid2Oid, but only if no
        // error or cancel comes first; otherwise the field stays at -1.
        long startTime   =  System.currentTimeMillis();
        AdLviewData dl = new AdLviewData(request);
        long stopTime    =  System.currentTimeMillis();

        String aid             =  dl.getAid();
        String schedulerId     =  dl.getSchedulerId();
        String durationStr     =  dl.getVideoDuration();
        int    durationLimit   =  dl.getDurationLimit();
        int    maxAdCount      =  dl.getMaxAdCount();
        String trackingId      =  dl.getTpid();
        int    videoDuration   =  0;
        ErrorCode error        =  null;

        // The response is attached to the request before any exception can be thrown, so a holder
        // of the request can still read what was filled in, such as the ad items stored below.
        AdResponse adResponse = new AdResponse(this.request, aid, schedulerId, adType);
        this.request.setAdResponse(adResponse);

        // Re-reads the vid so the loader's vid matches the one on the response; a null vid leaves
        // both unchanged.
        if (this.request.getVid() != null) {
            adResponse.setVid(this.request.getVid());
            this.vid = this.request.getVid();
        }
        
        // Ticker info is sorted and stored only for ad type 1 with a listener; the sort relies on
        // the elements' natural ordering.
        if (this.adType == 1) {
            if (this.request.getAdListener() != null) {
                ArrayList listTick = dl.getTickerInfos();
                Collections.sort(listTick);
                adResponse.setTickerInfos(listTick);
            }
        }
        // The tracking id starts as the request's own and is replaced in the request, the monitor
        // and the response when the lview data returns a non-empty one.
        adResponse.setTrackingId(this.request.getTpid());
        adResponse.setDurationLimit(durationLimit);
        adResponse.setMaxAdCount(maxAdCount);
        if (!TextUtils.isEmpty(trackingId)) {
            this.request.setTpid(trackingId);
            adMonitor.setTpid(trackingId);
            adResponse.setTrackingId(trackingId);
        }
       
        this.request.setAid(aid);
        adMonitor.setAdId(aid);

        // Only when both the aid and the scheduler id are empty is an error recorded, and it is
        // held back, not thrown, until the item array has been checked.
        boolean isAidEmpty  =  (TextUtils.isEmpty(aid) && TextUtils.isEmpty(schedulerId));
        if(isAidEmpty) {
            if(isVip()) {
                error  =  new ErrorCode(200, "User is vip.");
            }else {
                error  =  new ErrorCode(201, "transform adid from video vid failed.");
            }
        }

        int minVideoDurationForAd = AppAdConfig.getInstance().getMinVideoDurationForAd();
        AdCoreLog.d("MinVideoDuration: " + minVideoDurationForAd);

        // A non-numeric duration string leaves videoDuration at 0, which is stored as is and also
        // skips the minimum-duration check below.
        if (AdCoreUtils.isNumeric(durationStr)) {
             videoDuration   =  Integer.parseInt(durationStr);
        }
        
        adResponse.setVideoDuration(videoDuration);
        adMonitor.setVideoDuration(videoDuration);

        // Video types with a known (positive) duration below the app's minimum get 605 unless an
        // earlier error is pending; a minimum of -99 skips the check. For example, duration 10
        // with minimum 15 fails, while duration 20 passes.
        if (((this.adType == 1) || 
        		                (this.adType == 3) ||
        		                (this.adType == 4)) && 
        		                (minVideoDurationForAd != -99) && 
        		                (videoDuration > 0) && (videoDuration < minVideoDurationForAd)) {
        	
            if (error == null) {
                error = new ErrorCode(605,
                        "The duration of current video is shorter than the MinVideoDurationForAd.");
            }
        }

        if (!"21".equals(aid) && AdCoreUtils.isNumeric(dl.getVid2AidTime())) {
            long vid2AdTime = Long.parseLong(dl.getVid2AidTime());
            adMonitor.setVid2Aid(vid2AdTime);
        }

        // Items go on the response before either throw so they stay reachable; a null array throws
        // 202 ahead of any pending error, while an empty array passes on to the per-type handling.
        AdItem[] adItems  =  dl.getAdItems();
        adResponse.setAdItems(adItems);
        if (adItems == null) {
            throw new AdException(new ErrorCode(202, "transform oid from adid failed."));
        }
        
        if (error != null) {
            adResponse.setAdItems(adItems);
            throw new AdException(error);
        }

        // Cancellation is honoured only at this point, returning null instead of a response.
        if (isCancelled()) {
        	return null;
        }
        // Recorded only now, so a thrown error or a cancel leaves the aid-to-oid timing at -1.
        long vid2oidTime = stopTime - startTime;
        adMonitor.setAid2Oid(vid2oidTime);
        
        // The soid is the soid query parameter of the first item's main report URL, so with a
        // non-empty array the first item must be non-null and have a main report.
        if (adItems.length > 0) {
        	String soid = AdCoreUtils.getValueFromLink(adItems[0].getMainReport().getUrl(), "soid");
        	AdCoreLog.d("AdLoad", "get soid:" + soid + " from" + AdCoreUtils.getValueFromLink(adItems[0].getMainReport().getUrl(), "soid"));
            adMonitor.setSoid(soid);
        }
        adMonitor.setMerged(String.valueOf(dl.getMerged()));

        switch(this.adType) {
        	case 2: return loadImageAd(adResponse, adItems);
        	case 5:
        	case 6:
        	case 8:	return checkNoAd(adResponse, adItems);
        	default: break;
        }
        
        
        if ((adType == 1) || (adType == 3) || (adType == 4)) {
			String url = dl.getUrl();

			// The second request through loadVideoList is used only when lview returned no URL and
			// the result is not merged; with merged equal to 1 the items' own URLs are used even
			// though no URL came back.
			if (TextUtils.isEmpty(url) && dl.getMerged() != 1) {
				return loadVideoList(durationStr, adResponse, adItems);
			} else {
				String oid2UrlTime = dl.getOid2UrlTime();

				if (AdCoreUtils.isNumeric(oid2UrlTime)) {
					adMonitor.setOid2Url(Long.parseLong(oid2UrlTime));
				} else {
					if (this.request.getAdaptor() == 3) {
						adMonitor.setOid2Url(0);
					} else {
						adMonitor.setOid2Url(UNSET_TIME);
					}
				}

				String fmt = request.getFmt();
				boolean enableVideoCache = AdConfig.getInstance().isVideoCacheEnabled();

				// Format and bit rate fall back to 0 when missing or not numeric, and the same
				// pair is applied to every non-cached item.
				String fmtValue = dl.getFormat();
				String bitRateValue = dl.getBitRate();
				int fmtValue_int;
				int bitRateValue_int;
				if (AdCoreUtils.isNumeric(fmtValue)) {
					fmtValue_int = Integer.parseInt(fmtValue);
				} else {
					fmtValue_int = 0;
				}

				if (AdCoreUtils.isNumeric(bitRateValue)) {
					bitRateValue_int = Integer.parseInt(bitRateValue);
				} else {
					bitRateValue_int = 0;
				}

				// A non-empty lview URL means every item streams from that one URL and the cache
				// is not consulted; otherwise each item is served from the cache or from its own
				// URL list.
				boolean luidEnable = (!TextUtils.isEmpty(url));

				// Null items and items without a video id are skipped entirely, so they get
				// neither an AdVideoItem nor a cache-hit record.
				for (AdItem adItem : adItems) {
					if (adItem == null) {
						continue;
					}
					String vid = adItem.getVideoId();
					if (vid == null) {
						continue;
					}
					boolean isCache = false;

					AdVideoItem adVideoItem = new AdVideoItem(vid, fmt);
					adVideoItem.setDuration(adItem.getDuration());
					
					if (!luidEnable) {

						String cachedFile = null;
						// 查找是否有缓存
						cachedFile = AdVideoCache.findCachedVideo(vid, fmt, false);

						// The cache is looked up even when caching is disabled, but a found file
						// is used only when caching is enabled; a hit replaces the URL list with
						// the single local path.
						if (enableVideoCache && cachedFile != null) {

							isCache = true;

							adVideoItem.setSavePath(cachedFile);
							ArrayList<String> urlList = new ArrayList<String>();
							urlList.add(cachedFile);
							adVideoItem.setUrlList(urlList);
							adVideoItem.setIsCache(true);

						} else {

							// On a miss the item keeps its own URL list and gets, as save path,
							// the cache path built for the same vid and fmt, marked as
							// non-streaming.
							String savePath = AdVideoCache.buildFilePath(vid, fmt, false);
							ArrayList<String> urlList = adItem.getUrlList();
							adVideoItem.setSavePath(savePath);
							adVideoItem.setUrlList(urlList);
							adVideoItem.setCodeFormat(fmtValue_int);
							adVideoItem.setCodeRate(bitRateValue_int);
							adVideoItem.setIsCache(false);
							adVideoItem.setIsStreaming(false);
						}

					} else {
						ArrayList<String> urlList = new ArrayList<String>();
						urlList.add(url);
						adVideoItem.setUrlList(urlList);
						adVideoItem.setCodeFormat(fmtValue_int);
						adVideoItem.setCodeRate(bitRateValue_int);
						adVideoItem.setIsCache(false);
						adVideoItem.setIsStreaming(true);
					}

					adItem.setVideoItem(adVideoItem);

					// Every processed item adds one cache-hit record to the monitor, with isCache
					// true only for the cache branch.
					VideoDefinitionHit vh = new VideoDefinitionHit(vid, fmt, isCache);
					adMonitor.getVideoCache().add(vh);
				}
			}
			// Video types return the response here even when no item received a video item.
			return adResponse;
		}
        
        // Ad types other than 1 to 6 and 8 end with null.
        return null;
    }
    
    /**
     * Image ads use only the first item; empty items throw 101. oid 1 marks no ad: an empty
     * ping is sent and 101 is thrown.
     */
    public AdResponse loadImageAd(AdResponse response,AdItem[] items) {
        
        if (items.length == 0) {
            throw new AdException(new ErrorCode(101, "no ad for this vid."));
        }
        AdItem  item  =  items[0];
        // oid 1 means there is no ad
        if (item.getOid() == 1) {
            PingReporter.sendEmptyPing(response, item);
            adMonitor.addOid("1");
            throw new AdException(new ErrorCode(101, "no ad for this vid."));
        }

        // Set to -1 before loading so a failed image load leaves the unset marker; only a
        // successful load stores the elapsed time.
        adMonitor.setOid2Img(UNSET_TIME);
        
        ArrayList<String> urlList = item.getUrlList();
        long startTime  =  System.currentTimeMillis();
        
        Bitmap bitmap = null;
        // Only the first URL is tried, with the item's material URL passed along; no URL or a null
        // bitmap ends in error 220.
        if (urlList != null && urlList.size() > 0) {
            bitmap = FileCache.getBitmapWithMd5(urlList.get(0),
                    item.getMaterialUrl());
        }

        long stopTime   =  System.currentTimeMillis();
        if(bitmap != null) { 
            long time = stopTime - startTime;
            adMonitor.setOid2Img(time);
            item.setCoverBitmap(bitmap);

            response.setAdItems(items);
            return response;
        }

        throw new AdException(new ErrorCode(220,
                "Failed loading ad image or video failed."));
    }

    /**
     * Only sets the flag; loadAd checks it at a single point after the fetch.
     */
    public void cancel() {
         cancelled  =  true;
    }
    
    public boolean isCancelled() {
        return cancelled;
    }

    public String getVid() {
        return vid;
    }

    public String getCid() {
        return cid;
    }

    public int getAdType() {
        return adType;
    }

    public AdRequest getAdRequest() {
        return request;
    }
    
    public AdRequestListener getAdCallback() {
        return adCallback;
    }
 
    /**
     * Fills video items in two passes: cached videos get a local AdVideoItem at once, and the
     * remaining video ids are resolved in one batched AdCGIResponse request joined by "|", for
     * example "v1|v2". Each uncached item then takes the first entry with the same vid, with its
     * file size, URLs, format and bit rate; items with no matching entry get no video item. Throws
     * 203 only when the batch returns nothing and no video was cached.
     */
    public AdResponse loadVideoList(String videoDuration,AdResponse adResponse,AdItem[] adItems){
        
        int adItemLen             = adItems.length;
        ArrayList<String> vidList = new ArrayList<String>();

        String fmt                = request.getFmt();
        boolean hasVideoCache     = false;
        // As in loadAd, a cached file is used only when caching is enabled, and a cache-hit record
        // is added for every item with a vid, hit or not.
        boolean enableVideoCache  = AdConfig.getInstance().isVideoCacheEnabled();
        
        for (int i = 0; i < adItemLen; i++) {
            boolean isCache          = false;
            AdItem adItem            = adItems[i];
            String vid               = adItem.getVideoId();
            if (vid == null) {
            	continue;
            }

            // we load the video only when it isn't in cache
            String cachedPath = AdVideoCache.findCachedVideo(vid, fmt, false);
            if (enableVideoCache && cachedPath != null) {
                isCache                            = true;
                hasVideoCache                      = true;

                AdVideoItem adVideoItem            = new AdVideoItem(vid, fmt);
                adVideoItem.setDuration(adItem.getDuration());
                adVideoItem.setSavePath(cachedPath);
                ArrayList<String> urlList = new ArrayList<String>();
                urlList.add(cachedPath);
                adVideoItem.setUrlList(urlList);
                adVideoItem.setIsCache(true);
                adItem.setVideoItem(adVideoItem);

            } else {
                vidList.add(vid);
            }

            VideoDefinitionHit vh  =  new VideoDefinitionHit(vid, fmt, isCache);
            adMonitor.getVideoCache().add(vh);
        }

        String vidChain         = null;
        ArrayList<AdCGIResponse.VideoEntry> chainList  = null;
        
        if (vidList.size() > 0) {

        	// Reset to -1 before the batch so an empty reply leaves the unset marker; the elapsed
        	// time is stored only when entries come back.
        	adMonitor.setOid2Url(UNSET_TIME);
        	
        	long startTime             = System.currentTimeMillis();
            vidChain                   = TextUtils.join("|", vidList);
            AdCGIResponse videoResponse  = new AdCGIResponse(request,vidChain);
            long stopTime              = System.currentTimeMillis();

            chainList                  = videoResponse.getVideoEntries();
            // An empty batch reply is tolerated when at least one item was cached; the response
            // then returns with only the cached items filled.
            if (chainList == null || chainList.size() == 0) {
                if (!hasVideoCache) {
					throw new AdException(new ErrorCode(203,
							"transform ad video vid from oid failed."));
                }
            } else {
            	adMonitor.setOid2Url(stopTime - startTime);

                String fmtList = videoResponse.getCodeFormat();
                String bitList = videoResponse.getCodeRate();
                int fmtValue,bitValue;
                if (AdCoreUtils.isNumeric(fmtList)) {
                	fmtValue = Integer.parseInt(fmtList);
                } else {
                	fmtValue = 0;
                }
                
                if (AdCoreUtils.isNumeric(bitList)) {
                	bitValue = Integer.parseInt(bitList);
                } else {
                	bitValue = 0;
                }
                
            	for (int i = 0; i < adItemLen; i++) {

    				AdItem adItem = adItems[i];
    				String vid = adItem.getVideoId();
    				
    				// Matching is by vid and stops at the first entry, so any further entries for
    				// the same vid are ignored.
    				for (AdCGIResponse.VideoEntry item : chainList) {
    					if (item.getVid().equals(vid)) {
    						AdVideoItem adVideoItem = new AdVideoItem(vid, fmt);
    						adVideoItem.setFileSize(Long.valueOf(item.getFileSize()));

    						String savePath = AdVideoCache.buildFilePath(vid, fmt, false);
    						adVideoItem.setSavePath(savePath);
    						adVideoItem.setUrlList(item.getUrlList());
    						adVideoItem.setCodeFormat(fmtValue);
    						adVideoItem.setCodeRate(bitValue);
    						adVideoItem.setDuration(adItem.getDuration());
    						adVideoItem.setIsCache(false);

    						adItem.setVideoItem(adVideoItem);

    						break;
    					}
    				}
    			}
            }
        }
        
        adResponse.setAdItems(adItems);
        
        return adResponse;
    }
 
    /**
     * Checks only the first item for the no-ad marker oid 1, as loadImageAd does. Empty items
     * throw 101, and nothing is downloaded.
     */
    public AdResponse checkNoAd(AdResponse response,AdItem[] items){
        
        
        if (items.length == 0) {
            throw new AdException(new ErrorCode(101, "no ad for this vid."));
        }
        AdItem  item  =  items[0];
        // oid 1 means there is no ad
        if (item.getOid() == 1) {
            PingReporter.sendEmptyPing(response, item);
            adMonitor.addOid("1");
            throw new AdException(new ErrorCode(101, "no ad for this vid."));
        }
         
        // Marks the image timing as unset, since this path loads no image.
        adMonitor.setOid2Img(UNSET_TIME);
        
        return response;
    }

    public void setAdCallback(AdRequestListener listener) {
            this.adCallback  =  listener;
    }
}

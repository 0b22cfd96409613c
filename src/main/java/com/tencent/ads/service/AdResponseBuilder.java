/*
 * Turns a parsed VideoInfo into an AdResponse for the builder's AdRequest. buildResponse copies
 * ids, limits and ad items into a new response, links it to the request and its AdMonitor, then
 * rejects bad cases by throwing AdException with an ErrorCode. For ad types 1, 3 and 4 it can
 * attach an AdVideoItem to each ad item, taken from the local video cache, from an HLS playlist
 * URL, or from a network lookup of the remaining vids in resolveVids. When ads are to be shown,
 * selector thumbnails load afterwards on a low-priority executor, and type 1 linkage images on
 * their own thread.
 */
package com.tencent.ads.service;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.common.dataservice.lives.LivesRequest;
import com.tencent.ads.data.AdCGIResponse;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.AnchorBindingItem;
import com.tencent.ads.data.AppInfo2;
import com.tencent.ads.data.VideoDefinitionHit;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.utility.AdVideoCache;
import com.tencent.ads.utility.FileCache;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.tads.main.AdManager;

import java.util.ArrayList;

public class AdResponseBuilder {
    private AdRequest adRequest;

    public AdResponseBuilder(AdRequest request) {
        adRequest = request;
    }

    /**
     * The response is set on the request before any check, so the request already points at it
     * when an AdException is thrown later. Error codes: 200 or 201 for no ad or order id, 605 for
     * a too-short video of type 1, 3 or 4, 202 for null items, 502 for an unhandled ad type, and
     * 203 from resolveVids.
     */
    public AdResponse buildResponse(LivesRequest request, VideoInfo videoInfo) {
        // Both adRequest and videoInfo must be non-null; the response starts with null ad and
        // order ids, which are set from videoInfo a few lines below.
        AdResponse pAdResponse = new AdResponse(adRequest, null, null, adRequest.getAdType());
        if (videoInfo.isFromOfflineCache()) {
            pAdResponse.setOffline(true);
        }
        adRequest.setAdResponse(pAdResponse);
        adRequest.setAid(videoInfo.getAid());
        adRequest.setRequestId(request.getRequestId());

        // The request's vid is filled only when it has none and the video info supplies one; the
        // response copied its vid in the constructor, so it keeps the earlier value.
        if (TextUtils.isEmpty(adRequest.getVid()) && !TextUtils.isEmpty(videoInfo.getVid())) {
            adRequest.setVid(videoInfo.getVid());
        }
        String tpid = videoInfo.getTpid();
        // A tpid from the video info wins and is also stored in the request info map; otherwise
        // the tracking id falls back to the request's existing tpid entry, which may be null.
        if (!TextUtils.isEmpty(tpid)) {
            adRequest.addRequestInfoMap("tpid", tpid);
            pAdResponse.setTrackingId(tpid);
        } else
            pAdResponse.setTrackingId(adRequest.getSingleRequestInfo("tpid"));

        String aid = videoInfo.getAid();
        String oid = videoInfo.getOid();
        pAdResponse.setAid(aid);
        pAdResponse.setOid(oid);
        int videoDuration = videoInfo.getVideoDuration();
        // A value of -99 turns off the minimum-duration check further down.
        int minVideoDurationForAd = AppAdConfig.getInstance().getMinVideoDurationForAd();
        pAdResponse.setVideoDuration(videoDuration);
        AdItem[] items = videoInfo.getAdItems();
        // This also rebuilds the response's AdStats entries, which the monitor receives below.
        pAdResponse.setAdItems(items);
        pAdResponse.setDurationLimit(videoInfo.getDurationLimit());
        pAdResponse.setOffline(videoInfo.isOffline());
        pAdResponse.setAnchorRules(videoInfo.getAnchorRules());
        pAdResponse.setAnchorBindings(videoInfo.getAnchorBindings());
        pAdResponse.setShowAds(videoInfo.isShowAds());
        pAdResponse.setLoginFreeAdLimit(videoInfo.getLoginFreeAdLimit());
        pAdResponse.setMaxAdCount(videoInfo.getMaxAdCount());
        pAdResponse.setVideoDuration(videoDuration);
        pAdResponse.setBannerType(videoInfo.getBannerType());
        pAdResponse.setAdSpaceType(videoInfo.getAdSpaceType());  //插播广告投放区域
        pAdResponse.setTriggerAdType(videoInfo.getTriggerAdType());
        //fix stats info
        if (adRequest.getAdMonitor() != null) {
            adRequest.getAdMonitor().setMediaItems(pAdResponse.getAdEntries());
            if (videoInfo.getAdItems() != null && videoInfo.getAdItems().length > 0) {
                final AnchorBindingItem[] bindings = videoInfo.getAdItems()[0].getAnchorBindings();
                if (bindings != null && bindings.length > 0) {
                    adRequest.getAdMonitor().setSoid(AdCoreUtils.getValueFromLink(bindings[0].getLink(), "soid"));
                }
            }
        }

        // Lacking both ad and order id is fatal unless the request is offline CPD; VIP users get
        // code 200, everyone else 201.
        if ((TextUtils.isEmpty(aid) && TextUtils.isEmpty(oid)) && (!adRequest.isOfflineCPD())) {
            if (adRequest.isVip()) {
                throw new AdException(new ErrorCode(200, "User is vip."));
            } else {
                throw new AdException(new ErrorCode(201, "transform adid from video vid failed."));
            }
        } else if ((adRequest.getAdType() == 1 || adRequest.getAdType() == 3 ||
                        adRequest.getAdType() == 4)) {
            // Example: with a minimum of 30 and a video duration of 20 the build fails with 605; a
            // duration of 0 or less, or the -99 setting, skips the check.
            if (minVideoDurationForAd != -99 &&
                    videoDuration > 0 && videoDuration < minVideoDurationForAd) {
                //视频时长小于设置的最小时长，不请求广告
                throw new AdException(new ErrorCode(605, "The duration of current video is shorter than the MinVideoDurationForAd."));
            }
        }

        // Null items are fatal for every ad type, while an empty array passes on.
        if (items == null) {
            throw new AdException(new ErrorCode(202, "transform oid from adid failed."));
        } else if (adRequest.getAdType() == 2 ||
                adRequest.getAdType() == 6 ||
                adRequest.getAdType() == 5 ||
                adRequest.getAdType() == 8 ||
                adRequest.getAdType() == 7 ||
                adRequest.getAdType() == 15 ||
                adRequest.getAdType() == 9 ||
                adRequest.getAdType() == 17 ||
                adRequest.getAdType() == 20 ||
                adRequest.getAdType() == 19) {

            // nothing to do.
        } else if (adRequest.getAdType() == 1 || adRequest.getAdType() == 3 ||
                adRequest.getAdType() == 4) {
            // Linkage images are prefetched for type 1 only, on a new thread the build does not
            // wait for.
            if (adRequest.getAdType() == 1 && Utils.isLinkageInfoInAditems(items)) {
                // linkage, need download
                LinkageDownloadThread t = new LinkageDownloadThread(items);
                t.start();
            }
            // A playlist URL is generated only for adaptor 3, when the server sent none and
            // AdConfig allows auto-generation.
            if ((adRequest.getAdaptor() == 3) && TextUtils.isEmpty(videoInfo.getHlsUrl())
                    && (AdConfig.getInstance().isAutoGenerateHls())) {
                StringBuffer hlsUrl = new StringBuffer();
                // The scheme switch and host prefix depend on whether AdConfig.videoDomain equals
                // the literal domain shown.
                if (".media.example".equals(AdConfig.videoDomain)) {
                    hlsUrl.append(AdManager.getInstance().isSVVideoHttpsEnabled() ? "https" : "http");
                    hlsUrl.append("://sv");
                } else {
                    hlsUrl.append(AdManager.getInstance().isSVVideoPlayHttpsEnabled() ? "https" : "http");
                    hlsUrl.append("://sv-video");
                }
                hlsUrl.append(AdConfig.videoDomain);
                hlsUrl.append("/playlist.m3u8");
                boolean validVid = false;
                // Vids are joined by '|' and the trailing separator is removed; example: vids a
                // and b give ".../playlist.m3u8?vids=a|b&defn=...&speed=" with an empty speed
                // value. When no item has a vid the URL stays unset, so the check below sees no
                // HLS.
                hlsUrl.append("?vids=");
                for (AdItem adItem : items) {
                    if (adItem != null) {
                        String vid = adItem.getVideoId();
                        if (!TextUtils.isEmpty(vid)) {
                            validVid = true;
                            hlsUrl.append(vid);
                            hlsUrl.append("|");
                        }
                    }
                }
                if (validVid) {
                    hlsUrl.deleteCharAt(hlsUrl.length() - 1);
                    hlsUrl.append("&defn=").append(adRequest.getFmt());
                    hlsUrl.append("&dtype=").append(adRequest.getDtype());
                    hlsUrl.append("&platform=").append(adRequest.getPlatform());
                    hlsUrl.append("&speed=");
                    videoInfo.setHlsUrl(hlsUrl.toString());
                }
                AdCoreLog.d("HLS", "check hls auto: adtype[" + pAdResponse.getAdType() + "]" +
                        "adaptor[" + adRequest.getAdaptor() + "]hls[" + videoInfo.getHlsUrl() + "]" +
                        "autoGenerateHls[" + AdConfig.getInstance().isAutoGenerateHls() + "]");
            } else {
                AdCoreLog.d("HLS", "check hls: adtype[" + pAdResponse.getAdType() + "]" +
                        "adaptor[" + adRequest.getAdaptor() + "]hls[" + videoInfo.getHlsUrl() + "]" +
                        "autoGenerateHls[" + AdConfig.getInstance().isAutoGenerateHls() + "]");
            }
            boolean onlyOfflineCPM = adRequest.isOfflineCPM();
            //如果提前返回了hls地址则不需要去提前下载缓存视频
            if (!TextUtils.isEmpty(videoInfo.getHlsUrl()) || (videoInfo.getCacheRequestFlag() == 1) ||  onlyOfflineCPM) {
                ArrayList<AdItem> offlineAdList = new ArrayList<>();
                final String fmt = adRequest.getFmt();
                final boolean isCacheConfig = AdConfig.getInstance().isVideoCacheEnabled();
                final int codeFormat = videoInfo.getCodeFormat();
                final int codeRate = videoInfo.getCodeRate();
                boolean isUseHlsPlay = !TextUtils.isEmpty(videoInfo.getHlsUrl());
                ArrayList<String> urls = new ArrayList<>();
                String hls = videoInfo.getHlsUrl();
                // With HLS playback every item with a vid gets this same one-URL list and the MD5
                // of the playlist URL as its vid, so all items share one stream.
                String streamingVid = AdCoreUtils.toMd5(hls);
                urls.add(hls);

                for (AdItem adItem : items) {
                    if (adItem != null) {
                        final String vid = adItem.getVideoId();
                        if (!TextUtils.isEmpty(vid)) {
                            final String localFileAbsPath = AdVideoCache.findCachedVideo(vid, fmt, false);
                            AdVideoItem adVideoItem = new AdVideoItem(vid, fmt);
                            adVideoItem.setDuration(adItem.getDuration());
                            // The cached file is used only without HLS playback, with caching
                            // enabled and when findCachedVideo found a path; otherwise the item
                            // points at its download path and remote URLs.
                            final boolean shouldFetchFromCache = !isUseHlsPlay && isCacheConfig && null != localFileAbsPath;
                            boolean isFetchOnFileCache = false;
                            if (shouldFetchFromCache) {
                                adVideoItem.setSavePath(localFileAbsPath);
                                ArrayList<String> urlList = new ArrayList<>();
                                urlList.add(localFileAbsPath);
                                adVideoItem.setUrlList(urlList);
                                adVideoItem.setIsCache(true);
                                // In offline-CPM mode only items served from the local cache
                                // survive, see the replacement below.
                                if (onlyOfflineCPM) {
                                    offlineAdList.add(adItem);
                                }
                                isFetchOnFileCache = true;
                            } else {
                                String cachePath = AdVideoCache.buildFilePath(vid, fmt, false);
                                if (isUseHlsPlay) {
                                    adVideoItem.setVid(streamingVid);
                                }
                                adVideoItem.setFileSize(adItem.getFileSize());
                                adVideoItem.setSavePath(cachePath);
                                adVideoItem.setUrlList(isUseHlsPlay ? urls : adItem.getUrlList());
                                adVideoItem.setM3u8(videoInfo.getM3u8());
                                adVideoItem.setCodeFormat(codeFormat);
                                adVideoItem.setCodeRate(codeRate);
                                adVideoItem.setIsCache(false);
                                adVideoItem.setIsStreaming(isUseHlsPlay);
                            }
                            adItem.setVideoItem(adVideoItem);
                            VideoDefinitionHit hit = new VideoDefinitionHit(vid, fmt, isFetchOnFileCache);
                            // Cache-hit statistics are recorded only outside offline-CPM mode, so
                            // in the other modes getAdMonitor must be non-null here.
                            if (!onlyOfflineCPM) {
                                adRequest.getAdMonitor().getVideoCache().add(hit);
                            }
                        }
                    }

                }

                // Replaces the response's items with the cached subset, which rebuilds its AdStats
                // entries; the monitor keeps the array it was given above.
                if (onlyOfflineCPM) {
                    AdItem[] offlineCPMAdItems = new AdItem[offlineAdList.size()];
                    offlineAdList.toArray(offlineCPMAdItems);
                    pAdResponse.setAdItems(offlineCPMAdItems);
                }

                if (pAdResponse.isShowAds()) {
                    // Thumbnail loading still receives the full items array, not the offline
                    // subset.
                    WorkThreadManager.getInstance().getLowPriorityExecutor().execute(new AdSelectorImageTask(items));
                }
                return pAdResponse;
            }
            // Offline CPD requests that reach here return the response without video items.
            if (!adRequest.isOfflineCPD() && !onlyOfflineCPM) {
                return resolveVids(pAdResponse, items);
            }
        } else {
            throw new AdException(new ErrorCode(502, "ad request is successful, but no ad was returned due to problems such as xml parsing."));
        }
        return pAdResponse;
    }

    /**
     * Serves each vid from the local cache when caching is on and a file exists, then asks the
     * network once for all remaining vids joined by '|'. Throws 203 only when the network returns
     * nothing and no item came from cache; items whose vid the server omits keep no video item.
     * Every element of items must be non-null.
     */
    private AdResponse resolveVids(AdResponse pAdResponse, AdItem[] items) {
        AdMonitor adMonitor = adRequest.getAdMonitor();
        final int lens = items.length;
        ArrayList<String> vids = new ArrayList<String>();
        final String fmt = adRequest.getFmt();
        final boolean isCacheConfig = AdConfig.getInstance().isVideoCacheEnabled();
        boolean hasCache = false;
        for (int i = 0; i < lens; i++) {
            AdItem adItem = items[i];
            String vid = adItem.getVideoId();
            if (!TextUtils.isEmpty(vid)) {
                final String localFileAbsPath = AdVideoCache.findCachedVideo(vid, fmt, false);
                boolean isFetchOnFileCache = false;
                if (isCacheConfig && null != localFileAbsPath) {
                    AdVideoItem adVideoItem = new AdVideoItem(vid, fmt);
                    adVideoItem.setDuration(adItem.getDuration());
                    adVideoItem.setSavePath(localFileAbsPath);
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(localFileAbsPath);
                    adVideoItem.setUrlList(urls);
                    adVideoItem.setIsCache(true);
                    adItem.setVideoItem(adVideoItem);
                    isFetchOnFileCache = true;
                    hasCache = true;
                } else {
                    vids.add(vid);
                }

                VideoDefinitionHit hit = new VideoDefinitionHit(vid, fmt, isFetchOnFileCache);
                adMonitor.getVideoCache().add(hit);
            }
        }

        if (vids.size() > 0) { //从网络进行请求
            // -1 marks the oid-to-URL timing as unmeasured; the elapsed milliseconds replace it
            // only when entries come back.
            adMonitor.setOid2Url(-1L); // reset
            long begin = System.currentTimeMillis();
            String vidList = TextUtils.join("|", vids);
            //从网络获取视频信息
            AdCGIResponse pAdCGIResponse = new AdCGIResponse(adRequest, vidList);
            long end = System.currentTimeMillis();
            final ArrayList<AdCGIResponse.VideoEntry> pcolladarray = pAdCGIResponse.getVideoEntries();
            if (pcolladarray == null || pcolladarray.size() == 0) {
                if (!hasCache) {
                    throw new AdException(new ErrorCode(203, "transform ad video vid from oid failed."));
                }
            } else {
                adMonitor.setOid2Url((end - begin));
                String format = pAdCGIResponse.getCodeFormat();
                String rate = pAdCGIResponse.getCodeRate();
                // A non-numeric code format or rate becomes 0, and the same pair is applied to
                // every matched item.
                int cf = Utils.isNumeric(format) ? Integer.parseInt(format) : 0;
                int cr = Utils.isNumeric(rate) ? Integer.parseInt(rate) : 0;
                // Each item takes the first entry whose vid equals its own; items served from
                // cache were not requested, so they normally find no entry and keep their cached
                // video item.
                for (int i = 0; i < lens; ++i) {
                    AdItem adItem = items[i];
                    String vid = adItem.getVideoId();
                    for (AdCGIResponse.VideoEntry videoEntry : pcolladarray) {
                        if (videoEntry.getVid().equals(vid)) {
                            AdVideoItem adVideoItem = new AdVideoItem(vid, fmt);
                            adVideoItem.setFileSize(videoEntry.getFileSize());
                            adVideoItem.setSavePath(AdVideoCache.buildFilePath(vid, fmt, false));
                            adVideoItem.setUrlList(videoEntry.getUrlList());
                            adVideoItem.setCodeFormat(cf);
                            adVideoItem.setCodeRate(cr);
                            adVideoItem.setDuration(items[i].getDuration());
                            adVideoItem.setIsCache(false);
                            adItem.setVideoItem(adVideoItem);
                            break;
                        }
                    }
                }
            }
        }

        // Setting the same array again rebuilds the response's AdStats entries.
        pAdResponse.setAdItems(items);
        if (pAdResponse.isShowAds()) {
            WorkThreadManager.getInstance().getLowPriorityExecutor().execute(new AdSelectorImageTask(items));
        }
        return pAdResponse;
    }

    /**
     * Runs later on the low-priority executor, loading each item's selector image into its
     * thumbnail and recording the whole pass time on the request's monitor, which must then be
     * non-null.
     */
    private class AdSelectorImageTask implements Runnable {

        AdItem[] items = null;

        public AdSelectorImageTask(AdItem[] items) {
            this.items = items;
        }

        @Override
        public void run() {
            if (items == null) {
                return;
            }
            // When the selector is off in config or in the played-ad store nothing is timed, so
            // oid2Img keeps its earlier value.
            if (!AdConfig.getInstance().isAdSelectorEnabled() || PlayedAdStore.getInstance().isSelectorDisabled()) {
                return;
            }
            AdMonitor monitor = adRequest.getAdMonitor();
            long start = System.currentTimeMillis();
            monitor.setOid2Img(-1L); // default value
            for (int i = 0; i < items.length; i++) {
                AdItem adItem = items[i];
                // An order id of 1 marks an empty order and is skipped with a warning.
                if (adItem.getOid() != 1L) {
                    String imageUrl = adItem.getSelectorUrl();
                    if (null == imageUrl) {
                        AdCoreLog.w("ADSELECTOR", "AdSelector order without image url for oid: " + adItem.getOid());
                        continue;
                    }
                    Bitmap bitmap = FileCache.getBitmapWithMd5(imageUrl, (String) null);
                    // A failed load only logs, and the item keeps whatever thumbnail it had.
                    if (bitmap != null) {
                        adItem.setThumbnail(bitmap);
                    } else {
                        // fetch adselector image failure
                        AdCoreLog.w("ADSELECTOR", "Failed loading AdSelector image for oid: " + adItem.getOid());
                    }
                } else {
                    AdCoreLog.w("ADSELECTOR", "empty order in AdSelector Ad items");
                }
            }
            monitor.setOid2Img((System.currentTimeMillis() - start));
        }

    }

    /**
     * Fetches each item's linkage image into the file cache by URL and MD5; items without linkage
     * are skipped and nothing is reported back to the builder.
     */
    private static class LinkageDownloadThread extends Thread {
        private AdItem[] items;

        public LinkageDownloadThread(AdItem[] items) {
            this.items = items;
        }

        @Override
        public void run() {
            if (items == null || items.length < 1) {
                return;
            }
            for (AdItem item : items) {
                AppInfo2 appInfo = item.getLinkage();
                if (appInfo != null) {
                    FileCache.fetchImageToCache(appInfo.getImg(), appInfo.getImgMd5());
                }
            }
        }
    }

}

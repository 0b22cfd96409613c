/*
 * Fetches play info for one request and delivers it through a VideoInfoListener. It takes it from
 * the local data transport (p2p) when the retry count is 2 with a concrete definition, and
 * otherwise from a cached result, a running preload with the same previd, or a network fetch by
 * PlayManagerImpl. Network answers are parsed by TVKCGIVideoInfoBuilder; when more clips are
 * listed than carried, follow-up clip requests fetch them in batches of ten. requestVideoInfo must
 * come first, since it sets the per-request fields every callback reads.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContextAware;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.LogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.ThreadPoolProvider;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.apiinner.CgiClipInfoCallback;
import com.tencent.qqlive.tvkplayer.vinfo.apiinner.CgiVideoInfoCallback;
import com.tencent.qqlive.tvkplayer.vinfo.apiinner.VideoInfoListener;
import com.tencent.qqlive.tvkplayer.vinfo.common.VideoInfoConverter;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Document;

public class VodInfoRequester implements LogContextAware {
    /**
     * Shared by all instances; incrementAndGet makes the first id 2000001 and gives each request a
     * distinct id.
     */
    private static AtomicInteger requestIdCounter = new AtomicInteger(2000000);

    // previd values of preload requests that are still running
    private final static ConcurrentHashMap<String, String> preloadedIds = new ConcurrentHashMap<>();
    // requests waiting for the result of the preload request with the same previd
    private final static ConcurrentHashMap<String, PendingRequest> pendingRequests = new ConcurrentHashMap<>();

    /**
     * A parked request: its own id and listener, kept so the preload that finishes can answer it
     * with the preload's result under the parked request's id.
     */
    private static class PendingRequest {
        public final int requestId;
        public final VideoInfoListener callback;

        public PendingRequest(int requestId, VideoInfoListener callback) {
            this.requestId = requestId;
            this.callback = callback;
        }
    }

    private LogContext playerContext;
    private String logTag;

    private boolean useP2p;
    /**
     * Set once per requestVideoInfo call; every callback reports under this id, and clip
     * follow-ups send it as their request id.
     */
    private int requestId;
    private PlayManagerImpl cgiFetcher;
    /**
     * Parameters from PlayManagerImpl.buildParams on the network path, or a fresh empty map on the
     * p2p path; its previd and play_data_preload entries drive preload sharing, and it is part of
     * the cache key.
     */
    private Map<String, String> extraParams = new HashMap<>();
    private VodRequestParams requestParams;
    private TVKCGIVideoInfo videoInfo;
    private TVKCGIVideoInfoBuilder infoBuilder;
    /**
     * The current clip-page request; requestNextPage releases it before starting the next one.
     */
    private OfflineParams cgiTask;
    private VideoInfoListener callback;

    @Override
    public void logContext(LogContext ctx) {
        this.playerContext = ctx;
        this.logTag = LogContext.getLogTag(ctx);
    }

    /**
     * Handles the main answer from either the network fetch or the p2p path. It reads
     * requestParams, infoBuilder and callback, so it must only run after requestVideoInfo has set
     * them.
     */
    private CgiVideoInfoCallback cgiCallback = new CgiVideoInfoCallback() {
        @Override
        public void onClearCache() {
            VodInfoCache.getInstance().clearCache();
        }

        @Override
        public void onSuccess(String requestId, String videoInfo, Document document) {
            // Parsing fills the builder's error code, clip counts, download type and format type,
            // which the branches below test.
            VodInfoRequester.this.videoInfo = VodInfoRequester.this.infoBuilder.parse(document);
            VodInfoRequester.this.infoBuilder.setRawXml(videoInfo);
            // The extra-param flag is true exactly when no user agent was sent with the request.
            if (TextUtils.isEmpty(VodInfoRequester.this.requestParams.getUserAgent())) {
                VodInfoRequester.this.videoInfo.setExtraParam(true);
            } else {
                VodInfoRequester.this.videoInfo.setExtraParam(false);
            }

            if (VodInfoRequester.this.infoBuilder.getErrorCode() != 0) {
                // A non-zero builder error becomes a type 101 failure: error 5 with sub-code 2
                // gives code 1300005 and message "101;1300005.2", and the raw response text goes
                // along as extra info.
                int errorcode = VodInfoRequester.this.infoBuilder.getErrorCode() + 1300000;
                VodInfoRequester.this.callback.onFailure(VodInfoRequester.this.requestId,
                        String.format("%d;%d.%d", 101, errorcode, VodInfoRequester.this.infoBuilder.getSubErrorCode()),
                        101, errorcode, videoInfo);
                // The parked request gets the same failure. The previd also leaves preloadedIds,
                // so later requests with it fetch on their own.
                PendingRequest pending = takePreviousRequest();
                if (pending != null) {
                    pending.callback.onFailure(pending.requestId,
                            String.format("%d;%d.%d", 101, errorcode, VodInfoRequester.this.infoBuilder.getSubErrorCode()),
                            101, errorcode, videoInfo);
                }
                return;
            }

            // p2p results skip paging and caching: the URL is built at once with the p2p flag set
            // and delivered straight away.
            if (VodInfoRequester.this.useP2p) {
                VodInfoRequester.this.infoBuilder.buildUrl(true, VodInfoRequester.this.requestParams.getUserAgent());
                VodInfoRequester.this.videoInfo.setUrl(VodInfoRequester.this.infoBuilder.getUrl());
                VodInfoRequester.this.videoInfo.setVinfoXml(VodInfoRequester.this.infoBuilder.getVinfoXml());
                TVKVideoInfo tvkVideoInfo = VideoInfoConverter.convert(VodInfoRequester.this.videoInfo);
                VodInfoRequester.this.callback.onSuccess(VodInfoRequester.this.requestId, tvkVideoInfo);
                notifyPreviousRequest(tvkVideoInfo);
                return;
            }

            // Paging case: download type 1 with more than one clip, unless the format type is 8,
            // needs the remaining clips fetched first, so the result is delivered later from
            // retryCallback instead of here.
            if (VodInfoRequester.this.infoBuilder.getDownloadType() == 1
                    && VodInfoRequester.this.infoBuilder.getClipCount() > 1
                    && VodInfoRequester.this.infoBuilder.getFormatType() != 8) {
                VodInfoRequester.this.requestNextPage();
                return;
            }

            VodInfoRequester.this.infoBuilder.buildUrl(false, VodInfoRequester.this.requestParams.getUserAgent());
            VodInfoRequester.this.videoInfo.setUrl(VodInfoRequester.this.infoBuilder.getUrl());
            VodInfoRequester.this.videoInfo.setVinfoXml(VodInfoRequester.this.infoBuilder.getVinfoXml());
            TVKVideoInfo tvkVideoInfo = VideoInfoConverter.convert(VodInfoRequester.this.videoInfo);
            // Caching happens only on this single-page network path: the preload store is filled
            // at once, while saveVideoInfo, keyed by the referer and extraParams, runs on the
            // background executor.
            if (VodInfoRequester.this.videoInfo != null && TVKMediaPlayerConfig.PlayerConfig.is_use_cgi_cache_for_vod.getValue()) {
                VodInfoCache.getInstance().cachePreloadInfo(VodInfoRequester.this.extraParams, tvkVideoInfo);
                ThreadPoolProvider.getInstance().getBackgroundExecutor().execute(() -> cacheVideoInfo(tvkVideoInfo));
            }
            // On this path a request parked on the previd is told before this request's own
            // listener.
            notifyPreviousRequest(tvkVideoInfo);
            VodInfoRequester.this.callback.onSuccess(VodInfoRequester.this.requestId, tvkVideoInfo);
        }

        @Override
        public void onFailure(String requestId, String videoInfo, int errorcode) {
            // Network failures reach the listener as type 101 with the given code and no extra
            // info; the previd is then cleared, so a parked request gets the same failure and
            // later requests stop waiting for this one.
            VodInfoRequester.this.callback.onFailure(VodInfoRequester.this.requestId, videoInfo,
                    101, errorcode, null);

            String prevId = null;
            if (VodInfoRequester.this.extraParams != null) {
                prevId = VodInfoRequester.this.extraParams.get("previd");
            }
            if (!TextUtils.isEmpty(prevId)) {
                preloadedIds.remove(prevId);
                PendingRequest pending = pendingRequests.remove(prevId);
                if (pending != null) {
                    VideoInfoListener cb = pending.callback;
                    if (cb != null) {
                        cb.onFailure(pending.requestId, videoInfo, 101, errorcode, null);
                    }
                }
            }
        }

        private void cacheVideoInfo(TVKVideoInfo tvkVideoInfo) {
            VodInfoCache.getInstance().saveVideoInfo(VodInfoRequester.this.requestParams.getReferer(),
                    VodInfoRequester.this.extraParams, tvkVideoInfo);
        }
    };

    /**
     * Hands a finished result to the request parked on this request's previd, if there is one; a
     * previd-less request does nothing here.
     */
    private void notifyPreviousRequest(TVKVideoInfo tvkVideoInfo) {
        PendingRequest pending = takePreviousRequest();
        if (pending != null) {
            pending.callback.onSuccess(pending.requestId, tvkVideoInfo);
        }
    }

    /** Takes the previd's parked request out (null when none, or when it has no callback). */
    private PendingRequest takePreviousRequest() {
        String prevId = extraParams.get("previd");
        if (TextUtils.isEmpty(prevId)) {
            return null;
        }
        // Removing the previd from preloadedIds before taking the parked entry is what
        // requestVideoInfo's re-check relies on: a request that parks after this point sees no
        // preload running and fetches for itself.
        preloadedIds.remove(prevId);
        PendingRequest pending = pendingRequests.remove(prevId);
        // An entry without a callback is still removed from the map, but it is not returned.
        return pending == null || pending.callback == null ? null : pending;
    }

    /**
     * Handles each clip-page answer; both transport failures and errors in the parsed page are
     * reported as type 103.
     */
    private CgiClipInfoCallback retryCallback = new CgiClipInfoCallback() {
        @Override
        public void onFailure(String requestId, String err, int errorcode) {
            VodInfoRequester.this.callback.onFailure(VodInfoRequester.this.requestId, err,
                    103, errorcode, null);
        }

        @Override
        public void onSuccess(String requestId, String videoInfo, Document doc) {
            VodInfoRequester.this.infoBuilder.parseClipInfo(doc);
            if (VodInfoRequester.this.infoBuilder.getErrorCode() > 0) {
                // Page errors are offset by 1300200: error 4 gives code 1300204 and message
                // "103;1300204.<sub-code>".
                int errorCode = VodInfoRequester.this.infoBuilder.getErrorCode() + 1300200;
                VodInfoRequester.this.callback.onFailure(VodInfoRequester.this.requestId,
                        String.format("%d;%d.%d", 103, errorCode, VodInfoRequester.this.infoBuilder.getSubErrorCode()),
                        103, errorCode, null);
            } else if (VodInfoRequester.this.infoBuilder.getClipCount() ==
                    VodInfoRequester.this.infoBuilder.getFetchedClipCount()) {
                VodInfoRequester.this.infoBuilder.buildUrl(false, VodInfoRequester.this.requestParams.getUserAgent());
                VodInfoRequester.this.videoInfo.setUrl(VodInfoRequester.this.infoBuilder.getUrl());
                VodInfoRequester.this.videoInfo.setVinfoXml(VodInfoRequester.this.infoBuilder.getVinfoXml());
                TVKVideoInfo tvkVideoInfo = VideoInfoConverter.convert(VodInfoRequester.this.videoInfo);
                VodInfoRequester.this.callback.onSuccess(VodInfoRequester.this.requestId, tvkVideoInfo);
                notifyPreviousRequest(tvkVideoInfo);
            } else {
                // Otherwise the next batch is requested, and its answer comes back to this method
                // until the counts match.
                VodInfoRequester.this.requestNextPage();
            }
        }
    };

    // requests the next batch of at most 10 clips
    private void requestNextPage() {
        // The batch covers clips fetched+1 through min(fetched+10, total): with 25 clips it asks
        // for 1 to 10, then 11 to 20, then 21 to 25.
        int totalVideoNum = VodInfoRequester.this.infoBuilder.getClipCount();
        int videoNumEnd = VodInfoRequester.this.infoBuilder.getFetchedClipCount();
        int total = videoNumEnd + 10;
        if (total < totalVideoNum) {
            totalVideoNum = total;
        }
        // Only one page request is alive at a time; the previous one is released before the next
        // starts.
        if (cgiTask != null) {
            cgiTask.release();
            cgiTask = null;
        }

        ClipRequestParams.Builder builder = new ClipRequestParams.Builder(infoBuilder.getVid())
                .withFormat(String.valueOf(infoBuilder.getFormat()))
                .withVideoType(String.valueOf(infoBuilder.getVideoType()))
                .withReferer(VodInfoRequester.this.requestParams.getReferer())
                .withCookie(VodInfoRequester.this.requestParams.getCookie())
                .withClipStart(videoNumEnd + 1)
                .withClipEnd(totalVideoNum).withDownloadType(0)
                .withRequestId(String.valueOf(VodInfoRequester.this.requestId))
                .withRequestFlag(0).withFileName(infoBuilder.getFileName())
                .withFormatId(VodInfoRequester.this.requestParams.getFormatId())
                .withPriority(VodInfoRequester.this.requestParams.getPriority())
                .withToken(VodInfoRequester.this.requestParams.getToken())
                .withRetryInterval(VodInfoRequester.this.requestParams.getRetryInterval())
                .withExtraInfo(ClipRequestParams.ExtraInfo.from(VodInfoRequester.this.requestParams.getClientInfo()))
                .withUid(VodInfoRequester.this.requestParams.getUid())
                .withAppVersion(VodInfoRequester.this.requestParams.getAppVersion())
                .withTimeoutMs(VodInfoRequester.this.requestParams.getTimeoutMs())
                .withTicket(VodInfoRequester.this.requestParams.getTicket());

        // Proxy host, port and token are sent only when the main request had a user agent.
        ClipRequestParams build = !TextUtils.isEmpty(VodInfoRequester.this.requestParams.getUserAgent())
                ? builder.withUserAgent(VodInfoRequester.this.requestParams.getUserAgent())
                        .withProxyHost(infoBuilder.getProxyHost())
                        .withProxyPort(infoBuilder.getProxyPort())
                        .withProxyToken(infoBuilder.getProxyToken()).build()
                : builder.build();
        VodInfoRequester.this.cgiTask = new OfflineParams(build, retryCallback);
        VodInfoRequester.this.cgiTask.start();
    }

    /**
     * Resets all per-request state, then answers from the p2p path, the cache, a running preload
     * or a network fetch, and returns the new id at once. Calling it again on the same instance
     * replaces the state that callbacks of the earlier request still read.
     */
    public int requestVideoInfo(VodRequestParams requestParams,
            VideoInfoListener listener) {
        VodInfoRequester.this.requestId = requestIdCounter.incrementAndGet();
        VodInfoRequester.this.requestParams = requestParams;
        VodInfoRequester.this.callback = listener;
        VodInfoRequester.this.infoBuilder = new TVKCGIVideoInfoBuilder();
        // p2p needs retry count 2, a non-empty vid, and a definition that is non-empty and not
        // "auto"; failing any test leaves useP2p false.
        VodInfoRequester.this.useP2p =
                (requestParams.getRetryCount() == 2);
        VodInfoRequester.this.useP2p =
                (VodInfoRequester.this.useP2p && !TextUtils.isEmpty(requestParams.getVid()));
        VodInfoRequester.this.useP2p =
                (VodInfoRequester.this.useP2p && !TextUtils.isEmpty(requestParams.getDefinition()) &&
                        !requestParams.getDefinition().equals("auto"));

        if (VodInfoRequester.this.useP2p) {
            // An empty map means no previd on this path, so p2p results never touch the preload
            // maps.
            VodInfoRequester.this.extraParams = new HashMap<>();
            String videoInfo = TPDataTransportMgr.checkVideoStatus(VodInfoRequester.this.requestParams.getVid(),
                    VodInfoRequester.this.requestParams.getDefinition());
            // A non-empty status string is parsed on the task executor and fed to cgiCallback as
            // if it were a network answer.
            if (!TextUtils.isEmpty(videoInfo)) {
                ProxyState proxyState = new ProxyState(videoInfo);
                LogUtil.info(logTag,
                        "CGI : video info process : offline video , use p2p method. vid:" + VodInfoRequester.this.requestParams.getVid());
                ThreadPoolProvider.getInstance().getTaskExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        proxyState.parse();
                        VodInfoRequester.this.cgiCallback.onSuccess(String.valueOf(VodInfoRequester.this.requestId),
                                videoInfo, proxyState.getDocument());
                    }
                });
            } else {
                // Empty status: retry interval 1 gives failure 1401025, and any other value gives
                // 1401024. Both are reported synchronously, before this method returns, as type
                // 101 with message "101.<code>".
                if (VodInfoRequester.this.requestParams.getRetryInterval() != 1) {
                    LogUtil.info(logTag,
                            "CGI : video info process : offline video , use p2p method url is empty and not wifi. " +
                                    "so 1401024 error, vid:" + VodInfoRequester.this.requestParams.getVid());
                    VodInfoRequester.this.cgiCallback.onFailure(String.valueOf(VodInfoRequester.this.requestId),
                            String.format("%d.%d", 101, 1401024), 1401024);
                } else {
                    LogUtil.info(logTag,
                            "CGI : video info process : offline video , use p2p method url is empty but is wifi. " +
                                    "so 1401025 error, change to online request, vid:" + VodInfoRequester.this.requestParams.getVid());
                    VodInfoRequester.this.cgiCallback.onFailure(String.valueOf(VodInfoRequester.this.requestId),
                            String.format("%d.%d", 101, 1401025), 1401025);
                }
            }

            return VodInfoRequester.this.requestId;
        }
        ProxyContext proxyContext = new ProxyContext.Builder(VodInfoRequester.this.requestParams.getVid())
                .withUin(VodInfoRequester.this.requestParams.getUin())
                .withParams(VodInfoRequester.this.requestParams.getParams())
                .withOpenId(VodInfoRequester.this.requestParams.getOpenId())
                .withUserToken(VodInfoRequester.this.requestParams.getUserToken())
                .withConfigMap(VodInfoRequester.this.requestParams.getConfigMap())
                .withFormatId(VodInfoRequester.this.requestParams.getFormatId())
                .withHeaders(VodInfoRequester.this.requestParams.getHeaders())
                .withExtras(VodInfoRequester.this.requestParams.getExtras())
                .withExtraInfo(ProxyContext.ExtraInfo.from(VodInfoRequester.this.requestParams.getClientInfo()))
                .withDefinition(VodInfoRequester.this.requestParams.getDefinition())
                .withReferer(VodInfoRequester.this.requestParams.getReferer())
                .withPriority(VodInfoRequester.this.requestParams.getPriority())
                .withCookie(VodInfoRequester.this.requestParams.getCookie())
                .withRetryCount(VodInfoRequester.this.requestParams.getRetryCount())
                .withQuality(VodInfoRequester.this.requestParams.getQuality())
                .withRequestId(String.valueOf(VodInfoRequester.this.requestId))
                .withUserAgent(VodInfoRequester.this.requestParams.getUserAgent())
                .withToken(VodInfoRequester.this.requestParams.getToken())
                .withTimeoutMs(VodInfoRequester.this.requestParams.getTimeoutMs())
                .withRetryInterval(VodInfoRequester.this.requestParams.getRetryInterval())
                .withUid(VodInfoRequester.this.requestParams.getUid())
                .withTicket(VodInfoRequester.this.requestParams.getTicket())
                .withDrmType(VodInfoRequester.this.requestParams.getDrmType())
                .withAccessToken(VodInfoRequester.this.requestParams.getAccessToken())
                .build();

        VodInfoRequester.this.cgiFetcher = new PlayManagerImpl(proxyContext, cgiCallback);
        cgiFetcher.logContext(VodInfoRequester.this.playerContext);
        // extraParams is taken from the fetcher's buildParams before start(), and it keys the
        // cache lookup and the previd checks below.
        VodInfoRequester.this.extraParams = cgiFetcher.buildParams();
        // A play_data_preload value from the extras is copied in, so it becomes part of the cache
        // key; the value "1" marks this request as a preload below.
        if (VodInfoRequester.this.requestParams.getExtras() != null
                && VodInfoRequester.this.requestParams.getExtras()
                .containsKey("play_data_preload")) {
            extraParams.put("play_data_preload",
                    VodInfoRequester.this.requestParams.getExtras()
                            .get("play_data_preload"));
        }
        // Cache and preload sharing are skipped when the config flag is off or the retry count is
        // 1 or 3, and such requests go straight to the fetch.
        boolean cacheEnabled = TVKMediaPlayerConfig.PlayerConfig.is_use_cgi_cache_for_vod.getValue()
                && VodInfoRequester.this.requestParams.getRetryCount() != 1;
        cacheEnabled = cacheEnabled && VodInfoRequester.this.requestParams.getRetryCount() != 3;

        if (cacheEnabled) {
            TVKVideoInfo cacheInfo =
                    VodInfoCache.getInstance().getCacheVideoInfo(extraParams,
                            VodInfoRequester.this.requestParams.getReferer());
            if (cacheInfo != null) {
                // A cache hit is delivered on the task executor, so the listener is not called
                // before this method returns, and no fetch starts.
                ThreadPoolProvider.getInstance().getTaskExecutor().execute(() -> deliverVideoInfo(cacheInfo));
                return VodInfoRequester.this.requestId;
            } else {
                String prevId = extraParams.get("previd");
                if (!TextUtils.isEmpty(prevId)) {
                    String preloadFlag = extraParams.get("play_data_preload");
                    // A preload (flag "1") records its previd as in flight and then fetches as
                    // usual.
                    if (TextUtils.equals(preloadFlag, "1")) {
                        preloadedIds.put(prevId, "");
                    } else if (preloadedIds.containsKey(prevId)) {
                        PendingRequest pending = new PendingRequest(
                                VodInfoRequester.this.requestId, VodInfoRequester.this.callback);
                        pendingRequests.put(prevId, pending);
                        // Re-check after parking: if the preload is still in flight, or has
                        // already taken this entry, it will answer, so no fetch starts. If the
                        // preload ended in between and the entry is still present, it is removed
                        // here and the request fetches normally.
                        if (preloadedIds.containsKey(prevId) || !pendingRequests.remove(prevId, pending)) {
                            return VodInfoRequester.this.requestId;
                        }
                    }
                }
            }
        }
        // Reached on a cache miss with no preload to wait for, or when caching is off.
        VodInfoRequester.this.cgiFetcher.start();
        return VodInfoRequester.this.requestId;
    }

    /**
     * Delivers a cached result under this request's id; a null listener is ignored.
     */
    private void deliverVideoInfo(TVKVideoInfo videoInfo) {
        VideoInfoListener cb = VodInfoRequester.this.callback;
        if (cb != null) {
            cb.onSuccess(VodInfoRequester.this.requestId, videoInfo);
        }
    }
}

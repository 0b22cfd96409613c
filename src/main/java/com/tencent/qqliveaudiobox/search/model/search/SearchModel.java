/*
 * Runs a search request and turns its results into list items, falling back to a second
 * cover-detail request when no result carries usable media. `search` sends the request off the
 * main thread, and callbacks run via `ThreadManager`. `onSuccess` drops cached responses, then
 * reports an empty list, reports items from `buildResultItems`, or calls `fetchCoverDetails`. In
 * the last case `CoverDetailCallback` and its success task later call `buildCoverItems`. Each
 * outcome reaches the `SearchResultCallback` on the main thread.
 */
package com.tencent.qqliveaudiobox.search.model.search;

import android.text.TextUtils;

import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.search.item.AlbumItem;
import com.tencent.qqliveaudiobox.search.item.LiveItem;
import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpModel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverDetailListBean;
import com.tencent.qqlivetv.dataparse.bean.home.Album;
import com.tencent.qqlivetv.dataparse.bean.search.SearchResultBean;
import com.tencent.qqlivetv.dataparse.request.CoverDetailListRequest;
import com.tencent.qqlivetv.dataparse.request.SearchResultRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

public class SearchModel implements MvpModel {
    private final String liveType = "live";
    private final String coverType = "cover";
    /**
     * Private and never set here, so the flag passed to each item is always false.
     */
    private boolean tagEnabled = false;
    /**
     * Given to both requests so their responses are handled by `ThreadManager` tasks; every
     * caller-facing result is therefore posted back with `runOnMain`.
     */
    private Executor callbackExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {

            ThreadManager.getInstance().executeTask(command);
        }
    };
    /**
     * Joins covers to search results by id: it maps each album's cid to the album, then walks the
     * results in order, so items follow search ranking. Results without a matching album are
     * dropped. For example, result ids [c1, c2, c3] with albums for c3 and c1 give items [c1, c3].
     * If two albums share a cid, the later one wins.
     */
    final ArrayList<ItemData> buildCoverItems(CoverDetailListBean bean, SearchResultBean searchResultBean, final String keyword) {
        ArrayList<ItemData> itemDataArrayList = new ArrayList<>();
        if (bean == null || bean.getAlbums() == null) {
            return itemDataArrayList;
        }
        boolean isAiCornerOn = AppConfig.getInstance().isSplashEnabled();
        HashMap<String, Album> cidAlbums = new HashMap<>();
        for (int i = 0; i < bean.getAlbums().size(); i++) {
            Album album = bean.getAlbums().get(i);
            cidAlbums.put(album.getCid(), album);
        }
        // `getResults()` is not null-checked here; the `search` path only reaches this after
        // confirming results are non-empty.
        for (int i = 0; i < searchResultBean.getResults().size(); i++) {
            SearchResultBean.Results results = searchResultBean.getResults().get(i);
            final Album album = cidAlbums.get(results.getId());
            if (album != null) {
                // A highlighted title overwrites the album's own title in place.
                if (!TextUtils.isEmpty(results.getHighlightTitle())) {
                    album.setTitle(results.getHighlightTitle());
                }
                final AlbumItem albumItem = new AlbumItem(album, tagEnabled && isAiCornerOn, keyword);
                // The view item is created once, outside `createViewItem`, so every call returns
                // the same instance.
                itemDataArrayList.add(new ItemData(album) {
                    @Override
                    protected BaseItem createViewItem() {
                        return albumItem;
                    }
                });
            }
        }
        return itemDataArrayList;
    }

    /**
     * Makes items only from results whose media type is "live" with a live object, or "cover" with
     * an album. Null results and other types are skipped. An empty return makes `search` fall back
     * to `fetchCoverDetails`.
     */
    private ArrayList<ItemData> buildResultItems(List<SearchResultBean.Results> resultBean, final String keyword) {
        boolean isAiCornerOn = AppConfig.getInstance().isSplashEnabled();
        ArrayList<ItemData> itemDataArrayList = new ArrayList<>();
        for (SearchResultBean.Results results : resultBean) {
            if (results == null || results.mediaData == null) {
                continue;
            }
            if (liveType.equals(results.mediaData.dataType) && results.mediaData.live != null) {
                if (!TextUtils.isEmpty(results.getHighlightTitle())) {
                    results.mediaData.live.setTitle(results.getHighlightTitle());
                }
                final LiveItem liveItem = new LiveItem(results.mediaData.live, tagEnabled && isAiCornerOn);

                itemDataArrayList.add(new ItemData(results.mediaData.live) {
                    @Override
                    protected BaseItem createViewItem() {
                        return liveItem;
                    }
                });
            } else if (coverType.equals(results.mediaData.dataType) && results.mediaData.album != null) {
                if (!TextUtils.isEmpty(results.getHighlightTitle())) {
                    results.mediaData.album.setTitle(results.getHighlightTitle());
                }
                final AlbumItem albumItem = new AlbumItem(results.mediaData.album, tagEnabled && isAiCornerOn, keyword);
                itemDataArrayList.add(new ItemData(results.mediaData.album) {
                    @Override
                    protected BaseItem createViewItem() {
                        return albumItem;
                    }
                });
            }
        }
        return itemDataArrayList;
    }

    /**
     * Collects the ids of results whose `getType()` is "cover" into a comma-separated list, e.g.
     * cover a, live x and cover b give "a,b". That list becomes one cover-detail request.
     */
    private void fetchCoverDetails(final SearchResultBean searchResultBean, final SearchResultCallback callback, final String keyword) {
        StringBuilder cidList = new StringBuilder();
        for (int i = 0; i < searchResultBean.getResults().size(); i++) {
            SearchResultBean.Results results = searchResultBean.getResults().get(i);
            if (TextUtils.equals(results.getType(), coverType)) {
                if (cidList.length() > 0) {
                    cidList.append(",");
                }
                cidList.append(results.getId());
            }
        }
        CoverDetailListRequest request = new CoverDetailListRequest(UrlConstants.CGIPrefix.URL_COVER_DETAIL_LIST, cidList.toString());
        request.setRequestMode(3);
        request.setCallbackExecutor(callbackExecutor);
        // The callback carries this model and the original result, so the reply can be joined back
        // in search order.
        NetworkServiceHolder.getNetworkService().getOnSubThread(request, new CoverDetailCallback(this, callback, searchResultBean, keyword));
    }


    /**
     * `pageContext` selects the page to fetch; the context for the next page is reported back from
     * the response's `getPc()`. When `responseJustResult` is true, a successful response is
     * reported as an empty list without building items.
     */
    public void search(final boolean isVoiceSearch, final String channel, final String word, final int type, final String pageContext, final boolean responseJustResult, final String sourceFrom, final SearchResultCallback callback) {
        SearchResultRequest request = new SearchResultRequest(UrlConstants.CGIPrefix.URL_SEARCH_RESULT, channel, word, type, pageContext, sourceFrom);
        request.setRequestMode(3);
        request.setCallbackExecutor(callbackExecutor);
        NetworkServiceHolder.getNetworkService().getOnSubThread(request, new ITVResponse<SearchResultBean>() {
            @Override
            public void onSuccess(final SearchResultBean searchResultBean, boolean isInCache) {
                // Cached responses are ignored; only the network response is reported.
                if (isInCache) {
                    return;
                }
                // For null or empty results, or when only the outcome is wanted, an empty list is
                // reported with a null page context, but with the response's `isEnd`.
                if (searchResultBean.getResults() == null || searchResultBean.getResults().isEmpty() || responseJustResult) {
                    MainThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(0, new ArrayList<>(), null, searchResultBean.getIsEnd());
                            }
                        }
                    });
                    return;
                }
                final ArrayList<ItemData> itemDataArrayList = buildResultItems(searchResultBean.getResults(), word);
                if (itemDataArrayList != null && itemDataArrayList.size() > 0) {
                    MainThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {

                                callback.onResult(0, itemDataArrayList, searchResultBean.getPc(), searchResultBean.getIsEnd());
                            }
                        }
                    });
                    return;
                }
                // No usable media data in the results: load the covers by id instead
                fetchCoverDetails(searchResultBean, callback, word);
            }

            @Override
            public void onFailure(final TVRespErrorData errData) {
                TvLog.error("AppResponseHandler", "search response fail,code:" + errData.errCode + ",msg:" + errData.errMsg);
                MainThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // On failure, `isEnd` is reported as false regardless of the request.
                            callback.onResult(errData.errCode, null, null, false);
                        }
                    }
                });
            }
        });
    }
}

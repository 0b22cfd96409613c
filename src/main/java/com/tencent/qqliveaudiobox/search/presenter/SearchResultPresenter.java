/*
 * Drives a paged search result screen and mirrors the loaded albums into voice match entries, so
 * that a spoken title can open its album. search resets the paging state, records history and asks
 * SearchModel for the first page. loadMore reuses the stored keyword, cursor, hasMore and source
 * to fetch the next page and appends it. After each successful load with voice available,
 * buildVoiceItems rebuilds voiceMatchItems from the whole results list, and reportSearchPage and
 * sendVoiceItems then push those entries to the voice SDK. results and voiceMatchItems are live
 * objects shared with the view and with PosterPlayHandler.
 */
package com.tencent.qqliveaudiobox.search.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.proxy.ProxyInfo;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqliveaudiobox.search.item.AlbumItem;
import com.tencent.qqliveaudiobox.search.model.hotlist.SearchHistory;
import com.tencent.qqliveaudiobox.search.model.search.SearchModel;
import com.tencent.qqliveaudiobox.search.model.search.SearchResultCallback;
import com.tencent.qqliveaudiobox.search.view.result.SearchResultListView;
import com.tencent.qqliveaudiobox.uicomponent.mvp.BasePresenter;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceMatchSource;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.PosterPlayHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqliveaudiobox.voice.voicesdk.callback.RemoteCallback;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.bean.Action;
import com.tencent.qqlivetv.dataparse.bean.VoiceMatchItem;
import com.tencent.qqlivetv.dataparse.bean.home.Album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class SearchResultPresenter extends BasePresenter<SearchModel, SearchResultListView> implements VoiceMatchSource {
    /**
     * Cursor from the last successful page; empty means the first page. loadMore hands it back to
     * the model.
     */
    private String nextCursor = "";
    private String keyword = "";
    /**
     * Reset to 0 by search and incremented before each loadMore request, even if that request
     * later fails.
     */
    private int pageIndex = 0;
    /**
     * Kept so that loadMore fetches later pages in the same mode, and so that an empty first page
     * is spoken back only for voice queries.
     */
    private boolean isVoiceSearch = false;
    private boolean hasMore = false;
    /**
     * Stored by search so that loadMore sends the same source for every later page.
     */
    private String source = "";

    /**
     * Every item loaded so far, across all pages. getResults returns this same instance, so
     * clearing it also empties what callers hold.
     */
    private ArrayList<ItemData> results = new ArrayList<>();
    /**
     * Keyed by a string built from the album title, so two albums whose cleaned titles match share
     * one entry, and the later album wins.
     */
    private HashMap<String, VoiceMatchItem> voiceMatchItems = new HashMap<>();

    public SearchResultPresenter() {
        // Each instance registers itself with PosterPlayHandler as a voice match source when it is
        // built.
        PosterPlayHandler.getInstance().addPlayer(this);
    }

    /**
     * Rebuilds the map from scratch from every item in the list, not only from the newest page. It
     * returns early only when voice is not ready and the feature is also disabled; if either one
     * is true, it runs.
     */
    private void buildVoiceItems(ArrayList<ItemData> results) {
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            if (!VoiceSdkContext.getInstance().isFeatureEnabled()) {
                return;
            }
        }
        voiceMatchItems.clear();
        for (ItemData result : results) {
            // Only AlbumItem entries get voice entries; other view item types are passed over.
            if (result.getViewItem() instanceof AlbumItem) {
                BaseItem albumItem = (AlbumItem) result.getViewItem();
                // An item with no model, an empty title or an empty cid is logged and skipped, so
                // the map can hold fewer entries than there are albums.
                if (albumItem.model == null || StringHelper.isNullOrEmpty(((Album) albumItem.model).getTitle())) {
                    Log.e("SearchResultPresenter", "后台数据有问题才会走到这里。跳过了一个,顺序错乱了 emmm~~");
                    continue;
                }
                if (TextUtils.isEmpty(((Album) albumItem.model).getCid())) {
                    Log.e("SearchResultPresenter", "后台数据有问题才会走到这里。跳过了一个,顺序错乱了 emmm~~");
                    continue;
                }
                String cid = ((Album) albumItem.model).getCid();
                Action action = new Action();
                action.setUrl("txvideo://v.qq.com/VideoDetailActivity?cid=" + cid +"&expansion=jump_from%3Dsearch&isAutoPlay=1");
                // The phrase to match is the title with its <hl> and </hl> highlight tags removed;
                // underscores are kept.
                VoiceMatchItem voiceMatchItem = new VoiceMatchItem(new String[] { ((Album) albumItem.model).getTitle().replace("<hl>", "").replace("</hl>", "") }, action);
                // The key also drops underscores from the title. For example, the title
                // "<hl>A_B</hl>" gives the key 1_POSTERPLAY_AB_SearchResultPresenter, while the
                // phrase stays "A_B".
                String key = "1_POSTERPLAY_" +  ((Album) albumItem.model).getTitle().replaceAll("_", "").replace("<hl>", "").replace("</hl>", "")+ "_SearchResultPresenter";
                voiceMatchItems.put(key, voiceMatchItem);
            }
        }
    }

    /**
     * Sends the current entries as scene JSON under the "SearchResultPresenter" tag. It does
     * nothing unless voice is ready and the map has at least one entry.
     */
    private void sendVoiceItems() {
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        if (voiceMatchItems.size() > 0) {
            JSONArray visionIntentsJson = new JSONArray();
            String action = "";
            if (TextUtils.equals("audiobox_xiaomi", "car_rox")) {
                action = "hotword.widget.click";
            }
            for (Map.Entry<String, VoiceMatchItem> entry : voiceMatchItems.entrySet()) {
                String key = entry.getKey();
                String[] content = entry.getValue().getContent();
                // Each entry becomes one vision intent, built from its key, the shared action
                // string and its phrases.
                visionIntentsJson.put(VoiceSceneUtils.buildVisionIntentJson(key, action, content));
            }
            if (TextUtils.equals("audiobox_xiaomi", "car_rox")) {
                VoiceProxyDelegate.getInstance().pushArray("move_up_down", visionIntentsJson);
                VoiceProxyDelegate.getInstance().pushArray("list_index", visionIntentsJson);
            }

            VoiceProxyDelegate.getInstance().sendJson("SearchResultPresenter", VoiceSceneUtils.toSceneContentJson(visionIntentsJson));
        }
    }

    /**
     * 上报语音场景
     */
    private void reportSearchPage() {
        // Needs voice to be available and the feature to be enabled; either one missing stops the
        // report. buildVoiceItems, by contrast, only needs one of its two checks.
        if (!VoiceSdkContext.getInstance().isVoiceAvailable() || !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }
        HashMap<String, String[]> data = new HashMap<>();
        // An empty map reports nothing.
        if (voiceMatchItems.size() > 0) {
            for (Map.Entry<String, VoiceMatchItem> entry : voiceMatchItems.entrySet()) {
                String key = entry.getKey();
                String[] content = entry.getValue().getContent();
                data.put(key, content);
            }
            VoiceSdk.reportScene("SearchResultPresenter", "search_page", data);
        }
    }

    /**
     * Empties both collections and the voice scene. The view is not touched here.
     */
    public void clearResults() {
        voiceMatchItems.clear();
        results.clear();
        clearVoiceState();
        VoiceProxyDelegate.getInstance().clearScene("SearchResultPresenter");
    }

    /**
     * Unlike clearResults, this keeps results and voiceMatchItems, so refreshVoiceReport can push
     * them again later.
     */
    public void stopVoiceSearch() {
        clearVoiceState();
        VoiceProxyDelegate.getInstance().clearScene("SearchResultPresenter");
    }

    private void clearVoiceState() {
        if (!VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }
        // 清理掉之前的状态信息
        VoiceSdk.reportEvent("SearchResultPresenter");
    }

    /**
     * Starts a new search; a null or empty word is ignored. When offline with a view attached, the
     * list is emptied and the no-network page is shown, with paging state left as it was. When
     * offline with no view, the code goes on and tries the request.
     */
    public void search(final String word, boolean fromVoice, String source) {
        if (StringHelper.isNullOrEmpty(word)) {
            return;
        }
        boolean isNetworkConnected = NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected();
        if (!isNetworkConnected && view != null) {
            results.clear();
            view.onResultsLoaded(results, true, true);
            view.showNoNetwork();
            return;
        }
        // The voice flag and source are stored before the ProxyInfo check, so they change even if
        // the search stops there.
        isVoiceSearch = fromVoice;
        this.source = source;
        ProxyInfo proxyInfo = ProxyLocator.getInstance(ProxyInfo.class);
        // Without a ProxyInfo the search ends quietly: no loading indicator and no history entry.
        if (proxyInfo == null) {
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        // History is recorded before the result is known, so searches that fail or find nothing
        // are stored too.
        SearchHistory.addHistory(word); // 存记录
        pageIndex = 0;
        nextCursor = "";
        hasMore = false;
        this.keyword = word;

        // Asks for page one with an empty cursor and false for the more flag, whereas loadMore
        // passes the stored values.
        model.search(isVoiceSearch, "all", word, 1, "", false, this.source, new SearchResultCallback() {
            @Override
            public void onResult(int errorCode, ArrayList<ItemData> items, String next, boolean more) {
                TvLog.info("SearchResultPresenter", "requestSearchData errorcode:" + errorCode);
                if (AppConfig.getInstance().isAutoRefreshOn()) {
                    // When auto refresh is on, the result count is reported, with 0 when items is
                    // null.
                    RemoteCallback.getInstance().reportSearchResult(errorCode, items == null ? 0 : items.size());
                }
                if (view != null) {
                    view.hideLoading();
                }
                if (errorCode == 0) {
                    // Cursor and hasMore are stored before the view check, so loadMore can
                    // continue even if the view has gone.
                    nextCursor = next;
                    hasMore = more;
                    if (view != null) {
                        // items is dereferenced on success, so a success callback must pass a
                        // non-null list.
                        if (items.size() == 0) {
                            results.clear();
                            voiceMatchItems.clear();
                            view.onResultsLoaded(new ArrayList<ItemData>(), true, true);
                            view.showEmptyPage();

                            if (VoiceSdkContext.getInstance().isVoiceAvailable() && isVoiceSearch) {
                                // 播报无效状态：“抱歉，没有找到相应内容”
                                VoiceSdk.speak("抱歉，没有找到相应内容");
                                VoiceSdk.feedbackUnhandled();
                            }
                            // The empty-result path calls onRetryEnd itself before returning
                            // early.
                            view.onRetryEnd();
                            // Returns early after calling onRetryEnd itself, so it is not
                            // called twice.
                            return;
                        }
                        // results is replaced, not appended to, because this is the first page of
                        // a new keyword.
                        results.clear();
                        results.addAll(items);

                        if (VoiceSdkContext.getInstance().isVoiceAvailable()) {
                            buildVoiceItems(results);
                            reportSearchPage();
                            sendVoiceItems();
                        }
                        // At this point items and results hold the same elements.
                        view.onResultsLoaded(items, true, true);
                    }
                } else {
                    // On failure, the list and the voice map are emptied and the error page shows
                    // the code. Paging keeps the values reset above, so hasMore stays false.
                    if (view != null) {
                        results.clear();
                        voiceMatchItems.clear();
                        view.onResultsLoaded(results, true, true);
                        view.showErrorPage(errorCode);
                    }
                }
                // Reached on a non-empty success and on failure.
                if (view != null) {
                    view.onRetryEnd();
                }
            }
        });
    }

    /**
     * Reports and sends the current voiceMatchItems again without rebuilding them from results.
     */
    public void refreshVoiceReport() {
        reportSearchPage();
        sendVoiceItems();
    }

    @Override
    protected SearchModel createModel() {
        return new SearchModel();
    }

    public ArrayList<ItemData> getResults() {
        return results;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Fetches the next page for the last keyword; it does nothing before the first search. hasMore
     * is passed to the model rather than checked here.
     */
    public void loadMore() {
        if (StringHelper.isNullOrEmpty(this.keyword)) {
            return;
        }
        pageIndex++;
        model.search(isVoiceSearch, "all", keyword, 1, nextCursor, hasMore, source, new SearchResultCallback() {
            @Override
            public void onResult(int errorCode, ArrayList<ItemData> items, String next, boolean more) {
                TvLog.info("SearchResultPresenter", "loadMoreSearchData errorcode:" + errorCode);
                // A failure is dropped with no error page. Cursor and hasMore keep their old
                // values, so a later call asks for the same page again.
                if (errorCode == 0) {
                    nextCursor = next;
                    hasMore = more;
                    if (view != null) {
                        // The new page is appended, and the voice map is rebuilt from the whole
                        // list.
                        results.addAll(items);

                        if (VoiceSdkContext.getInstance().isVoiceAvailable()) {
                            buildVoiceItems(results);
                            reportSearchPage();
                            sendVoiceItems();
                        }
                        // Only the new page goes to the view here, unlike onResultsLoaded in
                        // search.
                        view.showResults(items);
                    }
                }
            }
        });
    }

    @Override
    public HashMap<String, VoiceMatchItem> getVoiceMatchItems() {
        return voiceMatchItems;
    }
}

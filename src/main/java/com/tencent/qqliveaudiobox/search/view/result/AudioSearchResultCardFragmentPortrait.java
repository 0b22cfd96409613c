/*
 * Shows search results as a card page driven by routed arguments. onCreate injects those arguments
 * and fixes the scene before the base page starts. getPageCallback turns the current query into
 * search request parameters, and onSearchTextChanged records the query and reloads. Visibility and
 * clearing act on the base page's root view, card list and recycler.
 */
package com.tencent.qqliveaudiobox.search.view.result;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.KeyboardUtils;
import com.tencent.qqliveaudiobox.cardpage.CardPageFragment;
import com.tencent.qqliveaudiobox.cardpage.data.SearchCardPageRequestParams;
import com.tencent.qqliveaudiobox.search.model.hotlist.SearchHistory;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker;
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager;
import com.tencent.qqlivetv.dataparse.UrlConstants;

@com.evvira.rogers.vrouter.annotation.Route(path = "/search/AudioSearchResultCardFragmentPortrait")
public class AudioSearchResultCardFragmentPortrait extends CardPageFragment implements SearchResultView {
    public String searchText = "";
    public boolean fromVoice = false;
    public String sourceFrom = "";

    String routedSceneId = "";

    /**
     * The query is saved to history even when no reload follows; with an empty scene id,
     * searchText keeps its previous value.
     */
    @Override
    public void onSearchTextChanged(String text) {
        SearchHistory.addHistory(text);

        if (super.getSceneId().isEmpty()) {
            return;
        }
        searchText = text;
        loadData();
        // After a reload the empty-state footer is detached; both the list and its inner view are
        // checked because either may not exist yet.
        if (getRecyclerView() != null &&getRecyclerView().getRefreshableView() != null){
            getRecyclerView().getRefreshableView().removeFooterView(getEmptyView());
        }
    }

    /**
     * Builds the request for each page load from searchText and sourceFrom and hides the keyboard
     * along the way; the type is "children" in children mode, otherwise "all".
     */
    @Override
    protected CardMarker getPageCallback() {
        hideKeyboard();
        String type =AppScenarioModeManager.INSTANCE.isChildrenMode() ? "children" : "all";
        return new SearchCardPageRequestParams(UrlConstants.CGIPrefix.URL_SEARCH_RESULT,type,searchText,1,sourceFrom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
        // routedSceneId must already hold the routed value here; a null or empty value becomes "".
        super.setSceneId(TextUtils.isEmpty(routedSceneId) ? "" : routedSceneId);
        // Channel id and name are blanked so that only the scene id comes from routing, and all
        // three are set before super.onCreate runs.
        super.setChannelId("");
        super.setChannelName("");
        super.onCreate(savedInstanceState);
    }



    public void hideKeyboard() {
        if (AppConfig.getInstance().shouldHideKeyboardByUtils()){
            KeyboardUtils.hideSoftKeyboard(getActivity());
        }else {
            InputMethodManager mgr = (InputMethodManager) BasicConfig.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // On this path the keyboard is hidden only when the input method is active and the
            // focused view has a window token.
            if (mgr.isActive() && getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    @Override
    public void setVisibility(int visibility) {
        if (getRootView() != null) {
            getRootView().setVisibility(visibility);
        }
    }

    /**
     * Setting the adapter to null and back makes the RecyclerView drop the item views it holds, so
     * the emptied card list shows nothing.
     */
    @Override
    public void clearResults() {
        setVisibility(View.GONE);
        getCardList().clearCards();
        getRecyclerView().setAdapter(null);
        getRecyclerView().setAdapter(getCardAdapter());
    }

}

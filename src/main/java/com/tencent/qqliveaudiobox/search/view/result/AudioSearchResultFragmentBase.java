/*
 * Base for search result fragments: it inflates the subclass layout, inflates the error page
 * lazily from a stub, and routes voice commands over the results. matchCommand sends each command
 * to page navigation, index selection, or poster selection by title, using the presenter's result
 * list. The voice listener is added in onResume and removed in onPause, and voice tags are
 * reported while the view is visible and cleared when it is hidden. Subclasses supply the layout
 * id, log tag and retry hookup, and set pullRecyclerView or exposureRecyclerView in bindViews;
 * where both are set, the pull-to-refresh view is used.
 */
package com.tencent.qqliveaudiobox.search.view.result;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqlive.recyclerview.ExposureRecyclerView;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.KeyboardUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.search.SearchIds;
import com.tencent.qqliveaudiobox.search.event.SearchEvent;
import com.tencent.qqliveaudiobox.search.item.AlbumItem;
import com.tencent.qqliveaudiobox.search.presenter.SearchResultPresenter;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.event.VoiceAwakeEvent;
import com.tencent.qqliveaudiobox.uicomponent.fragment.BaseMvpFragment;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceCommandUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.search.SearchVoiceCallback;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceControl;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.utils.HandlerUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class AudioSearchResultFragmentBase
        extends BaseMvpFragment<SearchResultPresenter>
        implements SearchResultListView, SearchResultView {

    /**
     * Set in onCreateView, so setVisibility does nothing before the view exists.
     */
    private View rootView;
    /**
     * Found in bindViews; ensureErrorPage depends on it.
     */
    private ViewStub errorStub;
    /**
     * Stays null until an error, empty or no-network page is first shown, so callers check it
     * before hiding it.
     */
    protected ErrorPageView errorPageView;
    /**
     * Retry guard: subclasses set it on a retry click and onRetryEnd clears it.
     */
    public boolean retrying = false;
    protected PullToRefreshRecyclerView pullRecyclerView;
    protected ExposureRecyclerView exposureRecyclerView;
    protected SimpleAdapter adapter;
    /**
     * Kept as one instance so a pending run can be removed before reposting and cancelled in
     * onDestroy.
     */
    private final Runnable updateVoiceTagRunnable = () -> {
        TvLog.debug("voice", "mRegisterRunnable updateScopeVoiceTag ");
        updateScopeVoiceTag();
        refreshVoiceTags();
    };

    private boolean selectPosterByTitle(View recyclerView, String onVoiceEvent, List<ItemData> results ) {
        // Everything after the "1_poster_" prefix is the title.
        String title = onVoiceEvent.substring("1_poster_".length());
        TvLog.debug("AudioSearchResultFragmentBase", "voice title = " + title);
        for (int i = 0; i < results.size(); i++) {
            // Header views shift the adapter position unless the header mode is 1
            int absolutePosition = i;
            if(recyclerView instanceof PullToRefreshRecyclerView) {
                // Example: with a header mode other than 1 and two header views, a match at i = 3
                // is clicked at position 5.
                absolutePosition = ((PullToRefreshRecyclerView)recyclerView).getHeaderMode() == 1
                        ? i : i + ((PullToRefreshRecyclerView)recyclerView).getHeaderViewsCount();
            }
            // Only AlbumItem entries can match, and the first equal title wins; returns false when
            // nothing matches.
            if((results.get(i).getViewItem() instanceof AlbumItem) && TextUtils.equals(((AlbumItem)
                    results.get(i).getViewItem()).model.getTitle(), title)) {
                VoiceCommandUtils.clickItemAt(recyclerView, absolutePosition);
                return true;
            }
        }
        return false;
    }

    private boolean selectVideoByIndex(String index) {
        if (pullRecyclerView != null) {
            // The index string is passed through unparsed; false when no list view is bound.
            return VoiceCommandUtils.handleSelectAction(pullRecyclerView, index);
        } else if (exposureRecyclerView != null) {
            return VoiceCommandUtils.handleSelectAction(exposureRecyclerView, index);
        }
        return false;
    }


    public void updateScopeVoiceTag() {
        // Only the pull-to-refresh list is reported, and only when the voice feature is enabled.
        if (pullRecyclerView != null && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            VoiceCommandUtils.reportVoiceContent("search_page", pullRecyclerView);
        }
    }

    public void refreshVoiceTags() {
        if (pullRecyclerView != null) {
            VoiceCommandUtils.updateVoiceState(pullRecyclerView, adapter);
        } else if (exposureRecyclerView != null) {
            VoiceCommandUtils.updateVoiceState(exposureRecyclerView, adapter);
        }
    }

    public void postVoiceTagUpdate() {
        // Debounce: a burst of calls collapses into one run 150 ms after the last call.
        HandlerUtils.getMainHandler().removeCallbacks(updateVoiceTagRunnable);
        HandlerUtils.postToMainDelayed(updateVoiceTagRunnable, 150L);
    }


    @Override
    public boolean matchCommand(String command, String info) {
        TvLog.debug("AudioSearchResultFragmentBase", "voice onVoiceExecute =" + command);

        if (TextUtils.equals(command, "TV_KEYEVENT_UP")
                || TextUtils.equals(command, "TV_KEYEVENT_DOWN")
                || TextUtils.equals(command, "CUR_PAGE_CONTROL_PREV")
                || TextUtils.equals(command, "CUR_PAGE_CONTROL_NEXT")
                || TextUtils.equals(command, "TV_KEYEVENT_TOP")
                || TextUtils.equals(command, "TV_KEYEVENT_BOTTOM")) {
            // These six navigation commands need the pull-to-refresh list; handleVoiceKeyword
            // returns false without it.
            return handleVoiceKeyword(command);
        } else if (command.startsWith("0_video_select_")) {
            // 15 is the length of "0_video_select_", so "0_video_select_3" passes "3".
            return selectVideoByIndex(command.substring(15));
        } else if(command.startsWith("1_poster_")) {
            // With neither list bound, this branch falls through to return false.
            if (pullRecyclerView != null) {
                return selectPosterByTitle(pullRecyclerView, command, presenter.getResults());
            } else if (exposureRecyclerView != null) {
                return selectPosterByTitle(exposureRecyclerView, command, presenter.getResults());
            }
        } else if (TextUtils.equals(command, "ELEM_SELECT_INDEX")) {
            // Here the index arrives in info rather than in the command.
            return selectVideoByIndex(info);

        }
        return false;
    }

    @Override
    public void showErrorPage(int errorCode) {
        // Must come first, because errorPageView is null until the stub has been inflated.
        ensureErrorPage();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showErrorCode(String.valueOf(errorCode));
    }

    @Override
    public void showNoNetwork() {
        ensureErrorPage();
        errorPageView.setVisibility(View.VISIBLE);
        // Same lazy inflation as showErrorPage, but the page offers a retry.
        errorPageView.showWithRetry();
    }

    @Override
    public void onRetryEnd() {
        retrying = false;
    }

    @Override
    public void showEmptyPage() {
        ensureErrorPage();
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showServerError();
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> scopeMap) {
        // Nothing is registered without a bound list or a result list; only a list that is
        // currently visible gets its scopes and visible items registered.
        if((pullRecyclerView == null && exposureRecyclerView == null)|| presenter.getResults() == null) {
            return;
        }
        if(pullRecyclerView != null && pullRecyclerView.getVisibility() == View.VISIBLE) {
            VoiceCommandUtils.registerScopeContent(pullRecyclerView, scopeMap);
            VoiceCommandUtils.registerVisibleContent(pullRecyclerView, presenter.getResults(), scopeMap);
        } else  if(exposureRecyclerView != null && exposureRecyclerView.getVisibility() == View.VISIBLE) {
            VoiceCommandUtils.registerScopeContent(exposureRecyclerView, scopeMap);
            VoiceCommandUtils.registerVisibleContent(exposureRecyclerView, presenter.getResults(), scopeMap);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection and EventBus registration come after super.onCreate; the registration is
        // undone in onDestroy.
        super.onCreate(savedInstanceState);
        TvLog.info("AudioSearchResultFragmentBase", "onCreate + fragment = " + this.getLogTag());
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the returned view is attached by the fragment's host.
        final View view = inflater.inflate(getLayoutId(), container, false);
        AutoSizeHelper.adaptToActivity(getActivity());
        rootView = view;
        // Runs after rootView is set, and lets subclasses find their own views and set up their
        // lists.
        bindViews(view);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }


    @Override
    public void onDestroy() {
        // Clears results, voice content and any pending tag update before the fragment goes, and
        // unregisters from EventBus last.
        if (presenter != null) {
            presenter.clearResults();
        }
        VoiceCommandUtils.clearVoiceContent("search_page");
        MainThreadUtils.cancelOnMain(updateVoiceTagRunnable);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops voice search and unregisters voice handling while paused; onResume adds the
        // listener back and reports the tags again.
        presenter.stopVoiceSearch();
        VoiceControl.removeListener(this);
        VoiceCommandUtils.clearVoiceContent("search_page");
    }


    @Override
    public void onResume() {
        super.onResume();
        VoiceControl.addListener(this);
        presenter.refreshVoiceReport();
        updateScopeVoiceTag();
        refreshVoiceTags();

    }

    /**
     * Runs on each VoiceAwakeEvent posted while registered, between onCreate and onDestroy.
     */
    @Subscribe
    public void onVoiceAwakeEvent(VoiceAwakeEvent event) {
        refreshVoiceTags();
    }

    public boolean handleVoiceKeyword(String keyword) {
        if (pullRecyclerView == null) {
            return false;
        }
        final HomeLayoutConfig layoutConfig = ServiceRegistry.getInstance(HomeLayoutConfig.class);
        // Falls back to 5 columns when no HomeLayoutConfig is registered.
        final int columns = layoutConfig == null? 5 : layoutConfig.getColumnCount();
        // Returns true once the command is handed to handlePageControl, whatever that call does
        // with it.
        VoiceCommandUtils.handlePageControl(keyword, pullRecyclerView, columns, new SearchVoiceCallback(){

            @Override
            public void onSearchStart() {
                if (!presenter.hasMore()) {
                    presenter.loadMore();
                } else {
                    VoiceCommandUtils.scrollToLastPage(pullRecyclerView);
                }
            }

            @Override
            public void onSearchStop() {
                // When a voice scroll stops, voice tags are refreshed through the debounced
                // update.
                postVoiceTagUpdate();
            }
        });

        return true;
    }


    @Override
    public void setVisibility(int visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility);
            // VISIBLE reports voice tags; GONE and INVISIBLE both stop voice search and clear the
            // page's voice content.
            if (visibility == View.VISIBLE) {
                presenter.refreshVoiceReport();
                updateScopeVoiceTag();
                refreshVoiceTags();
            } else {
                presenter.stopVoiceSearch();
                VoiceCommandUtils.clearVoiceContent("search_page");
            }
        }
    }


    @Override
    public void onResultsLoaded(List<ItemData> itemData, boolean loadPage, boolean fromVoice) {
        // Each load posts a SearchEvent, shows the root view and hides an inflated error page;
        // subclasses fill their adapter after calling this.
        EventBus.getDefault().post(new SearchEvent());
        setVisibility(View.VISIBLE);
        if (errorPageView != null) {
            errorPageView.setVisibility(View.GONE);
        }

    }


    public void hideSoftInput() {
        if (AppConfig.getInstance().shouldHideKeyboardByUtils()){
            KeyboardUtils.hideSoftKeyboard(getActivity());
        }else {
            InputMethodManager mgr = (InputMethodManager) BasicConfig.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding is skipped unless the input method is active and the focused view has a
            // window token.
            if (mgr.isActive() && getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected void ensureErrorPage() {
        // A ViewStub can inflate only once, so the null check keeps this and onErrorPageCreated to
        // the first call.
        if (errorPageView == null) {
            errorPageView = (ErrorPageView) errorStub.inflate();
            onErrorPageCreated(errorPageView);
        }
    }

    protected void bindViews(View view) {
        // Overrides must call super so errorStub is set before any error page is needed.
        errorStub = view.findViewById(SearchIds.errorPageStub);
    }

    /**
     * Called once, right after the error page is inflated, to attach the retry behaviour.
     */
    protected abstract void onErrorPageCreated(ErrorPageView errorPageView);

    @Override
    public void onSearchTextChanged(String text) {}

    protected abstract int getLayoutId();

    protected abstract String getLogTag();
}

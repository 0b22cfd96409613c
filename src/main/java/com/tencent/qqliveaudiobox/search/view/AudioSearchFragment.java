/*
 * Runs the search screen. It holds an input box, a list of association suggestions, a hot-keyword
 * child fragment and a result fragment that is built on first use, and it switches which of these
 * is visible as the user types, submits or goes back. Text changes go through requestAssociation,
 * and its onResult fills and shows the suggestion list. Every submit path (the box, a suggestion,
 * a hot keyword event or a voice command) goes through submitSearch to showResultFragment. After
 * each visibility change and on resume, sendVoiceCommands publishes the on-screen clickable words
 * to the voice SDK, and matchCommand maps incoming voice commands back onto the same actions.
 * onCreate reads the arguments and registers on EventBus before onCreateView builds the views, and
 * onDestroy unregisters.
 */
package com.tencent.qqliveaudiobox.search.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.basicapi.utils.KeyboardUtils;
import com.tencent.qqliveaudiobox.cardpage.SceneNamesKt;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.proxy.ProxyInfo;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.search.IInterface.SearchCallback;
import com.tencent.qqliveaudiobox.search.IInterface.SearchViewCallback;
import com.tencent.qqliveaudiobox.search.SearchConstants;
import com.tencent.qqliveaudiobox.search.SearchIds;
import com.tencent.qqliveaudiobox.search.SearchStrings;
import com.tencent.qqliveaudiobox.search.event.SearchEvent;
import com.tencent.qqliveaudiobox.search.model.smartbox.SearchAssociationModel;
import com.tencent.qqliveaudiobox.search.view.hotlist.HotListFragment;
import com.tencent.qqliveaudiobox.search.view.hotlist.KeywordClickEvent;
import com.tencent.qqliveaudiobox.search.view.result.AudioSearchResultFragmentBase;
import com.tencent.qqliveaudiobox.search.view.result.SearchResultView;
import com.tencent.qqliveaudiobox.search.view.smart.SmartSearchAdapter;
import com.tencent.qqliveaudiobox.search.widget.SearchInputBox;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.customview.UIModeRelativeLayout;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.GlobalUIManager;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.search.SearchConfigLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.search.SearchFixedColumnLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.search.SearchLayoutConfig;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceControl;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqliveaudiobox.proxy.ContextHolder;
import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.search.SearchAssociationBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered under this route path so it can be built through VRouter, the same way this class
 * builds the hot list and result fragments.
 */
@Route(path = "/search/AudioSearchFragment")
public class AudioSearchFragment extends EventFragment implements SearchViewCallback,
    SearchAssociationModel.AssociationCallback {

    private static final String TAG = "AudioSearchFragment";

    /**
     * matchCommand cuts this prefix off a voice command and submits the remainder as the keyword,
     * e.g. "1_search_key_news" searches "news".
     */
    private static final String VOICE_TIME_SEARCH_KEY_PREFIX = "1_search_key_";
    /**
     * Handled like the time prefix. Neither prefix starts with the other, so the order of the two
     * checks in matchCommand does not change the outcome.
     */
    private static final String VOICE_HOT_SEARCH_KEY_PREFIX = "1_hot_search_key_";
    /**
     * Key prefix for suggestion commands. The value equals the 0 + "_" concatenation in
     * sendVoiceCommands, so published keys and matched commands line up.
     */
    private static final String ASSOCIATION_KEY_PREFIX = "0_";

    /**
     * Optional outside listener: it gets onSearch before results are shown and onClear when the
     * input empties. It is dropped in onDestroy.
     */
    private SearchCallback searchCallback;

    /**
     * Current query. onInputTextChanged compares against it to skip repeated text, and onResult
     * ignores answers once it is empty. onCreate may overwrite it from the "key_word" argument.
     */
    public String keyWord = "";
    /**
     * Kept as text. isFromVoice treats only the exact string "true" as voice-started.
     */
    public String fromVoice = "false";
    public String sourceFrom = "";

    // UI
    private UIModeRelativeLayout modeLayout;
    private SearchInputBox searchInputBox;
    private RecyclerView smartRecyclerView;
    private FrameLayout frameContainer;
    private SmartSearchAdapter smartAdapter;
    private HotListFragment hotListFragment;
    /**
     * Stays null until the first search. showResultFragment then creates it once and reuses it,
     * and most other methods check it for null.
     */
    private SearchResultView resultView;
    /**
     * Looked up only in low-memory mode, so this and historyLayout stay null otherwise.
     * setVisibilityIfEnabled ignores them in that case.
     */
    private TextView hintView;
    private LinearLayout historyLayout;
    private SearchContentView searchContentView;

    // data
    private ArrayList<String> associationKeywords;
    private SearchAssociationModel smartBoxModel;

    /**
     * Order matters: the views must be found before initSmartList and initHotList use them, and an
     * initial keyword is applied only after both lists exist, so results replace the hot list from
     * the start.
     */
    private void initViews(View view) {
        modeLayout = view.findViewById(SearchIds.modeLayoutId);
        searchInputBox = view.findViewById(SearchIds.searchInputBoxId);
        searchInputBox.setSearchInputListener(this);
        smartRecyclerView = view.findViewById(SearchIds.smartRecyclerId);
        frameContainer = view.findViewById(SearchIds.frameContainerId);

        // These two extra views exist only in the low-memory layout variant.
        if (AppConfig.getInstance().isLowMemoryMode()) {
            hintView = view.findViewById(SearchIds.hintViewId);
            historyLayout = view.findViewById(SearchIds.historyLayoutId);
        }

        initBasicViews();
        initExtraViews();

        initSmartList();
        initHotList();

        // When opened with a keyword argument, the box is pre-filled and the search runs at once.
        if (!StringHelper.isNullOrEmpty(keyWord)) {
            searchInputBox.setSearchText(keyWord);
            showResultFragment(keyWord);
        }

        this.searchContentView = view.findViewById(SearchIds.searchContentViewId);
        // SearchContentView reports every ACTION_DOWN before its children see it, so any tap in
        // the content area closes the keyboard.
        searchContentView.setOnTouchDownListener(new SearchContentView.OnTouchDownListener() {
            @Override
            public void onTouchDown() {
                hideSoftKeyboard();
            }
        });
    }

    private void initBasicViews() {
    }

    private void initExtraViews() {
    }

    /**
     * Created through the router and added to the hot-list container only once. It is shown only
     * when there is no starting keyword, because otherwise results take its place.
     */
    private void initHotList() {
        if (hotListFragment == null) {
            hotListFragment = (HotListFragment) VRouter.getInstance().build("/search/HotListFragment").navigation();
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(SearchIds.hotListContainerId, hotListFragment);
            transaction.commit();
        }
        if (StringHelper.isNullOrEmpty(keyWord) && hotListFragment != null) {
            showHotList();
        }
    }

    /**
     * A suggestion click strips the highlight tags, e.g. "<em>jaz</em>z" becomes "jazz". It stores
     * that as the keyword, fills the box and submits it.
     */
    private void initSmartList() {
        smartAdapter = new SmartSearchAdapter();
        smartAdapter.setItemListener(new SmartSearchAdapter.SmartItemListener() {
            @Override
            public void onItemClick(int position, String data, SmartSearchAdapter.SmartItemHolder holder) {
                if (!StringHelper.isNullOrEmpty(data)) {
                    keyWord = data.replace("<em>", "").replace("</em>", "");
                    searchInputBox.setSearchText(keyWord);
                    submitSearch(keyWord);
                }
            }
        });
        smartRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        smartRecyclerView.setAdapter(smartAdapter);
    }

    /**
     * Removes the voice scene under the same key that sendVoiceCommands publishes to.
     */
    private void unregisterVoice() {
        VoiceProxyDelegate.getInstance().removeScene("AudioSearchFragment");
    }

    /**
     * Has an effect only in low-memory mode, which is the only mode where hintView and
     * historyLayout are found. A null view is skipped.
     */
    private void setVisibilityIfEnabled(View view, int visibility) {
        if (AppConfig.getInstance().isLowMemoryMode() && view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns to the hot-keyword state. It hides results and suggestions, shows the hot list and
     * switches the input box out of result mode. The history layout is shown only if a result view
     * existed. hotListFragment must already exist, which initHotList ensures.
     */
    private void showHotList() {
        if (resultView != null) {
            resultView.setVisibility(View.GONE);
            setVisibilityIfEnabled(historyLayout, View.VISIBLE);
        }
        if (smartRecyclerView != null) {
            smartRecyclerView.setVisibility(View.GONE);
            setVisibilityIfEnabled(hintView, View.GONE);
        }
        hotListFragment.setVisibility(View.VISIBLE);
        searchInputBox.setResultMode(false);
    }

    /**
     * A hot keyword tap, delivered through EventBus, follows the same path as a suggestion click.
     */
    @Subscribe
    public void onHotListClickEvent(KeywordClickEvent event) {
        TvLog.info(TAG, "HotListClickEvent:title=" + event.keyword);
        keyWord = event.keyword;
        searchInputBox.setSearchText(keyWord);
        submitSearch(keyWord);
    }

    /**
     * 提交搜索并显示结果
     */
    protected void submitSearch(String keyword) {
        // The outside callback hears about the query before the result view is created or updated.
        if (searchCallback != null) {
            searchCallback.onSearch(keyword);
        }
        showResultFragment(keyword);
    }

    /**
     * The first call picks one of three result fragments. If the column count equals LARGE_COUNT
     * it uses the horizontal one with the fixed-column layout. Otherwise the remote switch chooses
     * the card portrait fragment or the classic portrait one with the config layout. It then adds
     * the fragment to the frame container. Later calls reuse that fragment for the whole life of
     * this fragment, even if the column count changes.
     */
    private void showResultFragment(String keyword) {
        boolean fromVoice = isFromVoice();
        TvLog.info("AudioSearchActivity", "showResultFragment fromVoice=" + fromVoice);
        if (resultView == null) {
            final int columnCount = GlobalUIManager.getColumnCount();
            if (columnCount == GlobalUIManager.LARGE_COUNT) {
                ServiceRegistry.register(SearchLayoutConfig.class, new SearchFixedColumnLayout());
                resultView = (AudioSearchResultFragmentBase) VRouter.getInstance().build(
                        "/search/AudioSearchResultFragmentHorizontal")
                        .withBoolean("fromVoice", fromVoice)
                        .withString("searchText", keyword)
                        .withString("sourceFrom", sourceFrom)
                        .navigation();
            } else {
                // The card variant gets a scene id and registers no SearchLayoutConfig, unlike the
                // other two.
                if (RemoteSwitches.isCardArchitectureOpen()) {
                    resultView = (SearchResultView) VRouter.getInstance().build("/search/AudioSearchResultCardFragmentPortrait")
                        .withString("searchText", keyword)
                        .withBoolean("fromVoice", fromVoice)
                        .withString("sourceFrom", sourceFrom)
                        .withString("sceneId", SceneNamesKt.getSearchResultScene())
                        .navigation();
                }else{
                    ServiceRegistry.register(SearchLayoutConfig.class, new SearchConfigLayout());
                    resultView = (SearchResultView) VRouter.getInstance().build("/search/AudioSearchResultFragmentPortrait")
                        .withString("searchText", keyword)
                        .withBoolean("fromVoice", fromVoice)
                        .withString("sourceFrom", sourceFrom)
                        .navigation();
                }
            }

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(SearchIds.frameContainerId, (Fragment) resultView);
            transaction.commit();
        }
        if (hotListFragment != null) {
            hotListFragment.setVisibility(View.GONE);
        }
        // Also runs right after creation with the same keyword already passed as a route argument.
        resultView.onSearchTextChanged(keyword);
        resultView.setVisibility(View.VISIBLE);
        smartRecyclerView.setVisibility(View.GONE);
        setVisibilityIfEnabled(hintView, View.GONE);
        setVisibilityIfEnabled(historyLayout, View.GONE);
        searchInputBox.setResultMode(true);
        // The suggestion list is now hidden, so republishing drops its words from the voice
        // commands.
        sendVoiceCommands();
    }

    private void returnToHome(){
        if (!AppConfig.getInstance().isGestureEnabled()) {
            return;
        }
        // Home is opened only when gestures are on and this is the only tracked activity, so the
        // finish in onCancelClick leaves a screen behind.
        if(ActivityListManager.getActivities().size() == 1){
            RouterAdapter.open(getActivity(), "txaudiobox://v.qq.com/home/HomeActivity");
        }
    }



    /**
     * Hides the hot list and suggestions but leaves resultView untouched. The null checks matter
     * because EventBus registration happens in onCreate, before onCreateView has found these
     * views.
     */
    @Subscribe
    public void onShowSearchResultEvent(SearchEvent event) {
        if (hotListFragment != null) {
            hotListFragment.setVisibility(View.GONE);
        }
        if (smartRecyclerView != null) {
            smartRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClearClick() {
    }

    /**
     * In overlay mode the edit text gives up focus when the screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (AppConfig.getInstance().isOverlayEnabled()) {
            searchInputBox.getSearchInputEt().clearFocus();
        }
    }

    /**
     * onBack 返回是否处理
     */
    public boolean handleBack() {
        // If results are showing, it switches back to the hot list and returns true so the host
        // consumes the back press. Otherwise it returns false and the host handles back itself.
        boolean retval = false;
        if (resultView != null && resultView.isVisible()) {
            retval = true;
            showHotList();
        }
        return retval;
    }

    /**
     * Null, empty or anything other than the exact "true" (for example "TRUE") gives false.
     */
    private boolean isFromVoice() {
        if (!StringHelper.isNullOrEmpty(fromVoice)) {
            try {
                return "true".equals(fromVoice);
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Entry point for outside callers. Empty input is ignored. Unlike submitSearch, it does not
     * notify searchCallback, and it closes the keyboard before showing results.
     */
    public void setSearchKeyword(String keyword) {
        if (StringHelper.isNullOrEmpty(keyword)) {
            return;
        }
        this.keyWord = keyword;
        searchInputBox.setSearchText(keyWord);
        hideSoftKeyboard();
        // 设置searchText直接请求接口
        showResultFragment(keyWord);
    }

    private int getLayoutResId() {
        return SearchConstants.layoutId;
    }

    /**
     * 联想接口
     */
    void requestAssociation(String keyword) {
        // Without a ProxyInfo instance no request is made, and the suggestion list keeps whatever
        // it showed before.
        ProxyInfo proxyInfo = ProxyLocator.getInstance(ProxyInfo.class);
        if (proxyInfo == null) {
            return;
        }
        // The local variable has the same name as the field, but getSmartBoxModel returns the one
        // field instance, created on first use. This object is passed as the AssociationCallback,
        // so the answer arrives in onResult.
        SearchAssociationModel smartBoxModel = getSmartBoxModel();
        smartBoxModel.requestAssociation(
                UrlConstants.CGIPrefix.URL_SEARCH_ASSOCIATION,
                keyword,
                this);
    }

    public void setSearchCallback(SearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }


    private SearchAssociationModel getSmartBoxModel() {
        if (smartBoxModel == null) {
            smartBoxModel = new SearchAssociationModel();
        }
        return smartBoxModel;
    }

    /**
     * SearchAssociationModel.AssociationCallback callback
     */
    @Override
    public void onResult(int errCode, SearchAssociationBean associationBean) {
        // Only a zero error code with a non-empty keyWord is applied. A result that arrives after
        // the box was cleared is therefore ignored, because onInputTextChanged has already set
        // keyWord to empty. An empty keyword list leaves all views as they were.
        if (errCode == 0 && !keyWord.isEmpty()) {
            associationKeywords = (ArrayList<String>) associationBean.getKeywords();
            if (associationKeywords != null && associationKeywords.size() > 0) {
                smartAdapter.setHints(associationKeywords);
                smartRecyclerView.setVisibility(View.VISIBLE);
                setVisibilityIfEnabled(hintView, View.VISIBLE);
                // If results were on screen, further editing brings the suggestions back in front
                // of them.
                if (resultView != null) {
                    // 当之前已经显示搜索结果，继续编辑，返回联想结果
                    resultView.setVisibility(View.GONE);
                }
                if (hotListFragment != null) {
                    hotListFragment.setVisibility(View.GONE);
                }
            }
        }
        // Runs whether or not the result was applied, so the voice command set always follows the
        // current visibility.
        sendVoiceCommands();
    }

    /**
     * 输入框文字变化回调
     */
    @Override
    public void onInputTextChanged(String keyword) {
        // Text equal to keyWord is ignored. Paths that assign keyWord before calling setSearchText
        // therefore make any change event for that text skip the association request.
        if (!keyword.equals(keyWord)) {
            keyWord = keyword;
            if (!StringHelper.isNullOrEmpty(keyword)) {
                requestAssociation(keyWord);
            } else {
                // Clearing the box resets everything. It empties and hides the suggestions, clears
                // old results, returns to the hot list, tells the outside callback and republishes
                // voice commands.
                smartAdapter.setHints(null);
                smartRecyclerView.setVisibility(View.GONE);
                setVisibilityIfEnabled(hintView, View.GONE);
                if (resultView != null) {
                    resultView.clearResults();
                }
                if (hotListFragment != null) {
                    showHotList();
                }
                if (searchCallback != null) {
                    searchCallback.onClear();
                }
                sendVoiceCommands();
            }
        }
    }

    @Override
    public void onCancelClick() {
        returnToHome();
        getActivity().finish();
    }

    /**
     * 点搜索按钮，或回车键
     */
    @Override
    public void onSearchSubmit(String content) {
        // The keyboard is hidden before the search runs.
        hideSoftKeyboard();
        submitSearch(content);

    }

    @Override
    public void onInputFocused() {
        // Only the low-memory layout reacts to focus. It hides results and the hot list, shows the
        // history layout and forces the edit text to take focus.
        if (AppConfig.getInstance().isLowMemoryMode()) {
            if (resultView != null) {
                resultView.setVisibility(View.GONE);
                setVisibilityIfEnabled(historyLayout, View.VISIBLE);
            }
            if (hotListFragment != null) {
                hotListFragment.setVisibility(View.GONE);
            }
            searchInputBox.setResultMode(false);
            searchInputBox.getSearchInputEt().setFocusable(true);
            searchInputBox.getSearchInputEt().setFocusableInTouchMode(true);
            searchInputBox.getSearchInputEt().requestFocus();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave the field defaults. This EventBus registration is paired with
        // the unregister in onDestroy.
        Bundle args = getArguments();
        if (args != null) {
            keyWord = args.getString("key_word");
            fromVoice = args.getString("from_voice");
            sourceFrom = args.getString("source_from");
        }
        EventBus.getDefault().register(this);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        // Split-screen mode uses the shared keyboard helper. Otherwise the input method manager is
        // used, falling back to the holder context when the fragment has no activity.
        if (AppConfig.getInstance().isSplitScreenEnabled()) {
            KeyboardUtils.hideSoftKeyboard(getActivity());
        } else {
            Context context = getActivity() != null ? getActivity() : ContextHolder.getContext();
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                // Without a window token the input box is not attached, so there is no window
                // whose keyboard could be hidden.
                if (searchInputBox != null && searchInputBox.getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(searchInputBox.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * 搜索视图创建回调
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from SearchConstants. initViews wires everything before the auto-size
        // helper adapts the activity.
        View retView = inflater.inflate(getLayoutResId(), container, false);
        initViews(retView);
        AutoSizeHelper.adaptToActivity(getActivity());
        return retView;
    }

    @Override
    public void onDestroy() {
        // The touch listener captures this fragment, so it is cleared along with the callback and
        // the EventBus registration.
        searchContentView.setOnTouchDownListener(null);
        searchCallback = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Paging commands apply only while the suggestion list is visible, five rows per page.
     * Otherwise false is returned and the command stays unhandled here.
     */
    public boolean handleVoiceKey(String command) {
        int pagesize = 5;
        if (smartRecyclerView != null && smartRecyclerView.getVisibility() == View.VISIBLE) {
            handleVoicePaging(command, pagesize);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 传入的command命令执行匹配，并处理响应
     */
    @Override
    public boolean matchCommand(String command, String sentence) {
        // The checks run in order: hot prefix, time prefix, paging keys and delete. After the
        // delete click the method still goes on to the suggestion check, so it returns false
        // unless a suggestion also matches.
        TvLog.debug(TAG, "voice onVoiceExecute =" + command);
        if (command.startsWith(VOICE_HOT_SEARCH_KEY_PREFIX)) {
            handleVoiceHotSearch(command, VOICE_HOT_SEARCH_KEY_PREFIX);
            return true;
        } else if (command.startsWith(VOICE_TIME_SEARCH_KEY_PREFIX)) {
            handleVoiceHotSearch(command, VOICE_TIME_SEARCH_KEY_PREFIX);
            return true;
        }
        // 兼容全屏语音, 如果是分页类的语音命令
        else if (TextUtils.equals(command, "TV_KEYEVENT_UP")
            || TextUtils.equals(command, "TV_KEYEVENT_DOWN")
            || TextUtils.equals(command, "CUR_PAGE_CONTROL_PREV")
            || TextUtils.equals(command, "CUR_PAGE_CONTROL_NEXT")
            || TextUtils.equals(command, "TV_KEYEVENT_TOP")
            || TextUtils.equals(command, "TV_KEYEVENT_BOTTOM")) {
            return handleVoiceKey(command);
        } else if(TextUtils.equals(command, "0_delete")) {
            View deleteButton = searchInputBox.findViewById(SearchIds.clearButtonId);
            if (deleteButton != null && deleteButton.getVisibility() == View.VISIBLE) {
                deleteButton.callOnClick();
            }
        }
        // 如果是联想词指令
        if (smartRecyclerView != null && smartRecyclerView.getVisibility() == View.VISIBLE && associationKeywords != null) {
            for (int pos = 0; pos < associationKeywords.size(); pos++) {
                String tsearchKey = associationKeywords.get(pos).replace("<em>", "").replace("</em>", "");
                if (TextUtils.equals(command, (ASSOCIATION_KEY_PREFIX + tsearchKey)))
                {
                    RecyclerView.LayoutManager layoutManager = smartRecyclerView.getLayoutManager();
                    RecyclerView.ViewHolder viewHolder = smartRecyclerView.findViewHolderForAdapterPosition(pos);
                    if (viewHolder != null) {
                        View view = viewHolder.itemView;
                        if (view != null) {
                            view.callOnClick();
                            return true;
                        }
                    }
                    TvLog.error(TAG, "viewHolder null");
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * For example, prefix "1_hot_search_key_" and command "1_hot_search_key_pop" search "pop",
     * through the same path as a hot list tap.
     */
    private void handleVoiceHotSearch(String command, String prefix) {

        String text = command.substring(prefix.length());
        TvLog.debug(TAG, "voice goHotSearch =" + text);
        keyWord = text;
        searchInputBox.setSearchText(text);
        submitSearch(text);
    }

    /**
     * With step 5, going up from first visible row 12 scrolls to 7. From row 5 or below it scrolls
     * to 0 and speaks the top message. Going down always jumps to first + 5. With 20 items and
     * last visible row 16, the test 16 >= 15 holds, so the bottom message is spoken before that
     * jump.
     */
    private void handleVoicePaging(String command, int step) {
        // The cast holds because initSmartList installs a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) smartRecyclerView.getLayoutManager();
        if (TextUtils.equals(command, "TV_KEYEVENT_UP")
            || TextUtils.equals(command, "CUR_PAGE_CONTROL_PREV")) {
            // 向前翻页
            TvLog.debug(TAG, "getFirstVisiblePosition = " + layoutManager.findFirstVisibleItemPosition());
            if (layoutManager.findFirstVisibleItemPosition() > step) {
                smartRecyclerView.scrollToPosition(
                    layoutManager.findFirstVisibleItemPosition() - step);
            } else {
                smartRecyclerView.scrollToPosition(0);
                VoiceSdk.speak(AppContext.getContext().getResources().getString(
                    SearchStrings.atTop));
            }

        } else if (TextUtils.equals(command, "TV_KEYEVENT_DOWN")
            || TextUtils.equals(command, "CUR_PAGE_CONTROL_NEXT")) {
            // 向后翻页
            if(layoutManager.findLastVisibleItemPosition() >= smartAdapter.getItemCount() - step){
                VoiceSdk.speak(AppContext.getContext().getResources().getString(
                    SearchStrings.atBottom));
            }
            layoutManager.scrollToPositionWithOffset(
                layoutManager.findFirstVisibleItemPosition() + step, 0);
            TvLog.debug(TAG, "voice next pos = "+(layoutManager.findFirstVisibleItemPosition() + step));
        } else if (TextUtils.equals(command, "TV_KEYEVENT_TOP")) {
            // 最顶部
            smartRecyclerView.scrollToPosition(0);
        } else if (TextUtils.equals(command, "TV_KEYEVENT_BOTTOM")) {
            // 最底部
            smartRecyclerView.scrollToPosition(smartAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TvLog.info(TAG, "onResume#onResume");
        sendVoiceCommands();
        VoiceControl.addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterVoice();
        VoiceControl.removeListener(this);
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> sceneMap) {

        if (searchInputBox != null) {
            View deleteButton = searchInputBox.findViewById(SearchIds.clearButtonId);
            if (deleteButton != null && deleteButton.getVisibility() == View.VISIBLE) {
                sceneMap.put("0_" + "delete", VoiceKeywordSynonyms.synonyms.get("0_" + "delete"));
            }
        }


        if (smartRecyclerView != null && smartRecyclerView.getVisibility() == View.VISIBLE) {
            if (associationKeywords != null) {
                for (String keyWord : associationKeywords) {
                    String tsearchKey = keyWord.replace("<em>", "").replace("</em>", "");
                    sceneMap.put(ASSOCIATION_KEY_PREFIX + tsearchKey,
                            new String[] { tsearchKey });
                }
            }
        }
    }

    /**
     * 通知语音词条更新
     */
    private void sendVoiceCommands() {
        // Does nothing until the voice SDK is ready. The JSON built here mirrors onSceneMapLoaded:
        // delete only while the clear button is visible, and suggestions only while their list is
        // visible. An empty array is still sent when neither applies.
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        JSONArray content = new JSONArray();
        View deleteButton = searchInputBox.findViewById(SearchIds.clearButtonId);
        if (deleteButton != null && deleteButton.getVisibility() == View.VISIBLE) {
            JSONObject intend = VoiceSceneUtils.buildVisionIntentJson(0 + "_" + "delete", "",
                    VoiceKeywordSynonyms.synonyms.get(0 + "_" + "delete"));
            content.put(intend);
        }
        if (smartRecyclerView != null && smartRecyclerView.getVisibility() == View.VISIBLE) {
            if (associationKeywords != null) {
                for (String keyWord : associationKeywords) {
                    String tsearchKey = keyWord.replace("<em>", "").replace("</em>", "");
                    JSONObject intend = VoiceSceneUtils.buildVisionIntentJson(0 + "_" + tsearchKey, "",
                            new String[] { tsearchKey });
                    content.put(intend);
                }
            }
        }

        // Sent under the same scene key that unregisterVoice removes.
        VoiceProxyDelegate.getInstance().sendJson("AudioSearchFragment", VoiceSceneUtils.toSceneContentJson(
                content));
    }
}

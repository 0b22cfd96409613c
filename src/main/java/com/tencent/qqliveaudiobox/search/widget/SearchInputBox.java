/*
 * Implements a search bar with a text field, a clear button and a cancel button, and forwards
 * focus, typing, clear, cancel and submit events to one SearchViewCallback. A single state field,
 * uiState, drives what refreshUiState shows. Typing moves it between DEFAULT and CUSTOM_SEARCH,
 * and a successful submit or setSearchText with non-empty text moves it to SEARCHED. The text
 * watcher keeps searchText equal to the field and is re-entered whenever this code calls setText
 * itself, so its early return for unchanged SEARCHED text is what stops those writes from being
 * treated as typing. Submits come from the keyboard action or Enter, and the text is trimmed and
 * rejected with a toast when blank.
 */
package com.tencent.qqliveaudiobox.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.KeyboardUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.search.IInterface.SearchViewCallback;
import com.tencent.qqliveaudiobox.search.SearchConstants;
import com.tencent.qqliveaudiobox.search.SearchIds;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;

public class SearchInputBox extends RelativeLayout implements View.OnClickListener,
        View.OnKeyListener {
    private TextView cancelButton;
    private EditText searchInput;
    private TextView clearButton;
    private View anchorView;
    private SearchViewCallback searchListener;
    /**
     * Set only by setSearchText just before its setText, so the watcher enters SEARCHED instead of
     * CUSTOM_SEARCH; the watcher clears it again once it has handled that text.
     */
    boolean fromSearchText = false;
    /**
     * Starts at DEFAULT, which initView relies on when it calls refreshUiState to show the idle
     * hint and hide the clear button.
     */
    private SearchState uiState = SearchState.DEFAULT;
    private String hintText = "";
    /**
     * Mirror of the field's untrimmed text, written only by the watcher; the trimmed value that
     * submitSearch sends on is never stored here.
     */
    private String searchText = "";

    /**
     * Builds the whole view hierarchy at construction time, so the views and listeners exist
     * before any setter is called.
     */
    public SearchInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private int getResourceId() {
        return SearchConstants.layoutSearchInput;
    }

    /**
     * Only DEFAULT and SEARCHED change the view in refreshUiState, and HINT is the only state in
     * which getSearchText returns the hint instead of the typed text.
     */
    private static enum SearchState {
        // 未输入文字
        DEFAULT,

        // Hint文字
        HINT,

        // 自定义搜索
        CUSTOM_SEARCH,

        // 已搜索
        SEARCHED,
    }

    /**
     * Exposes the inner field itself, so text written through it still passes through the same
     * watcher.
     */
    public EditText getSearchInputEt() {
        return this.searchInput;
    }

    private int backgroundColor = Color.parseColor("#13182E");

    public void initView(Context context) {
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // Inflates with this box as root, so the layout's children attach directly to it and the
        // lookups below search that tree.
        View layout = LayoutInflater.from(context).inflate(getResourceId(), this);
        SearchTextWatcher searchTextWatcher = new SearchTextWatcher();
        anchorView = layout.findViewById(SearchIds.anchorViewId);
        searchInput = layout.findViewById(SearchIds.searchInputId);
        VideoReport.setElementId(searchInput, "search");
        searchInput.setOnClickListener(this);
        searchInput.addTextChangedListener(searchTextWatcher);
        // Only gaining focus notifies the listener; losing focus is logged and otherwise ignored.
        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TvLog.info("SearchInputBox", "hasFocus= " + hasFocus);
                if (null != searchListener && hasFocus) {
                    searchListener.onInputFocused();
                }
            }
        });

        searchInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Both DONE and SEARCH count as a submit, and the action is marked handled even
                // when submitSearch rejects a blank query, so the editor's default handling is
                // skipped.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    submitSearch(getSearchText());
                    handled = true;
                }
                // Reported for every action id, whether handled or not.
                EventCollector.getInstance().onEditorAction(v, actionId, event);
                return handled;
            }
        });

        // On emulators, returning false from onCreateActionMode stops the text selection action
        // mode from starting, so no copy or paste menu appears.
        if (AppConfig.getInstance().isEmulator()) {
            searchInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }

        // Both buttons must be found before refreshUiState at the end, which sets their visibility
        // and text.
        cancelButton = layout.findViewById(SearchIds.cancelButtonId);
        VideoReport.setElementId(cancelButton, "cancel_btn");
        VideoReport.setElementReuseIdentifier(cancelButton, "cancel_btn");
        VideoReport.setElementParam(cancelButton, "type", "btn");
        clearButton = layout.findViewById(SearchIds.clearButtonId);
        VideoReport.setElementId(clearButton, "cancel_btn");
        VideoReport.setElementReuseIdentifier(clearButton, "cancel_icon");
        VideoReport.setElementParam(clearButton, "type", "icon");
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        refreshUiState();
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        int viewId = v.getId();
        // Cancel while text or a hint is showing notifies the listener first, then empties the
        // field; that setText fires the watcher, which drops the state to DEFAULT and reports
        // empty text.
        if (viewId == SearchIds.cancelButtonId && (uiState == SearchState.HINT || uiState == SearchState.CUSTOM_SEARCH)) { //删除hint或用户输入的文字
            if (searchListener != null) {
                searchListener.onCancelClick();
            }
            searchInput.setText("");
            EventCollector.getInstance().onViewClicked(v);
            // Returns early so onViewClicked is reported only once for this click.
            return;
        } else if (viewId == SearchIds.cancelButtonId && (uiState == SearchState.SEARCHED || uiState == SearchState.DEFAULT)){
            if (searchListener != null) {
                searchListener.onCancelClick();
            }
            EventCollector.getInstance().onViewClicked(v);
            return;
        } else if (viewId == SearchIds.clearButtonId) {
            // setText fires the watcher, so onInputTextChanged("") reaches the listener before onClearClick.
            searchInput.setText("");
            if (searchListener != null) {
                searchListener.onClearClick();
            }
        } else if (viewId == SearchIds.searchInputId) {
            if (searchListener != null) {
                searchListener.onInputFocused();
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Short-circuit order matters: submitSearch runs only for an Enter key-down, and the key
        // is consumed only when the submit succeeds, so a blank query leaves Enter unhandled.
        return keyCode == KeyEvent.KEYCODE_ENTER && event.getAction()
                == KeyEvent.ACTION_DOWN && submitSearch(getSearchText());
    }

    public String getSearchText() {
        // Example: in HINT with hintText "abc" this returns "abc" even while the field is empty;
        // in any other state, or with an empty hint, the typed text is returned.
        if (uiState == SearchState.HINT && !CommonUtils.isEmptyText(hintText)) {
            return hintText;
        }
        return searchText;
    }

    public void adjustAnchorMargin(boolean reset) {
        // Because isSpecialLayout returns false, this acts only in low-memory mode: reset true
        // gives 60 dp and false 180 dp for the first margin argument, with -100 passed for the
        // other three.
        if(isSpecialLayout() || isLowMemoryMode()) {
            DisplayUtils.setMargins(anchorView, (int) DisplayUtils.dpToPx(getContext(),
                    reset ? 60.0F : 180.0F), -100, -100, -100);
        }
    }

    public void setSearchInputListener(SearchViewCallback searchListener) {
        this.searchListener = searchListener;
    }

    public void setSearchText(String text) {
        // Null or empty text is ignored. Setting fromSearchText before setText makes the watcher
        // land in SEARCHED with the clear button shown, rather than in CUSTOM_SEARCH.
        if (searchInput != null && !CommonUtils.isEmptyText(text)) {
            this.fromSearchText = true;
            searchInput.setText(text);
        }
    }

    /**
     * Results shown: the box shows the searched text. Otherwise it goes back to editing, or to
     * its empty state when nothing is typed.
     */
    public void setResultMode(boolean resultMode) {
        // Example: resultMode false with searchText "" gives DEFAULT, and with "abc" gives
        // CUSTOM_SEARCH; resultMode true always gives SEARCHED.
        setUiState(resultMode ? SearchState.SEARCHED
                : CommonUtils.isEmptyText(searchText) ? SearchState.DEFAULT : SearchState.CUSTOM_SEARCH);
    }

    public void setUiState(SearchState state) {
        // Every state change repaints at once through refreshUiState.
        this.uiState = state;
        refreshUiState();
    }

    private boolean clearIfEmpty(String text) {
        // Emptying the field here fires the watcher, which resets the state to DEFAULT before the
        // caller handles the false result.
        if (CommonUtils.isEmptyText(text)) {
            searchInput.setText("");
            return false;
        }
        return true;
    }

    private void updateInputState(boolean enable) {
        // Shared by DEFAULT and SEARCHED: shows hintText, or the fixed fallback hint when it is
        // empty, and shows the clear button only while searchText is non-empty.
        if (CommonUtils.isEmptyText(hintText)) {
            searchInput.setHint("极速搜索，近在眼前");
        } else {
            searchInput.setHint(hintText);
        }

        if (!CommonUtils.isEmptyText(searchText)) {
            showClearButton();
        } else {
            hideClearButton();
        }

        searchInput.setEnabled(enable);
    }

    private boolean isSpecialLayout() {
        return false;
    }

    private boolean isLowMemoryMode() {
        return AppConfig.getInstance().isLowMemoryMode();
    }

    /**
     * Returns true only when a non-blank query was handed on. A blank query clears the field,
     * hides the keyboard in split-screen mode, shows a toast and returns false.
     */
    private boolean submitSearch(String text) {
        // Puts the hint back first, so an empty field shows it again.
        if (CommonUtils.isEmptyText(text)) {
            if (CommonUtils.isEmptyText(hintText)) {
                searchInput.setHint("极速搜索，近在眼前");
            } else {
                searchInput.setHint(hintText);
            }
        }
        // Example: "  abc " is submitted as "abc", while "   " trims to empty and is rejected.
        text = text.trim();
        if (!clearIfEmpty(text)) { //搜索内容为空
            if (AppConfig.getInstance().isSplitScreenEnabled()) {
                KeyboardUtils.hideSoftKeyboard(ActivityListManager.getTopActivity());
            }
            ToastHelper.showShortToast(getContext(), "搜索词为空");
            return false;
        } else {
            // The anchor margin is reset only when a listener is set, but the state becomes
            // SEARCHED either way.
            if (searchListener != null) {
                searchListener.onSearchSubmit(text);
                adjustAnchorMargin(true);
            }
            // Entering SEARCHED writes searchText back and moves the cursor to its end; that write
            // hits the watcher's early return because the text has not changed.
            setUiState(SearchState.SEARCHED);
        }
        return true;
    }

    private void refreshUiState() {
        // HINT and CUSTOM_SEARCH fall to the default branch and leave the view unchanged.
        switch (uiState) {
            case DEFAULT:
                updateInputState(true);
                // Replaces the INVISIBLE set by updateInputState with GONE, so after initView the
                // hidden button takes no space.
                clearButton.setVisibility(View.GONE);
                setCancelText("取消");
                break;
            case SEARCHED:
                updateInputState(true);
                if (!CommonUtils.isEmptyText(searchText)) {
                    // Writing the same text back re-enters the watcher, which returns early
                    // because the state is already SEARCHED; the check skips the write when there
                    // is nothing to show.
                    searchInput.setText(searchText);
                    searchInput.setSelection(searchText.length());
                }
                setCancelText("取消");
                break;
            default:
                break;
        }
    }

    private void hideClearButton() {
        clearButton.setVisibility(View.INVISIBLE);

    }

    private void setCancelText(String cancelText) {
        cancelButton.setText(cancelText);
    }

    private void showClearButton() {
        clearButton.setVisibility(View.VISIBLE);

    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-entry guard: SEARCHED repaints call setText(searchText), and without this return
            // that write would be handled as new typing and switch the state to CUSTOM_SEARCH.
            if (uiState == SearchState.SEARCHED && s.toString().equals(searchText)) {
                fromSearchText = false;
                return;
            }
            String str = s.toString();
            searchText = str;
            if (!CommonUtils.isEmptyText(searchText)) {
                // Text pushed by setSearchText: setUiState already repaints, and the extra
                // refreshUiState repeats the SEARCHED write, whose watcher pass returns early each
                // time.
                if (fromSearchText) {
                    setUiState(SearchState.SEARCHED);
                    refreshUiState();
                    showClearButton();
                } else {
                    showClearButton();
                    setUiState(SearchState.CUSTOM_SEARCH);
                }
                fromSearchText = false;
            } else {
                // Emptied text: DEFAULT sets the clear button to GONE, then hideClearButton makes
                // it INVISIBLE, so here it ends INVISIBLE, unlike the GONE left by initView.
                setUiState(SearchState.DEFAULT);
                hideClearButton();
            }
            // The listener hears every change that gets past the guard, including emptying the
            // field; the unchanged SEARCHED writes are not reported.
            if (null != searchListener) {
                searchListener.onInputTextChanged(str);
            }
        }
    }

}

/*
 * Implements a personal watch-history feed that can be browsed, multi-selected and deleted by
 * touch, title-bar events or voice commands. A presenter loads the feed; setList, showError,
 * showEmpty and hideEmpty switch between the content container and a lazily inflated error page,
 * and the last three then run any queued voice action. selectAllListener, toggleItemSelection,
 * onTitleBarEditClickEvent and the voice paths share selection state: editMode, selectedCount,
 * selectedHistory and each PersonalFeedModel.checked flag. deleteSelectedHistory consumes that
 * state through the history service. Voice phrases for the select-all and delete buttons are
 * re-reported whenever their labels change, and withdrawn when edit mode ends or the fragment is
 * destroyed.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqlive.recyclerview.ExposureRecyclerView;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.personalcenter.ColorRes;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.dialog.FeedConfirmDeleteDialog;
import com.tencent.qqliveaudiobox.personalcenter.event.PairEvent;
import com.tencent.qqliveaudiobox.personalcenter.event.TextEvent;
import com.tencent.qqliveaudiobox.personalcenter.event.ValueEvent;
import com.tencent.qqliveaudiobox.personalcenter.model.VoiceParam;
import com.tencent.qqliveaudiobox.personalcenter.presenter.PersonalFeedPresenter;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.customview.UIModeLinearLayout;
import com.tencent.qqliveaudiobox.uicomponent.customview.UIModeTextView;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.CommonNotifyDialog;
import com.tencent.qqliveaudiobox.uicomponent.event.VoiceAwakeEvent;
import com.tencent.qqliveaudiobox.uicomponent.fragment.BaseMvpFragment;
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager;
import com.tencent.qqliveaudiobox.uicomponent.helper.DeviceModeHelper;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterConfig;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseSimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.PersonalFeedItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel.PersonalFeedModel;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceCommandUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.search.SearchVoiceCallback;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceControl;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqliveaudiobox.watchrecordimpl.WatchRecordManager;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.smartscreen.video.api.IKTHistoryUpdatedListener;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * Registers itself as a history-service listener in onCreate and removes itself in onDestroy, so
 * history changes reload the feed only while the fragment exists. Subclasses supply the content
 * layout through getContentLayoutId.
 */
public abstract class PersonalFeedFragmentBase
        extends BaseMvpFragment<PersonalFeedPresenter>
        implements PersonalCenterView, IKTHistoryUpdatedListener, WatchRecordManager.Listener {

    private static final String TAG = "PersonalFeedFragmentBase";
    /**
     * Either list view can drive voice handling; methods test refreshView first, so it wins when
     * both are set. reportVoiceVisibleList and moveByVoice work only with refreshView.
     */
    protected PullToRefreshRecyclerView refreshView;
    protected ExposureRecyclerView exposureRecyclerView;
    /**
     * The stub is inflated at most once, by ensureErrorPage; errorPageView stays null until the
     * first error or empty state.
     */
    private ViewStub errorStub;
    private ErrorPageView errorPageView;
    private ViewGroup contentContainer;
    private List<ItemData> modelList = new ArrayList<>();
    /**
     * Suppresses the feed reload for one onResume only, because onResume resets it to false
     * afterwards.
     */
    public boolean skipAutoRefresh;
    UIModeLinearLayout bottomBar;
    UIModeTextView selectButton;
    UIModeTextView deleteButton;
    /**
     * Created on the first delete request and then reused; onDestroy dismisses it and sets it to
     * null.
     */
    CommonNotifyDialog confirmDialog;

    /**
     * Only values above 0 trigger an index-based delete in handlePendingVoiceParam, which then
     * resets it to 0.
     */
    public int pendingSelectIndex;
    /**
     * Consumed by handlePendingVoiceParam when non-empty, and checked only after
     * pendingSelectIndex.
     */
    public String pendingSearchText;
    /**
     * One-shot flag: handlePendingVoiceParam clears it before doing anything else.
     */
    public boolean pendingVoiceAction;
    public VoiceParam voiceParam;
    /**
     * While this is 1, onResume skips the feed reload so that a selection in progress is not
     * wiped.
     */
    public int editMode = 0;        //0为编辑模式  1为取消编辑模式
    /**
     * toggleItemSelection moves it by one per tap; the select-all paths recompute it from
     * selectedHistory.size().
     */
    public int selectedCount = 0;   //判断当前选中的历史记录个数
    protected BaseSimpleAdapter dataAdapter;
    /**
     * Holds the data objects of the checked items and is handed to the history service on delete.
     * None of the handlers here create it, so it must already hold a list before any selection
     * handler runs.
     */
    public List<KTHistoryInfo> selectedHistory;

    /**
     * Debounces refreshes: the pending task is removed before a new one is posted, so several
     * calls within 150 ms produce a single run 150 ms after the last call.
     */
    private void scheduleRefresh() {
        HandlerUtils.getMainHandler().removeCallbacks(refreshTask);
        HandlerUtils.postToMainDelayed(refreshTask, 150);
    }

    /**
     * Reports the visible items to voice first, then updates the match state. onDestroy removes it
     * so it cannot run after teardown.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            reportVoiceVisibleList();
            refreshVoiceMatchList();
        }
    };
    //点击全选
    protected View.OnClickListener selectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every click handler here is wrapped in onViewClickedBefore and onViewClicked so that
            // the collector records the click.
            EventCollector.getInstance().onViewClickedBefore(view);
            // Clicks are ignored while the confirm dialog is showing, so the selection cannot
            // change under a pending delete.
            if (confirmDialog == null || !confirmDialog.isShowing()) {
                List<ItemData> viewModelList = dataAdapter.getItems();
                if (viewModelList != null) {
                    //列表中出现非历史条目时不再刷新界面
                    boolean allFeedModels = true;
                    for (ItemData viewModel : viewModelList) {
                        if (!(viewModel instanceof PersonalFeedModel)) {
                            allFeedModels = false;
                            break;
                        }
                    }
                    for (ItemData viewModel : viewModelList) {
                        // No item is changed when the list holds a non-feed item, so the count
                        // and labels stay in step.
                        if (!allFeedModels || !(viewModel instanceof PersonalFeedModel)) {
                            allFeedModels = false;
                            break;
                        }
                        PersonalFeedModel personalFeedModel = (PersonalFeedModel) viewModel;
                        // The direction comes from the count before the loop. If fewer than all
                        // items are selected, every unchecked item is checked; otherwise all are
                        // unchecked. With 5 items and 3 selected, two more are added and the count
                        // becomes 5. With all 5 selected, every item is unchecked and the count
                        // becomes 0.
                        if (selectedCount < viewModelList.size()) {
                            if (!personalFeedModel.checked) {
                                personalFeedModel.checked = true;
                                selectedHistory.add(personalFeedModel.data);
                            }
                        } else {
                            if (personalFeedModel.checked) {
                                personalFeedModel.checked = false;
                                selectedHistory.remove(personalFeedModel.data);
                            }
                        }
                    }
                    if (allFeedModels) {
                        // The count is recomputed from selectedHistory rather than tallied, so the
                        // labels match what will actually be deleted.
                        selectedCount = selectedHistory.size();
                        // The label shows cancel-select-all whenever anything is selected; after a
                        // full deselect it returns to select-all.
                        setSelectText(selectedCount == 0 ? getString(StringRes.select_all) : getString(StringRes.cancel_select_all));
                        // With 3 selected the label becomes the delete text followed by "（3）" in
                        // full-width brackets; with none selected it is the plain delete text.
                        setDeleteText(selectedCount == 0 ? getString(StringRes.delete)
                                : getString(StringRes.delete) + "（" + selectedCount + "）");
                        // Passes true only when at least one item is selected.
                        deleteButton.setTextColor(selectedCount > 0);
                        // The same list is set again so the check marks are redrawn. The voice
                        // phrases are then re-registered, because the select button label has just
                        // changed.
                        dataAdapter.setItems(viewModelList);
                        updateVoiceVocabulary();
                        updateVoiceArrayVocabulary();
                        reportVoiceVisibleList();
                        refreshVoiceMatchList();
                    }
                }
            }
            EventCollector.getInstance().onViewClicked(view);
        }
    };

    @Override
    protected PersonalFeedPresenter createPresenter() {
        return new PersonalFeedPresenter();
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> sceneMap) {
        if ((refreshView == null && exposureRecyclerView == null)|| dataAdapter.getItems() == null) {
            return;
        }
        if (refreshView != null) {
            VoiceCommandUtils.registerScopeContent(refreshView, sceneMap);
            VoiceCommandUtils.registerVisibleContent(refreshView, dataAdapter.getItems(), sceneMap);
        } else if (exposureRecyclerView != null) {
            VoiceCommandUtils.registerScopeContent(exposureRecyclerView, sceneMap);
            VoiceCommandUtils.registerVisibleContent(exposureRecyclerView, dataAdapter.getItems(), sceneMap);
        }
        if (bottomBar.getVisibility() == View.VISIBLE) {
            sceneMap.put("0_" + selectButton.getText(),
                    new String[]{selectButton.getText().toString()});
            sceneMap.put("0_delete", VoiceKeywordSynonyms.synonyms.get("0_delete"));
        }
    }

    /**
     * Entering edit mode posts the close-select title and sets every feed model to count 1,
     * unchecked. Leaving sets count 0, unchecked, restores the edit title (or an empty title when
     * the list is empty) and withdraws both voice registrations. Non-feed items are left
     * untouched. When the adapter is null nothing happens; when only the list is null in edit
     * mode, the title event has already been posted.
     */
    public void setEditMode(boolean isEditMode) {
        if (dataAdapter == null) {
            return;
        }
        if (isEditMode) {
            EventBus.getDefault().post(new TextEvent(getString(StringRes.close_select_title)));
            List<ItemData> viewModelList = dataAdapter.getItems();
            if (viewModelList == null) {
                return;
            }
            for (ItemData viewModel : viewModelList) {
                if (viewModel instanceof PersonalFeedModel) {
                    PersonalFeedModel model = (PersonalFeedModel) viewModel;
                    model.count = 1;
                    model.checked = false;
                }
            }
            dataAdapter.setItems(viewModelList);
        } else {
            List<ItemData> viewModelList = dataAdapter.getItems();
            if (viewModelList == null) {
                return;
            }
            for (ItemData viewModel : viewModelList) {
                if (viewModel instanceof PersonalFeedModel) {
                    PersonalFeedModel feedModel = (PersonalFeedModel) viewModel;
                    feedModel.count = 0;
                    feedModel.checked = false;
                }
            }
            dataAdapter.setItems(viewModelList);
            if (viewModelList.size() > 0) {
                EventBus.getDefault().post(new TextEvent(getString(StringRes.edit_title)));
            } else {
                EventBus.getDefault().post(new TextEvent(""));
            }
            // Withdraws the two registrations made by updateVoiceVocabulary and
            // updateVoiceArrayVocabulary respectively.
            unregisterVoiceVocabulary();
            releaseVoiceSdk();
        }
    }

    //判断是否全选
    public void toggleItemSelection(int position) {
        // The position must lie within the adapter list. Tapping a non-feed item changes no
        // selection but still refreshes the labels and events below.
        ItemData viewModel = dataAdapter.getItems().get(position);
        if (viewModel instanceof PersonalFeedModel) {
            PersonalFeedModel personalFeedModel = (PersonalFeedModel) viewModel;
            if (!personalFeedModel.checked) {
                selectedCount = selectedCount + 1;
                selectedHistory.add(personalFeedModel.data);
                personalFeedModel.checked = true;
            } else {
                selectedCount = selectedCount - 1;
                selectedHistory.remove(personalFeedModel.data);
                personalFeedModel.checked = false;
            }
        }
        // The label flips to cancel-select-all only when every item is selected. With 4 items,
        // checking the fourth makes the count 4 and shows cancel; unchecking one drops it to 3 and
        // shows select-all.
        if ((dataAdapter.getItems() != null) && (dataAdapter.getItems().size() == selectedCount)) {
            setSelectText(getString(StringRes.cancel_select_all));
        } else {
            setSelectText(getString(StringRes.select_all));
        }
        setDeleteText(selectedCount == 0 ? getString(StringRes.delete)
                : getString(StringRes.delete) + "（" + selectedCount + "）");
        deleteButton.setTextColor(selectedCount > 0);
        int itemCount = dataAdapter.getItems() != null ? dataAdapter.getItems().size() : 0;
        // Posts the selected and total counts, for example (3, 4), for listeners outside this
        // fragment.
        EventBus.getDefault().post(new PairEvent(selectedCount, itemCount));
        updateVoiceVocabulary();
        updateVoiceArrayVocabulary();
    }

    //视频详情页
    public void openVideoDetail(int position) {
        // Non-feed items and items without data are ignored. Otherwise the route carries an empty
        // lid plus the cover id, video id and both titles.
        ItemData viewModel = dataAdapter.getItems().get(position);
        if (!(viewModel instanceof PersonalFeedModel)) {
            return;
        }
        PersonalFeedModel personalFeedModel = (PersonalFeedModel) viewModel;
        if (personalFeedModel != null && personalFeedModel.data != null) {
            String coverId = personalFeedModel.data.coverId;
            String videoId = personalFeedModel.data.videoId;
            String coverTitle = personalFeedModel.data.coverTitle;
            String videoTitle = personalFeedModel.data.videoTitle;
            RouterAdapter.open(getActivity(), "txaudiobox://v.qq.com/videodetail/VideoDetailActivity?lid="
                    + "&cid=" + coverId + "&vid=" + videoId + "&coverTitle="
                    + coverTitle + "&videoTitle=" + videoTitle);
        }
    }

    /**
     * Must run before anything touches the bottom bar or its buttons. onCreateView calls it on the
     * root after the subclass layout has been inserted, so ids from both layouts are found. In
     * device mode the day and night colors come from the same resource, so the bar looks the same
     * in both modes.
     */
    protected void bindViews(View contentView) {
        errorStub = contentView.findViewById(PersonalCenterIds.error_stub);
        bottomBar = contentView.findViewById(PersonalCenterIds.bottom_bar);
        selectButton = contentView.findViewById(PersonalCenterIds.select_all_text);
        deleteButton = contentView.findViewById(PersonalCenterIds.delete_text);
        if (DeviceModeHelper.isEnabled()) {
            bottomBar.setColors(ColorRes.bottom_bar_bg, ColorRes.bottom_bar_bg);
            selectButton.setDayNightColors(getResources().getColor(ColorRes.text_normal),
                    getResources().getColor(ColorRes.text_normal));
            deleteButton.setDayNightCheckedColors(getResources().getColor(ColorRes.text_checked),
                    getResources().getColor(ColorRes.text_checked),
                    getResources().getColor(ColorRes.text_normal));
        }
    }

    public void reportVoiceVisibleList() {
        // Only refreshView is reported, and nothing happens while the voice feature is disabled.
        // The "history_page" key is cleared again in onDestroy.
        if (refreshView == null) return;
        if (!VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }
        VoiceCommandUtils.reportVoiceContent("history_page", refreshView);
    }

    @Override
    public void onHistoryUpdated(IKTHistoryUpdatedListener.KTHistoryAction action, boolean isCloud, int errorCode, String errorMsg) {
        TvLog.info("onHistoryUpdateFailure", "action=" + action +
                ",isCloudSync=" + isCloud + ",errCode=" + errorCode + ",errMsg=" + errorMsg);
    }

    /**
     * Leaves the bar visible, resets all items through setEditMode(true) and attaches both click
     * handlers. Callers set selectedCount to 0 first, so the delete button starts in its
     * unselected color.
     */
    protected void enterSelectMode() {
        if (AppConfig.getInstance().isGdprRequired()) {
            //该配置下全选与删除按钮的 id 对调
            selectButton = (UIModeTextView) bottomBar.findViewById(PersonalCenterIds.delete_text);
            deleteButton = (UIModeTextView) bottomBar.findViewById(PersonalCenterIds.select_all_text);
            setSelectText(getString(StringRes.select_all));
        }

        bottomBar.setVisibility(View.VISIBLE);
        setEditMode(true);
        selectButton.setOnClickListener(selectAllListener);
        setSelectText(getString(StringRes.select_all));
        setDeleteText(getString(StringRes.delete));
        deleteButton.setTextColor(selectedCount > 0);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                // A delete with nothing selected only shows a toast; the confirm dialog appears
                // only when something is selected.
                if (selectedCount > 0) {
                    showDeleteConfirm();
                } else {
                    ToastHelper.showShortToast(getActivity(), getString(StringRes.delete_need_a_select));
                }
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        // Registers voice phrases for the labels that have just been set.
        updateVoiceVocabulary();
        updateVoiceArrayVocabulary();
    }

    public void showDeleteConfirm() {
        // The confirm listener is bound once, on creation, and the same dialog is shown for every
        // later delete.
        if (confirmDialog == null) {
            confirmDialog = new FeedConfirmDeleteDialog(getActivity(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventCollector.getInstance().onViewClickedBefore(view);
                            deleteSelectedHistory();
                            EventCollector.getInstance().onViewClicked(view);
                        }
                    });
        }
        confirmDialog.show();
    }

    private void deleteSelectedHistory() {
        // The item count and the clean-all decision must be taken before selectedCount is reset
        // below. With 6 items and 6 selected, the whole history is cleared; with 6 items and 2
        // selected, only selectedHistory is deleted.
        int viewCount = (dataAdapter != null && dataAdapter.getItems() != null) ?
                dataAdapter.getItems().size() : 0;
        boolean isCleanAll = viewCount == selectedCount;
        // The service calls receive the negation of this value, so their flag is true only when
        // the login has not expired.
        boolean isTcLogin = VideoServiceLocator.getAccountService().isLoginExpired();
        // The selection UI is reset before the service call, so the bar is hidden and the dialog
        // closed whatever the service then does.
        editMode = 0;
        selectedCount = 0;
        bottomBar.setVisibility(View.GONE);
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        EventBus.getDefault().post(new TextEvent("\u7f16\u8f91"));
        TvLog.info("deleteHistoryList", "count is " + viewCount + ",isCloudDelete = " + true
                + ",isCleanAll:" + isCleanAll + ",isExpired:" + isTcLogin);
        if (isCleanAll) {
            VideoServiceLocator.getHistoryService().clearAllHistory(!isTcLogin);
        } else {
            VideoServiceLocator.getHistoryService().deleteHistory(selectedHistory, !isTcLogin);
        }
        if (presenter != null) {
            // The presenter reloads here only when selectedHistory is empty at this point, as in
            // the voice clean-all path where no items were collected.
            if (selectedHistory != null && selectedHistory.size() == 0) {
                presenter.loadFeed();//重新拉取一下数据
            }
        }
        // Cleared last, after the service call has received the list.
        selectedHistory.clear();
    }

    /**
     * The content description is looked up in the description map using the label text; a label
     * with no entry gets a null description.
     */
    private void setSelectText(final String text) {
        selectButton.setText(text);
        selectButton.setContentDescription((CharSequence) VoiceProxyDelegate.getInstance().getDescriptionMap().get(text));
    }

    private void setDeleteText(final String text) {
        deleteButton.setText(text);
        deleteButton.setContentDescription((CharSequence) VoiceProxyDelegate.getInstance().getDescriptionMap().get(text));
    }

    @Override
    public void setList(ArrayList<ItemData> list) {
        DisplayUtils.setVisibilityIfAllowed(errorPageView, View.GONE);
        DisplayUtils.setVisibilityIfAllowed(contentContainer, View.VISIBLE);
    }

    @Override
    public boolean matchCommand(String command, String searchText) {
        if (TextUtils.equals(command, "0_" + selectButton.getText())) {
            selectButton.callOnClick();
            return true;
        } else if (TextUtils.equals("0_delete", command)) {
            deleteButton.callOnClick();
            return true;
        } else if (TextUtils.equals(command, "TV_KEYEVENT_UP") ||
                TextUtils.equals(command, "TV_KEYEVENT_DOWN") ||
                TextUtils.equals(command, "CUR_PAGE_CONTROL_PREV") ||
                TextUtils.equals(command, "CUR_PAGE_CONTROL_NEXT") ||
                TextUtils.equals(command, "TV_KEYEVENT_TOP") ||
                TextUtils.equals(command, "TV_KEYEVENT_BOTTOM")) {
            moveByVoice(command);
            return true;
        } else if (command.startsWith("1_poster_")) {
            if (refreshView != null) {
                return VoiceCommandUtils.selectItemByTitle(refreshView, command, dataAdapter.getItems());
            }
            if (exposureRecyclerView != null) {
                return VoiceCommandUtils.selectItemByTitle(exposureRecyclerView, command,dataAdapter.getItems());
            }
        } else if (TextUtils.equals("ELEM_SELECT_INDEX", command)) {
            return selectVideoByText(searchText);
        } else if (command.startsWith("0_video_select_")) {
            String selectedText = command.substring("0_video_select_".length());
            return selectVideoByText(selectedText);
        }
        return false;
    }

    /**
     * The column count comes from the personal-center config. When scrolling stops, a debounced
     * refresh re-reports the newly visible items.
     */
    private void moveByVoice(String command) {
        TvLog.debug(TAG, "doMove = ");
        if (refreshView == null) return;
        PersonalCenterConfig config =
                (PersonalCenterConfig) ServiceRegistry.getInstance(PersonalCenterConfig.class);
        VoiceCommandUtils.handlePageControl(command, refreshView, config.getColumnCount(), new SearchVoiceCallback() {
            @Override
            public void onSearchStop() {
                scheduleRefresh();
            }

            @Override
            public void onSearchStart() {

            }
        });
    }

    /**
     * Prefers refreshView, and returns false when neither list view exists.
     */
    private boolean selectVideoByText(String text) {
        if (refreshView != null) {
            return VoiceCommandUtils.handleSelectAction(refreshView, text);
        }
        if (exposureRecyclerView != null) {
            return VoiceCommandUtils.handleSelectAction(exposureRecyclerView, text);
        }
        return false;
    }

    /**
     * Nothing is updated when neither list view exists.
     */
    public void refreshVoiceMatchList() {
        if (refreshView != null) {
            VoiceCommandUtils.updateVoiceState(refreshView,dataAdapter);
        } else if (exposureRecyclerView != null) {
            VoiceCommandUtils.updateVoiceState(exposureRecyclerView,dataAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
        EventBus.getDefault().register(this);
        VideoServiceLocator.getHistoryService().addListener(this);
        VideoServiceLocator.getHistoryService().requestHistory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fragment_personal_feed, container, false);
        AutoSizeHelper.adaptToActivity(getActivity());
        contentContainer = rootView.findViewById(PersonalCenterIds.content_container);
        inflater.inflate(getContentLayoutId(), contentContainer, true);
        bindViews(rootView);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    /**
     * Layout resource that onCreateView inflates into the content container.
     */
    protected abstract int getContentLayoutId();

    /**
     * Turns a spoken index into an adapter position; when the header mode is not 1, the header
     * count is subtracted. For example, scope position 3 with one header gives adapter index 2.
     * Returns true when no position or no list is found. Otherwise the item is cast to
     * PersonalFeedModel, deleted alone, and false is returned.
     */
    private boolean selectByVoiceIndex(int index) {
        int sceneIndex = -1;
        if (refreshView != null) {
            sceneIndex = VoiceCommandUtils.getScopeItemPosition(refreshView, index);
            if (refreshView.getHeaderMode() != 1) {
                sceneIndex = sceneIndex - refreshView.getHeaderViewsCount();
            }
        } else if (exposureRecyclerView != null) {
            sceneIndex = VoiceCommandUtils.getScopeItemPosition(exposureRecyclerView, index);
        }
        if (sceneIndex < 0) {
            return true;
        }
        List<ItemData> itemDataList = dataAdapter.getItems();
        if (itemDataList == null) {
            return true;
        }
        selectedHistory.clear();
        selectedHistory.add(((PersonalFeedModel) itemDataList.get(sceneIndex)).data);
        deleteSelectedHistory();
        pendingSelectIndex = -1;
        return false;
    }

    /**
     * Splits the text on "/" and handles at most three titles. Each title scans items from the
     * start, stopping at the first non-feed item, and collects every exact title match. The delete
     * runs only if the matches equal the number of titles handled. "A/B" matching one item each
     * gives 2 == 2, so both are deleted after 200 ms. If only A matches, 1 != 2, so the list
     * scrolls to A and select mode starts instead. A title matching two items also breaks the
     * equality.
     */
    private void selectByVoicePath(String text) {
        String[] titles = text.split("/");
        if (titles == null) {
            return;
        }
        selectedHistory.clear();
        List<ItemData> itemDataList = dataAdapter.getItems();
        if (itemDataList == null) {
            return;
        }
        int position = -1;
        int maxResult = 3;
        int maxCount = 0;
        int matchCount = 0;
        for (String title : titles) {
            if (matchCount == maxResult) {
                break;
            }
            matchCount++;
            for (int i = 0; i < itemDataList.size() && (itemDataList.get(i) instanceof PersonalFeedModel); i++) {
                if (TextUtils.equals(title,((PersonalFeedItem) itemDataList.get(i).getViewItem()).getVideoTitle())) {
                    selectedHistory.add(((PersonalFeedModel) itemDataList.get(i)).data);
                    if (maxCount == 0) {
                        position = i;
                    }
                    maxCount++;
                }
            }
        }
        if (maxCount == matchCount) {
            HandlerUtils.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    deleteSelectedHistory();
                }
            }, 200);
        } else {
            selectedHistory.clear();
            if (position == -1) return;
            if (refreshView != null) {
                refreshView.scrollToPosition(position);
            } else if (exposureRecyclerView != null) {
                exposureRecyclerView.scrollToPosition(position);
            }
            selectedCount = 0;
            editMode = 1;
            enterSelectMode();
        }
        pendingSearchText = "";
    }

    /**
     * The flag is cleared first, so a pending action is dropped rather than kept when the list is
     * empty. Priority order is index, then search text, then the voiceParam flags in the order
     * autoPlay, select, edit, cleanAll, delete. voiceParam is always set to null once its branch
     * has finished.
     */
    public void handlePendingVoiceParam() {
        if (!pendingVoiceAction) {
            return;
        }
        pendingVoiceAction = false;
        if (dataAdapter == null || dataAdapter.getItems() == null || dataAdapter.getItems().size() <= 0) {
            return;
        }
        if (pendingSelectIndex > 0) {
            selectByVoiceIndex(pendingSelectIndex);
            pendingSelectIndex = 0;
            return;
        }
        if (!TextUtils.isEmpty(pendingSearchText)) {
            selectByVoicePath(pendingSearchText);
            return;
        }
        if (voiceParam == null) {
            TvLog.error(TAG, "mVoiceData == null");
            return;
        }
        if (voiceParam.isAutoPlay) {
            // Autoplay always opens the first item in the list.
            openVideoDetailAutoPlay(dataAdapter.getItems().get(0), voiceParam.isAutoPlay);
        } else if (voiceParam.isSelect) {
            selectedCount = 0;
            editMode = 1;
            // The selection is emptied before the select-all click, so with the count at 0 every
            // item is checked and added exactly once.
            selectedHistory.clear();
            enterSelectMode();
            selectButton.setOnClickListener(selectAllListener);
            selectButton.callOnClick();
        } else if (voiceParam.isEdit) {
            selectedCount = 0;
            editMode = 1;
            enterSelectMode();
        } else if (voiceParam.cleanAll) {
            // Setting the count to the list size makes deleteSelectedHistory take the clean-all
            // path. The delete runs 200 ms later.
            selectedCount = dataAdapter == null || dataAdapter.getItems() == null ? 0 : dataAdapter.getItems().size();
            HandlerUtils.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    deleteSelectedHistory();
                }
            }, 200);
        } else if (voiceParam.isDelete) {
            if (selectedCount > 0) {
                deleteSelectedHistory();
            } else {
                voiceParam = null;
                return;
            }
        }
        voiceParam = null;
    }

    public void openVideoDetailAutoPlay(ItemData viewModel, boolean isAutoPlay) {
        // Unlike openVideoDetail, this does not check data, so the model's data must be non-null.
        // The route also carries the play toast text.
        if (!isAutoPlay || !(viewModel instanceof PersonalFeedModel)) {
            return;
        }
        PersonalFeedModel personalFeedModel = (PersonalFeedModel) viewModel;
        String coverId = personalFeedModel.data.coverId;
        String videoId = personalFeedModel.data.videoId;
        String coverTitle = personalFeedModel.data.coverTitle;
        String videoTitle = personalFeedModel.data.videoTitle;
        String toastText = getResources().getString(StringRes.voice_match_play_toast);
        RouterAdapter.open(getActivity(), "txaudiobox://v.qq.com/videodetail/VideoDetailActivity?lid="
                + "&cid=" + coverId + "&vid=" + videoId + "&coverTitle="
                + coverTitle + "&videoTitle=" + videoTitle + "&toastText=" + toastText);
    }

    /**
     * Inflates the stub only once. The retry handler always reloads; when the network is connected
     * and the presenter's visible flag is set, it loads again and clears the flag.
     * retryLoadIfOffline is what sets that flag while offline.
     */
    private void ensureErrorPage() {
        if (errorPageView == null) {
            errorPageView = (ErrorPageView) errorStub.inflate();
            errorPageView.setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    presenter.loadFeed();
                    if (NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
                        if (presenter.isVisible()) {
                            presenter.loadFeed();
                            presenter.setVisible(false);
                        }
                    }
                }
            });
        }
    }

    private void retryLoadIfOffline() {
        // Runs from onResume. It acts only when offline and the flag is not yet set, so repeated
        // resumes while offline refresh just once.
        if (!NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
            if (!presenter.isVisible()) {
                presenter.setVisible(true);
                presenter.refresh();
            }
        }
    }

    private void updateVoiceArrayVocabulary() {
        // Builds two intents: the select key with its current label as the only phrase, and the
        // delete key with its synonym list. They are registered under a name that releaseVoiceSdk
        // later unregisters.
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        JSONArray sceneContent = new JSONArray();
        sceneContent.put(VoiceSceneUtils.buildVisionIntentJson("0_" +
                        selectButton.getText(), "",
                new String[]{selectButton.getText().toString()}));
        sceneContent.put(VoiceSceneUtils.buildVisionIntentJson
                        ("0_delete", "",
                        VoiceKeywordSynonyms.synonyms.get("0_delete")));
        TvLog.debug(TAG, "voice jsonArray  = " + sceneContent.toString());
        VoiceProxyDelegate.getInstance().registerSceneContent("PersonalFeedFragmentBase",
                VoiceSceneUtils.toSceneContentJson(sceneContent));
    }

    private void updateVoiceVocabulary() {
        // Reports the same two keys as updateVoiceArrayVocabulary, but as a map through VoiceSdk.
        // It needs the voice service to be available and the feature enabled.
        if (!VoiceSdkContext.getInstance().isVoiceAvailable()
                || !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }
        HashMap<String, String[]> schemaMap = new HashMap<>();
        schemaMap.put("0_" + selectButton.getText(),
                new String[]{selectButton.getText().toString()});
        schemaMap.put("0_delete",
                VoiceKeywordSynonyms.synonyms.get("0_delete"));
        VoiceSdk.reportScene("PersonalFeedFragmentBase", "PersonalFeedFragmentBase", schemaMap);
    }

    private void releaseVoiceSdk() {
        VoiceProxyDelegate.getInstance().unregisterSceneContent("PersonalFeedFragmentBase");
    }

    private void unregisterVoiceVocabulary() {
        VoiceSdk.reportEvent("PersonalFeedFragmentBase");
    }

    @Override
    public void showError(int errorCode) {
        ensureErrorPage();
        DisplayUtils.setVisibilityIfAllowed(errorPageView, View.VISIBLE);
        errorPageView.showErrorCode(String.valueOf(errorCode));
        DisplayUtils.setVisibilityIfAllowed(contentContainer, View.GONE);
        handlePendingVoiceParam();
    }

    @Override
    public void showEmpty() {
        ensureErrorPage();
        DisplayUtils.setVisibilityIfAllowed(errorPageView, View.VISIBLE);
        // The model gives -100 for an empty record list (no request is involved), so the empty state shows.
        errorPageView.showEmptyState();
        DisplayUtils.setVisibilityIfAllowed(contentContainer, View.GONE);
        handlePendingVoiceParam();
    }

    @Override
    public void hideEmpty() {
        // The record fragments empty the list before calling this, so the empty page is shown.
        ensureErrorPage();
        DisplayUtils.setVisibilityIfAllowed(errorPageView, View.VISIBLE);
        errorPageView.showEmptyState();
        DisplayUtils.setVisibilityIfAllowed(contentContainer, View.GONE);
        handlePendingVoiceParam();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Keeps an existing dialog's immersive setting in line with the night mode of the new
        // configuration.
        super.onConfigurationChanged(newConfig);
        if (confirmDialog != null) {
            confirmDialog.setImmersive(NightModeHelper.isNightMode(newConfig));
        }
    }

    @Override
    public void onDestroy() {
        presenter.releaseVoiceScene();
        DialogHelper.dismissDialog(confirmDialog);
        confirmDialog = null;
        EventBus.getDefault().unregister(this);
        VideoServiceLocator.getHistoryService().removeListener(this);
        HandlerUtils.getMainHandler().removeCallbacks(refreshTask);
        super.onDestroy();
        unregisterVoiceVocabulary();
        releaseVoiceSdk();
        VoiceCommandUtils.clearVoiceContent("history_page");
    }

    @Override
    public void onPause() {
        super.onPause();
        VoiceControl.removeListener(this);
        presenter.releaseVoiceSceneOnStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        VoiceControl.addListener(this);
        if (editMode != 1 && !skipAutoRefresh) {
            presenter.loadFeed();
            retryLoadIfOffline();
            refreshVoiceMatchList();
        }
        skipAutoRefresh = false;
        presenter.registerAllVoiceScenes();
        reportVoiceVisibleList();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe
    public void onVoiceAwakeEvent(VoiceAwakeEvent event) {
        refreshVoiceMatchList();
    }

    @Override
    public void onChanged() {
        TvLog.info("ChannelWatchRecordFragmentBase", "onHistoryInited");
        VideoServiceLocator.getHistoryService().requestHistory();
        presenter.loadFeed();
    }

    @Override
    public void onHistoryChanged(IKTHistoryUpdatedListener.KTHistoryAction action) {
        TvLog.info(TAG, "onHistoryUpdated");
        presenter.loadFeed();
    }

    @Subscribe
    public void onTitleBarEditClickEvent(ValueEvent titleEvent) {
        switch (titleEvent.value) {
            case 1:
                editMode = 1;
                setEditMode(true);
                break;
            case 2:
                editMode = 0;
                selectedCount = 0;
                selectedHistory.clear();
                bottomBar.setVisibility(View.GONE);
                setEditMode(false);
                break;
            case 3:
                List<ItemData> viewModelList = dataAdapter.getItems();
                if (viewModelList == null) return;
                for (ItemData viewModel : viewModelList) {
                    if (!(viewModel instanceof PersonalFeedModel)) {
                        return;
                    }
                    PersonalFeedModel personalFeedModel = (PersonalFeedModel) viewModel;
                    if (selectedCount < viewModelList.size()) {
                        if (!personalFeedModel.checked) {
                            personalFeedModel.checked = true;
                            selectedHistory.add(personalFeedModel.data);
                        }
                    } else {
                        if (personalFeedModel.checked) {
                            personalFeedModel.checked = false;
                            selectedHistory.remove(personalFeedModel.data);
                        }
                    }
                }
                selectedCount = selectedHistory.size();
                dataAdapter.setItems(viewModelList);
                int viewCount = dataAdapter.getItems() != null ? dataAdapter.getItems().size() : 0;
                EventBus.getDefault().post(new PairEvent(selectedCount, viewCount));
                break;
            case 4:
                if (selectedCount > 0) {
                    showDeleteConfirm();
                } else {
                    ToastHelper.showShortToast(getActivity(), getString(StringRes.delete_need_a_select));
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Hosts the personal feed page. It picks one of two router fragments by column count, registers a
 * matching card or server layout under PersonalCenterConfig, and places the fragment in the feed
 * container. Voice or delete requests that arrive as intent extras are passed to that fragment as
 * pending fields by handleVoiceParam: at creation, and again in onNewIntent, where the fragment is
 * told to act on them at once. The title bar holds either a TitleBarEditView or a TitleView,
 * chosen by AppConfig. EventBus text and title events update it and re-report the visible voice
 * scene. Voice commands outside edit mode are matched against "0_" plus the title text.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterDimens;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.event.Baoma0725TitleUpdateEvent;
import com.tencent.qqliveaudiobox.personalcenter.event.PlaceholderEvent;
import com.tencent.qqliveaudiobox.personalcenter.event.TextEvent;
import com.tencent.qqliveaudiobox.personalcenter.model.VoiceParam;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView.TitleView;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.GlobalUIManager;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterCardLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterConfig;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterServerLayout;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

@Route(path = "/personalcenter/PersonalFeedActivity")
@ActivityConfig(openHardWardAccelerated = true, openPageGesture = false, openPendingTransition = true)
public class PersonalFeedActivity extends PersonalCenterBaseActivity {
    /**
     * These three fields are filled by injection in onCreate and again by onNewIntent.
     * onConfigurationChanged sets them to null before the fragment is rebuilt.
     */
    public String voiceParam;
    public String deleteIndex;
    public String deleteName;

    /**
     * The current feed fragment. It is replaced on each layout rebuild, and handleVoiceParam and
     * onNewIntent write pending actions into it.
     */
    private PersonalFeedFragmentBase feedFragment;
    /**
     * A click on the title posts a PlaceholderEvent, with EventCollector notified before and after
     * the post.
     */
    private final View.OnClickListener titleClickListener = view -> {
        EventCollector.getInstance().onViewClickedBefore(view);
        EventBus.getDefault().post(new PlaceholderEvent());
        EventCollector.getInstance().onViewClicked(view);
    };
    private TitleView titleView;
    private TitleBarEditView editTitleView;
    /**
     * The only view that onBaoma0725TitleUpdateEvent touches; that handler does nothing while this
     * is null.
     */
    private Baoma0725TitleView baomaTitleView;

    private void addFeedFragment() {
        // A column count equal to LARGE_COUNT selects the horizontal route; any other count
        // selects the vertical one. applyLayoutConfig uses the same test.
        if (GlobalUIManager.getColumnCount() == GlobalUIManager.LARGE_COUNT) {
            feedFragment = (PersonalFeedFragmentBase) VRouter.getInstance()
                    .build("/personalcenter/PersonalWatchRecordFragmentHorizonal").navigation();
        } else {
            feedFragment = (PersonalFeedFragmentBase) VRouter.getInstance()
                    .build("/personalcenter/PersonalWatchRecordFragmentVertical").navigation();
        }

        if (feedFragment != null) {
            addFragment(feedFragment, PersonalCenterIds.feed_container);
            // Runs after every re-creation. onConfigurationChanged clears the voiceParam and delete
            // fields first, so parameters from the launching intent are applied only once.
            handleVoiceParam();
        }
    }

    /**
     * Called just before addFeedFragment in both onCreate and onConfigurationChanged. It uses the
     * same column-count test, so the registered layout and the chosen fragment always agree.
     */
    private void applyLayoutConfig() {
        if (GlobalUIManager.getColumnCount() == GlobalUIManager.LARGE_COUNT) {
            ServiceRegistry.register(PersonalCenterConfig.class, new PersonalCenterCardLayout());
        } else {
            ServiceRegistry.register(PersonalCenterConfig.class, new PersonalCenterServerLayout());
        }
    }

    /**
     * Starts hidden; onRightTitleUpdateEvent shows it for any title text other than "".
     */
    private void initEditTitleView() {
        editTitleView = new TitleBarEditView(this);
        editTitleView.setVisibility(View.GONE);
        titleBar.setToolNewEditView(editTitleView);
    }

    /**
     * True only when the new-edit flag is on and the edit view exists. onCreate creates the edit
     * view under that same flag. When true, voice reporting and command matching go through the
     * edit view instead of titleView.
     */
    private boolean isEditViewShown() {
        return AppConfig.getInstance().isShowNewEdit() && editTitleView != null;
    }

    /**
     * The transaction is begun in every case but committed only when a fragment is held.
     */
    private void removeFeedFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (feedFragment != null) {
            fragmentTransaction.remove(feedFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * replace drops whatever sits in the container. The tag is the simple class name of
     * feedFragment, which in the call shown is the fragment being added.
     */
    private void addFragment(Fragment fragment, int resId) {
        FragmentManager fm = getSupportFragmentManager();
        String fragmentName = feedFragment.getClass().getSimpleName();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(resId, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    private void onEmptyInit() {
    }

    /**
     * Example: "3" gives 3. " 3" (with a space) and "99999999999" (beyond int range) both give -1,
     * because parseInt throws NumberFormatException for them.
     */
    private static int parseDeleteIndex(String index) {
        try {
            return Integer.parseInt(index);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Returns true only when it leaves a pending action on feedFragment. The delete extras take
     * priority: if either is non-empty, voiceParam is ignored. Otherwise voiceParam is parsed from
     * JSON. An exit-edit request is handled here and returns false; so do a null parse result, a
     * null fragment or any exception.
     */
    private boolean handleVoiceParam() {
        if (StringHelper.isNullOrEmpty(voiceParam) &&
                StringHelper.isNullOrEmpty(deleteName) &&
                StringHelper.isNullOrEmpty(deleteIndex)) {
            return false;
        }

        // Example: deleteIndex "2" with deleteName null sets pendingSelectIndex to 2 and
        // pendingSearchText to null, and the method returns true.
        if (!StringHelper.isNullOrEmpty(deleteName) ||
                !StringHelper.isNullOrEmpty(deleteIndex)) {
            feedFragment.pendingVoiceAction = true;
            // A null, empty or non-numeric index becomes -1.
            feedFragment.pendingSelectIndex = parseDeleteIndex(deleteIndex);
            feedFragment.pendingSearchText = deleteName;
        } else {
            try {
                // Malformed JSON makes Gson throw, and the catch below turns that into false.
                VoiceParam param = JsonUtils.getGson().fromJson(voiceParam, VoiceParam.class);
                if (param == null) {
                    return false;
                }
                // If the title currently reads exit_edit_title, it is clicked and "0" is spoken;
                // otherwise "018" is spoken. Nothing is passed to the fragment.
                if (param.isExitEdit) {
                    if (TextUtils.equals(titleView.getText(), getString(StringRes.exit_edit_title))) {
                        this.titleView.performClick();
                        VoiceSdk.speak("0");
                    } else {
                        VoiceSdk.speak("018");
                    }
                    param.isExitEdit = false;
                    return false;
                }
                if (feedFragment == null) {
                    TvLog.error("PersonalFeedActivity", "mPersonalFeedFragment == null");
                    return false;
                }
                feedFragment.pendingVoiceAction = true;
                feedFragment.voiceParam = param;
            } catch (Exception e) {
                TvLog.error("PersonalFeedActivity", "exception = " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.personal_feed;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(StringRes.personal_feed_title);
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    /**
     * Builds a size-32, vertically centred title with a right margin of title_margin_right and
     * installs it in the title bar. Its text is still empty here, so the two resume calls report a
     * scene without a title entry.
     */
    public void initTitleView() {
        // 标题
        titleView = new TitleView(this).setTitle("");
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.setLayoutParams(titleParams);
        titleView.setTextSize(32);
        DisplayUtils.setMargins(titleView, 0, 0,
                getResources().getDimensionPixelSize(PersonalCenterDimens.title_margin_right), 0);
        titleView.setClickListener(titleClickListener);
        titleView.setOnClickListener(titleClickListener);
        titleBar.setToolViewText(titleView);
        onResumeBegin();
        onResumeEnd();
    }

    /**
     * Does nothing until the voice SDK is ready. It lists visible voice targets: the edit view's
     * exposures in edit mode, otherwise one entry keyed "0_" plus the title text. Example: a title
     * "History" gives key "0_History" with the phrase "History". An empty title gives an empty
     * array.
     */
    @Override
    protected void onResumeEnd() {
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        if (isEditViewShown()) {
            editTitleView.collectExposureJson(jsonArray);
        } else if (titleView != null && !TextUtils.isEmpty(titleView.getText())) {
            jsonArray.put(VoiceSceneUtils.buildVisionIntentJson("0_" + titleView.getText(),
                    "", new String[]{titleView.getText().toString()}));
        }
        TvLog.debug("PersonalFeedActivity", "voice jsonArray  = " + jsonArray.toString());
        VoiceProxyDelegate.getInstance().updateSceneContent(getVoicePageId(), VoiceSceneUtils.toSceneContentJson(jsonArray));
    }

    /**
     * Reports the same targets as onResumeEnd but as a map. It is gated on voice availability and
     * the feature flag rather than on readiness, and passes the page id as both arguments.
     */
    @Override
    protected void onResumeBegin() {
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            HashMap<String, String[]> map = new HashMap<>();
            if (isEditViewShown()) {
                editTitleView.collectExposureMap(map);
            } else if (titleView != null && !TextUtils.isEmpty(titleView.getText())) {
                map.put("0_" + titleView.getText(), new String[]{titleView.getText().toString()});
            }
            VoiceSdk.reportScene(getVoicePageId(), getVoicePageId(), map);
        }
    }

    /**
     * Returns true only when the command was acted on. In edit mode the edit view decides by tag;
     * otherwise the query must equal "0_" plus the current title exactly, the same key that the
     * scene reports use.
     */
    @Override
    public boolean matchCommand(String query, String appCmd) {
        TvLog.debug("PersonalFeedActivity", "voice onVoiceExecute = " + query);
        if (isEditViewShown()) {
            return editTitleView.performLongClickByTag(query);
        } else {
            // 语音指令与query匹配，执行点击
            if (TextUtils.equals(query, "0_" + titleView.getText())) {
                TvLog.debug("PersonalFeedActivity", "voice Click" + titleView.getText());
                titleView.performClick();
                return true;
            }
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Adds visible targets to the map the caller supplies, using the same "0_" key scheme. In edit
     * mode it uses collectExposureMapAlt rather than collectExposureMap.
     */
    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> map) {
        TvLog.debug("PersonalFeedActivity", "voice onVoiceQuery");
        if (isEditViewShown()) {
            editTitleView.collectExposureMapAlt(map);
        } else if (!TextUtils.isEmpty(titleView.getText())) {
            map.put("0_" + titleView.getText(), new String[]{titleView.getText().toString()});
        }
    }

    /**
     * For NORMAL, event.index goes to setCurrentMode. For SELECTED, event.index is the selected
     * count and event.selected picks the select-all label. Any other type is ignored.
     */
    @Subscribe
    public void onBaoma0725TitleUpdateEvent(Baoma0725TitleUpdateEvent event) {
        if (baomaTitleView == null) {
            return;
        }
        if (event.eventType == Baoma0725TitleUpdateEvent.UpdateEventType.NORMAL) {
            baomaTitleView.setCurrentMode(event.index);
        } else if (event.eventType == Baoma0725TitleUpdateEvent.UpdateEventType.SELECTED) {
            // Example: a count of 3 shows the delete text with "(3)", active colouring and makes
            // it visible. A count of 0 shows the plain delete text and hides it.
            int selectedCount = event.index;

            baomaTitleView.getDeleteTxt().setText(selectedCount == 0 ?
                    getResources().getString(StringRes.delete_text) :
                    getResources().getString(StringRes.delete_text) + "(" + selectedCount + ")");
            baomaTitleView.getSelectedAllTxt().setText(getString(event.selected ? StringRes.all_selected : StringRes.select_all));
            baomaTitleView.getDeleteTxt().setTextColor(selectedCount > 0);
            baomaTitleView.getDeleteTxt().setVisibility(selectedCount == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Text "" hides the edit view; any other text shows it, and the history title first resets it
     * to normal. The title view takes the text and a content description from the voice scene
     * description map, keyed "HISTORY_" plus the text for the history title and by the text alone
     * otherwise. The voice scene is then reported again for the new title.
     */
    @Subscribe
    public void onRightTitleUpdateEvent(TextEvent event) {
        if (editTitleView != null) {
            if ("".equals(event.text) && editTitleView != null) {
                editTitleView.setVisibility(View.GONE);
            } else {
                if (TextUtils.equals(getString(StringRes.history_title), event.text)) {
                    editTitleView.resetToNormal();
                }
                editTitleView.setVisibility(View.VISIBLE);
            }
        }

        if (titleView != null) {
            titleView.setText(event.text);

            if (TextUtils.equals(getString(StringRes.history_title), event.text)) {
                titleView.setContentDescription((CharSequence) VoiceProxyDelegate.getInstance().getSceneDescriptionMap()
                        .get("HISTORY_" + event.text));
            } else {
                titleView.setContentDescription((CharSequence) VoiceProxyDelegate.getInstance().getSceneDescriptionMap()
                        .get(event.text));
            }
        }
        onResumeBegin();
        onResumeEnd();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The skip rules match PersonalCenterActivity. Here auto-size adaptation happens only when
        // the page is rebuilt.
        if (isUiModeChanged(newConfig) && isConfigUnchanged(newConfig)) {
            // 仅记录配置, 不刷新界面
            lastConfiguration = new Configuration(newConfig);
        } else if (isLocaleChanged(newConfig) && AppConfig.getInstance().ignoreLocaleChange()) {
            // 仅记录配置, 不刷新界面
            lastConfiguration = new Configuration(newConfig);
        } else {
            AutoSizeHelper.adaptToActivity(this);
            applyLayoutConfig();
            // With all three fields null, the handleVoiceParam call inside addFeedFragment returns
            // false at once.
            voiceParam = null;
            deleteName = null;
            deleteIndex = null;
            removeFeedFragment();
            addFeedFragment();
            lastConfiguration = new Configuration(newConfig);
        }
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before addFeedFragment, whose handleVoiceParam call reads the
        // injected fields.
        VRouter.getInstance().inject(this);
        onEmptyInit();
        // Exactly one of editTitleView and titleView is created, chosen by isShowNewEdit.
        if (AppConfig.getInstance().isShowNewEdit()) {
            initEditTitleView();
        } else {
            initTitleView();
        }
        applyLayoutConfig();
        addFeedFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getVoicePageId() {
        // Page id used for scene reports, scene content updates and pause reports.
        return "PERSONAL_FEED";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 1st callback
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        // EventCollector is called before dispatch with false as a placeholder and after dispatch
        // with the real result.
        boolean result = super.dispatchTouchEvent(ev);
        // 2nd callback
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
        // All three fields are overwritten, so a missing extra clears any earlier value.
        voiceParam = intent.getStringExtra("voiceParam");
        deleteName = intent.getStringExtra("deleteName");
        deleteIndex = intent.getStringExtra("deleteIndex");
        boolean hasParam = handleVoiceParam();
        // The fragment is not recreated here, so when a pending action was set it is told to skip
        // its automatic refresh and handle the action now.
        if (feedFragment != null && hasParam) {
            feedFragment.skipAutoRefresh = true;
            feedFragment.handlePendingVoiceParam();
        }
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}

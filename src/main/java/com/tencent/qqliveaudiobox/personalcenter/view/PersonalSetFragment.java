/*
 * Builds a settings list with three rows, skip start video, clear cache and close account, whose
 * adapter positions 0, 1 and 2 map directly to actions. onCreate registers a linear layout config,
 * which setupItems later fetches from ServiceRegistry to set up the RecyclerView, so registration
 * has to come before the view is created. Clearing the cache runs a task on the IO pool while a
 * message dialog is shown, and refreshClearCacheItem measures the cache directory again into row
 * 1. Setup also stores in a boolean KV config whether the current account has bind auth.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.FileUtils2;
import com.tencent.qqliveaudiobox.basicapi.utils.FormatUtils;
import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.dialog.SignOutDialog;
import com.tencent.qqliveaudiobox.personalcenter.item.SettingItem;
import com.tencent.qqliveaudiobox.personalcenter.model.PersonalFooterModel;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.LinearPersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemConfig;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.ArrayList;

public class PersonalSetFragment extends EventFragment {
    static final String TAG = PersonalSetFragment.class.getSimpleName();
    private PullToRefreshRecyclerView recyclerView;
    /**
     * Outlives view recreation. Its order is fixed because onItemAction, playStartVideo and
     * refreshClearCacheItem rely on positions 0 to 2.
     */
    private ArrayList<ItemData> items = new ArrayList();
    private SimpleAdapter adapter;
    private SignOutDialog signOutDialog;

    private void registerLayoutConfig(){
        // Keyed by this class so that setupItems can fetch the same config.
        ServiceRegistry.register(PersonalSetFragment.class, new LinearPersonalCenterLayout());
    }

    private void initViews(View rootView){
        recyclerView = rootView.findViewById(PersonalCenterIds.setting_list);
        recyclerView.setHeaderLoadingLayout(null);
        setupItems();
    }

    private void startClearCache(final Context context){
        // ClearCacheTask receives this fragment and the context and runs on the IO pool, off the
        // main thread.
        ThreadManager.getInstance().executeIo(new ClearCacheTask(this, context));
    }

    private void clearCacheWithDialog(){
        startClearCache(getContext());
        // The task is queued before the dialog appears, and the dialog goes on the topmost
        // activity from ActivityListManager.
        DialogHelper.showMessageDialog(ActivityListManager.getTopActivity(),
                "正在清理", false);
    }

    /**
     * action is the clicked adapter position; positions above 2 are ignored.
     */
    private void onItemAction(int action){
        if(action == 0){
            onSkipStartClicked();
        } else if(action == 1){
            clearCacheWithDialog();
        } else if(action == 2) {
            showSignOutDialog();
        }
    }

    private void onSkipStartClicked(){
        // The skip row is reset only when the start video is allowed, and playStartVideo's result
        // is ignored.
        if( AppConfig.getInstance().isStartVideoAllowed()){
            playStartVideo();
        }
    }

    private void setupItemListener(){
        if(adapter!=null){
            // The index passed on is the adapter position, which equals the row's place in items.
            adapter.setOnItemListener(new SimpleAdapter.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, int index) {
                    onItemAction(index);
                }
            });
        }
    }

    private void setupItems(){
        // Casts whatever is registered for this class. If nothing is, the RecyclerView skips the
        // config setup and every row gets a null layout config.
        PersonalCenterLayout layoutConfig = (PersonalCenterLayout) ServiceRegistry.getInstance(PersonalSetFragment.class);
        if(layoutConfig != null)
            layoutConfig.setupRecyclerView(recyclerView, getContext(), layoutConfig.getSpanCount());
        String imagePath = FileUtils2.getAppCacheDir(getContext());
        TvLog.info("PersonalSettingFragment", "imagePath:"+imagePath);
        // The cache directory is measured synchronously while the view is built, and the formatted
        // size becomes the clear-cache subtitle.
        String cacheSize = FormatUtils.formatFileSize(FileUtils2.getPathSize(imagePath));

        // In card mode every layout style shifts up by one: skip uses 2 instead of 1, cache 3
        // instead of 2, and close account 4 instead of 3.
        ItemConfig skipConfig = new ItemConfig.Builder()
                .setTitle(getResources().getString(StringRes.skip_start_video))
                .setSubtitle("")
                .setImageUrl(null)
                .setTags(VoiceKeywordSynonyms.synonyms.get("0_skip"))
                .setDesc("0_skip")
                .setShowSubtitle(true)
                .setClickable(true)
                .setShowTitle(true)
                .setJumpUrl("skip")
                .setLayoutStyle(AppConfig.getInstance().isCardLayoutOn()?2:1)
                .setPersonalCenter(layoutConfig)
                .build();
        // The label names the stored setting behind this row, and the row starts checked.
        skipConfig.setLabel("key_skip_start_video");
        skipConfig.setChecked(true);

        ItemConfig cacheConfig = new ItemConfig.Builder()
                .setTitle(getResources().getString(StringRes.clear_cache))
                .setSubtitle(cacheSize)
                .setImageUrl(null)
                .setTags(VoiceKeywordSynonyms.synonyms.get("0_clear"))
                .setDesc("0_clear")
                .setShowSubtitle(false)
                .setClickable(true)
                .setShowTitle(true)
                .setJumpUrl("clear")
                .setLayoutStyle(AppConfig.getInstance().isCardLayoutOn()?3:2)
                .setPersonalCenter(layoutConfig)
                .build();

        ItemConfig closeAccountCofnig = new ItemConfig.Builder()
                .setTitle(getResources().getString(StringRes.close_account))
                .setSubtitle("")
                .setImageUrl("")
                .setTags(VoiceKeywordSynonyms.synonyms.get("0_close_account"))
                .setDesc("0_close_account")
                .setShowSubtitle(false)
                .setClickable(true)
                .setShowTitle(true)
                .setJumpUrl("close_account")
                .setLayoutStyle(AppConfig.getInstance().isCardLayoutOn()?4:3)
                .setPersonalCenter(layoutConfig)
                .build();


        // Example: with no account, key_bind_auth is set to false; otherwise it gets
        // checkBindAuth's result for the account's vUserId.
        KTAccountInfo accountInfo = VideoServiceLocator.getAccountService().getAccount();
        BooleanKvConfig bindAuthConfig = new BooleanKvConfig("key_bind_auth", Boolean.FALSE);
        if(accountInfo == null)
        {
            bindAuthConfig.setValue(Boolean.FALSE);
        }
        else
        {
            bindAuthConfig.setValue(VideoServiceLocator.getAccountService().checkBindAuth(accountInfo.vUserId));
        }


        // Cleared first because setupItems runs on every onCreateView while items lives as long as
        // the fragment; without this, rows would pile up.
        items.clear();
        items.add(0, new PersonalFooterModel(skipConfig));
        items.add(1, new PersonalFooterModel(cacheConfig));
        items.add(2, new PersonalFooterModel(closeAccountCofnig));
        // A new adapter is made each time. The listener has to be attached after this line,
        // because setupItemListener does nothing while adapter is null.
        adapter = new SimpleAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
        setupItemListener();
    }


    public boolean playStartVideo(){
        // The index passed is 0, the skip row. Returns true only when a
        // SettingHolder is found and reset.
        RecyclerView.ViewHolder holder = recyclerView.getRefreshableView().findViewHolderForAdapterPosition(
                0);
        // findViewHolderForAdapterPosition gives null when row 0 is not currently laid out; then
        // nothing is reset and false is returned.
        if(holder instanceof SettingItem.SettingHolder){
            ((SettingItem.SettingHolder) holder).resetState();
            return true;
        }
        return false;
    }

    public void refreshClearCacheItem(Context context){
        String imagePath = FileUtils2.getAppCacheDir(context);
        // Measured the same way as in setupItems, so the subtitle matches a fresh setup. The
        // context comes in as a parameter rather than through getContext.
        String cacheSize = FormatUtils.formatFileSize(FileUtils2.getPathSize(imagePath));

        if (items != null) {
            try {
                // Row index 1. A null row or null data skips the
                // update, and any exception is logged and swallowed.
                ItemData data = (PersonalFooterModel) CommonUtils.getOrNull(items, 1);
                if (data != null && data.data != null) {
                    ((ItemConfig) data.data).setSubtitle(cacheSize);
                    // Redraws only row 1.
                    adapter.notifyItemChanged(1);
                }
            } catch (Exception e) {
                TvLog.error(TAG, "e = " + e.getMessage());
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so setupItems can find the layout config.
        registerLayoutConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fragment_personal_set, container, false);
        initViews(rootView);
        // View creation is reported to the collector only after the list is set up.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    /**
     * Synchronized on the fragment, so two calls cannot create two dialogs. Without an activity
     * nothing happens. Otherwise one dialog is created lazily and reused, and it is shown only
     * when not already showing, so repeated taps do not stack dialogs.
     */
    public synchronized void showSignOutDialog() {
        if (getActivity() == null) {
            return;
        }
        if (signOutDialog == null) {
            signOutDialog = new SignOutDialog(getActivity());
        }
        if (signOutDialog != null && !signOutDialog.isShowing()) {
            signOutDialog.show();
        }
    }

}

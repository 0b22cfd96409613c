/*
 * Fragment form of the About list. onCreate registers a linear layout in ServiceRegistry, and
 * onCreateView inflates the view and builds a header model plus the version, privacy policy and
 * two app-record rows. Taps are dispatched by each row's jump URL, not by position or style. The
 * version row and the app-record-number row share one tap counter, and every fifth tap, on
 * whichever of the two rows gets it, triggers that row's action: the easter-egg route or a dialog
 * showing a QR code of the device id.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.launcher.Router;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqliveaudiobox.basicapi.interfaces.AppInfoProvider;
import com.tencent.qqliveaudiobox.basicapi.utils.QrCodeUtils;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.dialog.DailyLogDialog;
import com.tencent.qqliveaudiobox.personalcenter.model.PersonalActivityModel;
import com.tencent.qqliveaudiobox.personalcenter.model.PersonalHeaderModel;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.LinearPersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemConfig;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.utils.PrivacyNavigator;

import java.util.ArrayList;

public class PersonalAboutFragment extends EventFragment {
    private static final String TAG = PersonalAboutFragment.class.getSimpleName();
    /**
     * Kept across view recreations; initViews clears it before rebuilding.
     */
    private ArrayList<ItemData> items = new ArrayList<>();
    private SimpleAdapter adapter;
    private PullToRefreshRecyclerView recyclerView;

    /**
     * Shared by onVersionTap and showDailyLogDialog. For example, three version taps followed by
     * two record-number taps reach 5 and open the dialog.
     */
    private int clickCount;

    /**
     * Returns until the shared count reaches 5, then resets it to 0 and shows the QR dialog.
     */
    private void showDailyLogDialog() {
        clickCount++;

        //连续点击5次弹出二维码对话框
        if (clickCount < 5) {
            return;
        }
        clickCount = 0;

        // The device id fetched from the app proxy is the QR code's content.
        AppInfoProvider appProxy = ProxyLocator.getInstance(AppInfoProvider.class);
        String qrCodeInfo = appProxy.getAppDeviceId();
        // Encodes the id as a 350×350 bitmap and places it in a plain ImageView used as the
        // dialog's content.
        Bitmap bitmap = QrCodeUtils.createQrBitmap(
                new QrCodeUtils.QrOptions()
                        .setContent(qrCodeInfo)
                        .setWidth(350)
                        .setHeight(350)
        );
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);

        // The dismiss listener is empty, so nothing runs when the dialog closes.
        DialogHelper.showDialog(new DailyLogDialog(getActivity(), imageView, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        }));

        // Called right after the dialog is shown, on the same proxy that supplied the device id.
        appProxy.reset();
    }

    /**
     * The strings match the jump URLs set in initViews; "app_record_net_address" has no branch, so
     * that row does nothing.
     */
    private void handleItemAction(String jumpUrl) {
        if (jumpUrl.equals("version")) {//点击版本号条目
            onVersionTap();
        } else if (jumpUrl.equals("privacy_policy")) {//点击“隐私协议”条目
            openPrivacyPolicy();
        } else if (jumpUrl.equals("app_record_number")) {//点击备案号条目
            showDailyLogDialog();
        }
    }

    private void openPrivacyPolicy() {
        PrivacyNavigator.openPolicy(getActivity(),
                "https://privacy.example/document/preview/2e2a152412a34812b6dda3256de419e2",
                StringRes.privacy_policy,
                "VIDEO_REDIRECT_CLOSE_PRIVACY_AGREEMENT");
    }

    /**
     * Increments the same counter as showDailyLogDialog; on reaching 5 it resets and routes from
     * the top activity.
     */
    private void onVersionTap() {
        clickCount++;

        //连续点击5次进入彩蛋页面
        if (clickCount < 5) {
            return;
        }
        clickCount = 0;
        Router.getInstance().build("/personalcenter/EasterEggActivity")
                .navigation(ActivityListManager.getTopActivity());
    }

    private void bindItemListener() {
        if (adapter != null) {
            adapter.setOnItemListener(new SimpleAdapter.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                    // Looks up the row at the tapped position and dispatches on the jump URL held
                    // in its data.
                    handleItemAction(((PersonalHeaderModel) items.get(position)).data.getJumpUrl());
                }
            });
        }
    }

    /**
     * Runs in onCreate so the layout is registered before initViews reads it in onCreateView.
     */
    private void registerLayoutConfig() {
        ServiceRegistry.register(PersonalAboutFragment.class, new LinearPersonalCenterLayout());
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(PersonalCenterIds.pull_refresh_view);

        recyclerView.setHeaderLoadingLayout(null);
        PersonalCenterLayout personalAboutLayout =
                (PersonalCenterLayout) ServiceRegistry.getInstance(PersonalAboutFragment.class);
        if (personalAboutLayout != null) {
            // Skipped when no layout is registered; the rows then carry a null layout.
            personalAboutLayout.setupRecyclerView(recyclerView, getContext(), personalAboutLayout.getSpanCount());
        }
        // Clearing first keeps a rebuilt view from stacking a second copy of the rows.
        items.clear();
        items.add(0, new PersonalActivityModel(getActivity()));

        String version = "";
        //获取包管理器
        PackageManager packmanager = getContext().getPackageManager();
        int flags = 0;
        try {
            PackageInfo packInfo = InstalledAppListMonitor.getPackageInfo(packmanager,
                    getContext().getPackageName(), flags);
            // On a failed package lookup the version row keeps an empty title.
            version = getString(StringRes.version_prefix) + packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /**
         * 版本信息条目
         */
        ItemConfig versionConfig = new ItemConfig.Builder()
                .setTitle(version)
                .setSubtitle("")
                .setImageUrl("")
                .setShowSubtitle(false)
                .setShowTitle(false)
                .setClickable(true)
                .setJumpUrl("version")
                .setLayoutStyle(0)
                .setPersonalCenter(personalAboutLayout)
                .build();

        // Styles here run 0 to 3, one lower than in the activity; they are only stored in
        // ItemConfig, since taps are dispatched by jump URL.
        items.add(1, new PersonalHeaderModel(versionConfig));
        /**
         * 隐私协议条目，点击后打开隐私协议页面
         */
        ItemConfig privacyPolicyConfig = new ItemConfig.Builder()
                .setTitle(getString(StringRes.privacy_policy))
                .setSubtitle("")
                .setImageUrl("https://privacy.example/document/preview/2e2a152412a34812b6dda3256de419e2")
                .setShowSubtitle(false)
                .setShowTitle(true)
                .setClickable(true)
                .setJumpUrl("privacy_policy")
                .setLayoutStyle(1)
                .setPersonalCenter(personalAboutLayout)
                .build();
        items.add(2, new PersonalHeaderModel(privacyPolicyConfig));

        String ICPNumber = getString(StringRes.app_record_number);
        ItemConfig ICPConfig = new ItemConfig.Builder()
                .setTitle(ICPNumber)
                .setSubtitle("")
                .setImageUrl(null)
                .setShowSubtitle(false)
                .setShowTitle(false)
                .setClickable(true)
                .setJumpUrl("app_record_number")
                .setLayoutStyle(2)
                .setPersonalCenter(personalAboutLayout)
                .build();
        items.add(3, new PersonalHeaderModel(ICPConfig));

        String ICPAddress = getString(StringRes.app_record_net_address);
        ItemConfig PSBNumberConfig = new ItemConfig.Builder()
                .setTitle(ICPAddress)
                .setSubtitle("")
                .setImageUrl(null)
                .setShowSubtitle(false)
                .setShowTitle(false)
                .setClickable(true)
                .setJumpUrl("app_record_net_address")
                .setLayoutStyle(3)
                .setPersonalCenter(personalAboutLayout)
                .build();
        items.add(4, new PersonalHeaderModel(PSBNumberConfig));

        // Built from the context, while the header row was built from the activity.
        adapter = new SimpleAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
        bindItemListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLayoutConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(LayoutRes.fragment_personal_about, container, false);
        // Builds the rows and sets the adapter on the freshly inflated view before it is returned.
        initViews(inflate);
        VideoReport.setPageId(this, "page_personal_center_tenvideo");
        // The collector is told about the created view before it is returned.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, inflate);
        return inflate;
    }
}

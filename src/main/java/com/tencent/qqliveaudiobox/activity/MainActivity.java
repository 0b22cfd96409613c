/*
 * Shows the first-launch privacy agreement dialog and routes onward once the user answers.
 * onCreate sets the night mode and injects the jump extras. It then either finishes at once (when
 * the activity is not the task root, or the agreement was already accepted, in which case home is
 * opened) or builds the dialog. Link spans open the policy pages. Agreeing records timing, marks
 * the app as not new, runs deferred startup work and opens the decoded jump URL or home; declining
 * posts an exit event. Configuration changes rebuild the dialog, and onNewIntent refreshes the
 * jump extras read at agree time.
 */
package com.tencent.qqliveaudiobox.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evvira.rogers.vrouter.annotation.Route;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.ScreenUtils;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.application.startup.LauncherInitHelper;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.basicapi.pmonitor.PMonitorManager;
import com.tencent.qqliveaudiobox.basicapi.utils.FirstRunUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.databinding.HomeCardBaseBinding;
import com.tencent.qqliveaudiobox.home.databinding.HomeGridBaseBinding;
import com.tencent.qqliveaudiobox.home.databinding.HomePanelBaseBinding;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.monitor.AppStartRenderTracker;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.dialog.BaseDialog;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.uicomponent.event.ExitAppEvent;
import com.tencent.qqliveaudiobox.uicomponent.utils.PrivacyNavigator;

import org.greenrobot.eventbus.EventBus;

import java.net.URLDecoder;

@ActivityConfig(openPendingTransition = true, openHardWardAccelerated = true, openPageGesture = false)
@Route(path = "/app/MainActivity")
public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    /**
     * Copy of the configuration last handled in onConfigurationChanged; it stays null until the
     * first change, so that change never counts as a locale change.
     */
    private Configuration lastConfiguration;
    /**
     * Current policy dialog, rebuilt on configuration changes and set to null after each dismiss,
     * so updateDialogBinding does nothing while no dialog exists.
     */
    private BaseDialog dialog;

    /**
     * Raw extra; only a case-insensitive "true" enables the jump to jumpUrl when the user agrees.
     */
    public String isFromForceJump;

    /**
     * Jump target, still URL-encoded; it is decoded as UTF-8 just before routing.
     */
    public String jumpUrl;

    /**
     * Returns true when the activity should close instead of showing the dialog: when it is not
     * the task root, or when it is the root but the app is already marked not new, in which case
     * home is opened first. Only a task-root launch of a new app returns false.
     */
    private boolean checkNeedFinish() {
        boolean isTaskRoot = isTaskRoot();
        if (isTaskRoot) {
            boolean isNewApp = FirstRunUtils.isNewApp();
            if (!isNewApp) {
                RouterAdapter.open(this, "txaudiobox://v.qq.com/home/HomeActivity");
                TvLog.info(TAG, "[checkNeedFinish] isNeedShowPrivacyDialog = " + false);
                return true;
            }
        } else {
            TvLog.info(TAG, "[checkNeedFinish] isTaskRoot = " + isTaskRoot);
            return true;
        }
        return false;
    }

    private void applyWindowMode() {
        // Remote UI mode 3 forces night, 2 forces day, and any other value follows the system
        // setting.
        if (RemoteSwitches.getUiMode() == 3) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (RemoteSwitches.getUiMode() == 2) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the local night mode is set before the activity's views
        // are created.
        applyWindowMode();
        super.onCreate(savedInstanceState);
        // Resets the recorded dialog time to 0; the agree handler overwrites it with the real
        // elapsed time.
        AppStartRenderTracker.getInstance().setPolicyDialogShowTime(0);
        // Fills isFromForceJump and jumpUrl from the launch intent extras.
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);

        // Finishing here returns before setContentView, so no layout or dialog is built.
        if (checkNeedFinish()) {
            TvLog.info(TAG, "[onCreate] activity finish");
            finish();
            return;
        }

        if (AppConfig.getInstance().isImmersiveMode(this)) {
            UiHelper.applyImmersiveMode(this);
        }

        UiHelper.onActivityCreatedHook(this);

        setContentView(com.tencent.qqlive.audiobox.R.layout.activity_boot);
        showPolicyDialog();
    }

    /**
     * False whenever either configuration is null, so the first change after launch is handled as
     * a plain change.
     */
    private boolean isLocaleChanged(Configuration newConfig) {
        return lastConfiguration != null
                && newConfig != null
                && !lastConfiguration.locale.equals(newConfig.locale);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a locale change while auto-rotate is enabled takes the first branch. Any other
        // change, including orientation, rebuilds the dialog so the landscape or portrait layout
        // and size are chosen anew, then pushes the new night flag into its binding.
        if (isLocaleChanged(newConfig) && AppConfig.getInstance().isAutoRotateEnabled()) {
            // Locale changed: only remember the new configuration, the dialog is not rebuilt
            lastConfiguration = new Configuration(newConfig);
        } else {
            AutoSizeHelper.adaptToActivity(this);
            DialogHelper.dismissDialog(dialog);
            showPolicyDialog();

            lastConfiguration = new Configuration(newConfig);
            updateDialogBinding(NightModeHelper.isNightMode(newConfig));
        }

        // Reported in both branches.
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    /**
     * Declining does not mark the app as not new, so the next task-root launch shows the dialog
     * again.
     */
    private void exitApp() {
        DialogHelper.dismissDialog(dialog);
        dialog = null;
        EventBus.getDefault().post(new ExitAppEvent());
        finish();
    }

    private void showPolicyDialog() {
        // Start point for how long the dialog stays open, measured when the user agrees.
        final long startTime = SystemClock.elapsedRealtime();

        dialog = new BaseDialog(this, com.tencent.qqlive.audiobox.R.style.customDialog) {
            @Override
            protected View getContentView() {
                return this.findViewById(com.tencent.qqlive.audiobox.R.id.view_mask);
            }
        };

        View view;
        // A window wider than it is tall gets the landscape layout; equal width and height count
        // as portrait.
        if (DisplayUtils.getWindowWidth(this) > DisplayUtils.getWindowHeight(this)) {
            view = View.inflate(this, com.tencent.qqlive.audiobox.R.layout.layout_dialog_policy_agreement_landscape, null);
        } else {
            view = View.inflate(this, com.tencent.qqlive.audiobox.R.layout.layout_dialog_policy_agreement_portrait, null);
        }

        dialog.setContentView(view);
        // The binding is stored on the dialog so updateDialogBinding can reach it later.
        dialog.binding = DataBindingUtil.bind(view);

        updateDialogBinding(NightModeHelper.isNightMode(getResources().getConfiguration()));

        // Neither back nor an outside touch closes it; only the two buttons leave the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        // Sizing is applied after show, on the dialog's own window.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Removes the dimming of the activity behind the dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        window.setGravity(Gravity.CENTER);

        if (DisplayUtils.getWindowWidth(this) > DisplayUtils.getWindowHeight(this)) {
            params.width = getResources().getDimensionPixelSize(com.tencent.qqlive.audiobox.R.dimen.POLICY_DIALOG_LAND_WIDTH);
            int landHeight = getResources().getDimensionPixelSize(com.tencent.qqlive.audiobox.R.dimen.POLICY_DIALOG_LAND_HEIGHT);
            int maxHeight = DisplayUtils.getWindowHeight(this) - ScreenUtils.getStatusBarHeight();
            // Height is the smaller of the dimension and the window height minus the status bar,
            // so the dialog never exceeds that space.
            params.height = landHeight >= maxHeight ? maxHeight : landHeight;
        } else {
            // Portrait uses a fixed 620 by 782 dp. For example, at density 1 with an 800 px window
            // and a 40 px status bar the limit is 760, so 782 is clamped to 760.
            params.width = (int) DisplayUtils.dpToPx(this, 620);
            int portraitHeight = (int) DisplayUtils.dpToPx(this, 782);
            int maxHeight = DisplayUtils.getWindowHeight(this) - ScreenUtils.getStatusBarHeight();
            params.height = portraitHeight >= maxHeight ? maxHeight : portraitHeight;
        }
        window.setAttributes(params);

        // The scroll view gets the dialog height less 282 dp; with the 760 px height above at
        // density 1 it becomes 478 px.
        DisplayUtils.setLayoutSize((ScrollView) dialog.findViewById(com.tencent.qqlive.audiobox.R.id.scroll_view), WindowManager.LayoutParams.MATCH_PARENT, params.height - (int) DisplayUtils.dpToPx(this, 282));

        LinearLayout bottomButtonLayout = dialog.findViewById(com.tencent.qqlive.audiobox.R.id.bottom_button_layout);

        TextView tvTitle = dialog.findViewById(com.tencent.qqlive.audiobox.R.id.tv_title);
        TextView tvContent = (TextView) dialog.findViewById(com.tencent.qqlive.audiobox.R.id.tv_content);
        TextView tvBtnLeft = dialog.findViewById(com.tencent.qqlive.audiobox.R.id.tv_exit);
        TextView tvBtnRight = dialog.findViewById(com.tencent.qqlive.audiobox.R.id.tv_sure);
        SpannableStringBuilder ss = new SpannableStringBuilder();
        // The policy text must contain every link string below, since addProtocolLink locates each
        // one inside it.
        ss.append(getResources().getString(com.tencent.qqlive.audiobox.R.string.policy_dialog_text));
        addProtocolLink(ss, getResources().getString(com.tencent.qqlive.audiobox.R.string.app_software_protocol));
        addProtocolLink(ss, getResources().getString(com.tencent.qqlive.audiobox.R.string.app_privacy_protect));
        addProtocolLink(ss, getResources().getString(com.tencent.qqlive.audiobox.R.string.app_children_privacy_protext));
        addProtocolLink(ss, getResources().getString(com.tencent.qqlive.audiobox.R.string.app_personal_list));
        addProtocolLink(ss, getResources().getString(com.tencent.qqlive.audiobox.R.string.app_third_party_info_list));
        addProtocolLink(ss, getResources().getString(com.tencent.qqlive.audiobox.R.string.app_third_party_sdk));

        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
        // highlight keeps a tapped link from being shaded.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ss, TextView.BufferType.SPANNABLE);
        tvContent.setHighlightColor(ContextCompat.getColor(this, com.tencent.qqlive.audiobox.R.color.colorTransparent));

        // Decline exits the app without accepting.
        tvBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                exitApp();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        tvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);

                // On accept, this records how long the dialog was open and switches the monitor to
                // debug mode. It then marks the app not new, so later launches skip the dialog in
                // checkNeedFinish, and runs the startup work held back until consent.
                AppStartRenderTracker.getInstance().setPolicyDialogShowTime(SystemClock.elapsedRealtime() - startTime);
                PMonitorManager.getInstance().setDebugMode(true);
                FirstRunUtils.markAppNotNew();
                LauncherInitHelper.getInstance().initAfterPrivacy();

                DialogHelper.dismissDialog(dialog);
                dialog = null;
                // Boolean.valueOf gives true only for "true" ignoring case, and false for null. A
                // forced jump with a non-empty URL is decoded first, so %2F becomes /. If decoding
                // or opening throws, the error is logged and nothing else is opened, but the
                // activity still finishes.
                if (Boolean.valueOf(isFromForceJump) && !TextUtils.isEmpty(jumpUrl)) {
                    try {
                        RouterAdapter.open(MainActivity.this, URLDecoder.decode(jumpUrl, "UTF-8"));
                    } catch (Exception e) {
                        TvLog.errorWithStack(TAG, e);
                    }
                } else {
                    RouterAdapter.open(MainActivity.this, "txaudiobox://v.qq.com/home/HomeActivity");
                }
                finish();

                EventCollector.getInstance().onViewClicked(v);
            }
        });

    }


    /**
     * Passes the night flag to setExpanded on whichever of the three home binding types the
     * dialog's binding is; any other binding type, or no dialog, is left unchanged.
     */
    public void updateDialogBinding(boolean isNight) {
        if (dialog == null) {
            return;
        }
        ViewDataBinding binding = dialog.binding;
        if (binding instanceof HomeGridBaseBinding) {
            ((HomeGridBaseBinding) binding).setExpanded(isNight);
        } else if (binding instanceof HomePanelBaseBinding) {
            ((HomePanelBaseBinding) binding).setExpanded(isNight);
        } else if (binding instanceof HomeCardBaseBinding) {
            ((HomeCardBaseBinding) binding).setExpanded(isNight);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        DialogHelper.dismissDialog(dialog);
        dialog = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The monitor hook runs before the superclass call.
        MethodMonitor.beforeActivityOnNewIntent(this,intent);
        super.onNewIntent(intent);
        // Injection only ran in onCreate, so a new intent delivered to this existing activity
        // replaces the jump fields here; the agree handler reads them at click time, so the latest
        // intent wins.
        isFromForceJump = intent.getStringExtra("isFromForceJump");
        jumpUrl = intent.getStringExtra("jumpUrl");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void addProtocolLink(SpannableStringBuilder ss, final String protocolText) {
        // Links only the first occurrence of protocolText. The text must be present, because an
        // indexOf result of -1 gives an invalid span range and setSpan would throw. For example, a
        // 5-character string found at index 40 spans 40 to 45.
        int start = ss.toString().indexOf(protocolText);
        int end = start + protocolText.length();
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The tapped text is matched against the same string resources to pick which
                // policy page to open; text that matches none of them does nothing.
                if (protocolText.equals(getResources().getString(com.tencent.qqlive.audiobox.R.string.app_software_protocol))) {
                    PrivacyNavigator.openServerPrivacy(MainActivity.this, "");
                } else if (protocolText.equals(getResources().getString(com.tencent.qqlive.audiobox.R.string.app_privacy_protect))) {
                    PrivacyNavigator.openUserProtocol(MainActivity.this, "");
                } else if (protocolText.equals(getResources().getString(com.tencent.qqlive.audiobox.R.string.app_children_privacy_protext))) {
                    PrivacyNavigator.openChildPrivacy(MainActivity.this, "");
                } else if (protocolText.equals(getResources().getString(com.tencent.qqlive.audiobox.R.string.app_personal_list))) {
                    PrivacyNavigator.openPersonalInfo(MainActivity.this, "");
                } else if (protocolText.equals(getResources().getString(com.tencent.qqlive.audiobox.R.string.app_third_party_info_list))) {
                    PrivacyNavigator.openThirdPartyInfo(MainActivity.this, "");
                } else if (protocolText.equals(getResources().getString(com.tencent.qqlive.audiobox.R.string.app_third_party_sdk))) {
                    PrivacyNavigator.openThirdPartySdkContent(MainActivity.this, "");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Links are drawn in the cm6 color without an underline.
                ds.setColor(getResources().getColor(com.tencent.qqlive.audiobox.R.color.cm6));
                ds.setUnderlineText(false);
            }
        }, start, end, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is told of the touch before dispatch, with a placeholder false result, and
        // again afterwards with the real result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The monitor hook runs before the superclass result handling.
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUserInteraction() {
        // Each user interaction is reported to the call monitor before the default handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
    
}

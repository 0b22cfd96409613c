/*
 * A header that shows either the signed-in account or a sign-in prompt, chosen from AccountManager
 * each time refreshLoginState runs. When signed in it loads the avatar, nickname and VIP details;
 * otherwise it shows default artwork and hint text. Taps on the container, avatar or nickname
 * share one throttled handler that opens an exit dialog for a signed-in user or starts the login
 * flow otherwise. A configuration change re-reads night mode, redraws the state and passes the
 * mode to the login delegate and any exit dialog.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.personalcenter.DrawableRes;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.dialog.ExitLoginDialog;
import com.tencent.qqliveaudiobox.uicomponent.customview.CircleImageView;
import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.CommonNotifyDialog;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterLayout;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.api.KTAccountInfo;

public class UserLoginView extends RelativeLayout implements View.OnClickListener {

    private TextView nicknameView, vipExpireView;
    private ImageView vipBadgeView;
    private CircleImageView avatarView;
    private CommonNotifyDialog exitDialog;
    /**
     * Read at construction and on each configuration change; it picks the default avatar artwork.
     */
    private boolean nightMode;

    public UserLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void showDefaultInfo() {
        avatarView.setImageResource(nightMode ? DrawableRes.avatar_default_night : DrawableRes.avatar_default_day);
        avatarView.setContentDescription(getContext().getString(StringRes.avatar_logged_out_desc));
        nicknameView.setText(StringRes.login_prompt);
        vipExpireView.setVisibility(VISIBLE);
        vipExpireView.setText(StringRes.vip_hint);
        // Clears any badge image left from an earlier VIP state before hiding the badge.
        vipBadgeView.setImageDrawable(null);
        vipBadgeView.setVisibility(View.GONE);
    }

    private void startLogin() {
        // Login needs an Activity; with any other context the tap does nothing.
        if (getContext() instanceof Activity) {
            LoginProvider.getDelegate().login((Activity) getContext(),
                    "page_personal_center_login", 2);
        }

    }

    private void initView(Context context) {
        nightMode = NightModeHelper.isNightMode(context.getResources().getConfiguration());
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(LayoutRes.user_login, this);
        findViewById(PersonalCenterIds.login_container).setOnClickListener(this);
        avatarView = findViewById(PersonalCenterIds.user_avatar);
        nicknameView = findViewById(PersonalCenterIds.user_nickname);
        vipExpireView = findViewById(PersonalCenterIds.vip_expire);
        vipBadgeView = findViewById(PersonalCenterIds.vip_badge);

        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        VideoReport.setElementId(avatarView, "login_icon");
        VideoReport.setElementId(nicknameView, "login_btn");
        // With layout configuration on, the root view's height and width come from the
        // PersonalCenterLayout registered for PersonalCenterActivity instead of the XML. The
        // params are changed in place during construction, before any layout pass reads them.
        if (AppConfig.getInstance().useLayoutConfig()) {
            View personalCenterView = findViewById(PersonalCenterIds.root_layout);


            ViewGroup.LayoutParams layoutParams = personalCenterView.getLayoutParams();
            PersonalCenterLayout personalCenterLayout = (PersonalCenterLayout) ServiceRegistry.getInstance(PersonalCenterActivity.class);
            layoutParams.height = personalCenterLayout.getItemHeight(false);
            layoutParams.width = personalCenterLayout.getContentWidth(false);
        }
        // Fills the initial state only after all child views are found.
        refreshLoginState();
    }

    /**
     * Forwards the mode to the login delegate and, when an exit dialog has been created, to that
     * dialog.
     */
    private void applyNightMode(boolean isNight) {
        LoginProvider.getDelegate().setNightMode(isNight);
        if (null != exitDialog) {
            exitDialog.setImmersive(isNight);
        }
    }

    /**
     * Shows the dialog only when the context is an Activity that is not finishing. Each call
     * creates a new dialog and replaces the stored one.
     */
    private void showExitDialog() {

        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
            exitDialog = new ExitLoginDialog((Activity) getContext());
            exitDialog.show();
        }
    }


    private void loadLoginInfo() {
        KTAccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        com.tencent.smartscreen.video.api.QueryResult queryResult = AccountManager.getInstance().getVipInfo();
        if (accountInfo != null) {
            CustomRequestOptions requestOptions = new CustomRequestOptions();
            // PREFER_RGB_565 asks Glide to decode with 2 bytes per pixel instead of 4, dropping
            // the alpha channel.
            requestOptions.format(DecodeFormat.PREFER_RGB_565);
            TvLog.info("UserLoginView","loadAvatar:"+accountInfo.avatar);
            GlideImageLoader.loadImage(avatarView, accountInfo.avatar, requestOptions, ImageView.ScaleType.CENTER_CROP);
            nicknameView.setText(accountInfo.nickname);
            // The logged-in description is read through the application context. A null account
            // leaves the avatar, nickname and description unchanged and only logs an error.
            avatarView.setContentDescription(AppContext.getContext().getString(StringRes.avatar_logged_in_desc));
        } else {
            TvLog.error("UserLoginView","updateLoginInfo but account is null");
        }

        // The expiry text changes only when non-empty, and the badge only when an icon URL exists;
        // otherwise both keep their earlier state. A non-VIP account clears the text and hides the
        // badge but leaves the text's visibility alone.
        if (AccountManager.getInstance().isVip()) {
            if (!TextUtils.isEmpty(queryResult.url)) {
                String text = "会员有效期：" + queryResult.url;
                vipExpireView.setText(text);
            }
            vipExpireView.setVisibility(View.VISIBLE);
            if (queryResult.extraInfo!=null&&!TextUtils.isEmpty(queryResult.extraInfo.iconUrl)) {
                CustomRequestOptions requestOptions = new CustomRequestOptions();
                requestOptions.format(DecodeFormat.PREFER_RGB_565);
                GlideImageLoader.loadImage(vipBadgeView, queryResult.extraInfo.iconUrl, requestOptions, ImageView.ScaleType.FIT_CENTER);
                vipBadgeView.setVisibility(View.VISIBLE);
            }

        } else {
            vipExpireView.setText("");
            vipBadgeView.setImageDrawable(null);
            vipBadgeView.setVisibility(View.GONE);
        }
    }

    public void refreshLoginState() {
        // When logged out, the default artwork and hint text replace whatever was shown before.
        if (AccountManager.getInstance().isLogin()) {
            loadLoginInfo();
        } else {
            showDefaultInfo();
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // Throttling is keyed on this class, so taps on the container, avatar and nickname share
        // one window; both event-collector calls still run for a throttled tap.
        if (!AppUtils.isThrottled(getClass())) {
            if (AccountManager.getInstance().isLogin()) {
                showExitDialog();
            } else {
                startLogin();
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // nightMode is updated before the redraw, so showDefaultInfo picks artwork matching the
        // new theme.
        nightMode = NightModeHelper.isNightMode(newConfig);
        refreshLoginState();
        applyNightMode(nightMode);
    }
}

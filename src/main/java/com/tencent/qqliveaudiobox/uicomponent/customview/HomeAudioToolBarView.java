/*
 * Builds the home toolbar: it inflates a vertical or horizontal layout to match its own
 * orientation, wires the personal-center, search, extra, login and status-action views, and passes
 * clicks on to a ToolBarListener. Each click handler is bracketed by EventCollector calls before
 * and after the listener call, and the view is tagged for VideoReport with a page id and a
 * logged-in flag. updateAvatar switches between the logged-out look (login button and text) and
 * the logged-in look (avatar plus login-type badge). onStatusBarItemClick fills the status area
 * with either text plus a small logo or a wide rounded picture, and keeps the item's action for
 * the status click.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.DimenRes;
import com.tencent.qqliveaudiobox.uicomponent.DrawableRes;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.utils.ItemActionHandler;
import com.tencent.qqliveaudiobox.uicomponent.utils.StatusBarItemListener;
import com.tencent.qqlivetv.dataparse.bean.home.statusbar.ItemAction;
import com.tencent.qqlivetv.dataparse.bean.home.statusbar.StatusBarItem;
import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

public class HomeAudioToolBarView extends LinearLayout implements StatusBarItemListener
{
    /**
     * Receives toolbar clicks; stays null until setListener is called, and while it is null every
     * click handler only reports to EventCollector.
     */
    private ToolBarListener listener;

    private RelativeLayout actionLayout;
    private TextView loginText;
    private TextView statusText;
    private ImageView statusIcon;
    /**
     * Action of the most recent accepted status bar item, opened when actionLayout is clicked.
     */
    private ItemAction statusAction;
    private TextView loginButton;
    private CircleImageView avatarImage;
    private CircleImageView loginTypeIcon;

    private View searchView;
    private View personalCenterView;
    private View divider;
    long[] clickTimes = new long[3];

    public interface ToolBarListener
    {
        void onLoginClick();

        void onSearchClick();

        void onPersonalCenterClick();

        void onExtraClick();
    }

    public HomeAudioToolBarView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        initView();
    }

    private void initView()
    {
        // getOrientation already reflects the XML attributes here because the super constructor
        // has applied them, so the layout choice follows android:orientation.
        TvLog.info("HomeAudioToolBarView", "getOrientation = " + getOrientation());
        int id;
        if(getOrientation() == LinearLayout.VERTICAL)
        {
            id = LayoutIds.home_audio_toolbar_vertical;
        }
        else
        {
            id = LayoutIds.home_audio_toolbar_horizontal;
        }
        // Attaches the inflated children to this view, so every findViewById below searches the
        // inflated layout.
        LayoutInflater.from(getContext()).inflate(id, this, true);
        VideoReport.setPageId(HomeAudioToolBarView.this, "page_toptab");
        // Reported as "1" when an account exists and "0" otherwise; updateAvatar refreshes it,
        // since login state can change after construction.
        VideoReport.setPageParams(this, "pg_is_log", AccountManager.getInstance().hasAccount() ? "1" : "0");
        personalCenterView = findViewById(IdRes.personal_center);
        loginText = findViewById(IdRes.login_text);
        avatarImage = findViewById(IdRes.avatar_image);
        loginTypeIcon = findViewById(IdRes.login_type_icon);
        loginButton = findViewById(IdRes.login_button);
        actionLayout = findViewById(IdRes.action_layout);
        statusIcon = findViewById(IdRes.status_icon);
        statusText = findViewById(IdRes.status_text);
        VideoReport.setElementId(personalCenterView, "personal_center");
        searchView = findViewById(IdRes.search);
        VideoReport.setElementId(searchView, "search");
        divider = findViewById(IdRes.divider);
        personalCenterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
                if (listener != null) {
                    listener.onPersonalCenterClick();
                }
        EventCollector.getInstance().onViewClicked(v);
            }
        });
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
                if (listener != null) {
                    listener.onSearchClick();
                }
        EventCollector.getInstance().onViewClicked(v);
            }
        });
        findViewById(IdRes.extra_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
                if (listener != null) {
                    listener.onExtraClick();
                }
        EventCollector.getInstance().onViewClicked(v);
            }
        });

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
                if (listener != null) {
                    listener.onLoginClick();
                }
        EventCollector.getInstance().onViewClicked(v);
            }
        });

        actionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
                if (listener != null) {
                    // Runs only when a listener is set, but the action itself goes to
                    // ItemActionHandler rather than to the listener; statusAction is whatever the
                    // last accepted onStatusBarItemClick stored.
                    ItemActionHandler.openItemAction(statusAction);
                }
        EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    /**
     * An empty or null url shows the logged-out state; any other url is loaded as the avatar.
     */
    public void updateAvatar(String url) {
        VideoReport.setPageParams(this, "pg_is_log", AccountManager.getInstance().hasAccount() ? "1" : "0");
        if (TextUtils.isEmpty(url)) {
            loginButton.setVisibility(View.VISIBLE);
            // Only the right margin differs between the two states: the
            // personal_center_margin_right dimension when logged out, 0 when the avatar is shown.
            DisplayUtils.setMargins(personalCenterView, -100, -100,
                    personalCenterView.getResources().getDimensionPixelSize(DimenRes.personal_center_margin_right), -100);
            loginText.setVisibility(View.VISIBLE);
            // Resets the image to the default before hiding it, so an old avatar is not shown when
            // the view becomes visible again.
            avatarImage.setImageResource(DrawableRes.default_avatar);
            avatarImage.setVisibility(View.GONE);
            loginTypeIcon.setVisibility(View.GONE);
        } else {
            CustomRequestOptions options = new CustomRequestOptions();
            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, which is
            // enough for an opaque avatar cropped into a circle.
            options.format(DecodeFormat.PREFER_RGB_565);
            GlideImageLoader.loadImage(avatarImage, url, options, ImageView.ScaleType.CENTER_CROP);
            loginButton.setVisibility(View.GONE);
            DisplayUtils.setMargins(personalCenterView, -100, -100, 0, -100);
            loginText.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);
            KTAccountInfo info = VideoServiceLocator.getInstance().getAccount();
            // With no account info it returns here, so loginTypeIcon keeps whatever visibility and
            // image it had before.
            if (info == null) {
                return;
            }
            // Only "wx" and "qq" show a badge; any other login type leaves loginTypeIcon as it
            // was.
            if (info.loginType.equals("wx")) {
                loginTypeIcon.setVisibility(VISIBLE);
                loginTypeIcon.setImageResource(DrawableRes.icon_login_wx);
            } else if (info.loginType.equals("qq")) {
                loginTypeIcon.setVisibility(VISIBLE);
                loginTypeIcon.setImageResource(DrawableRes.icon_login_qq);
            }
        }
    }

    public void setListener(ToolBarListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onStatusBarItemClick(StatusBarItem item) {
        // An item missing its action or its normal info changes nothing, so the previous status
        // content and action stay in place.
        if (item == null || item.getAction() == null || item.getNormalInfo() == null) {
            return;
        }
        CustomRequestOptions requestOptions = new CustomRequestOptions();
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        statusAction = item.getAction();
        statusIcon.setVisibility(View.VISIBLE);
        // An empty pic url selects the text layout: status text plus a square logo of
        // status_icon_size with a left margin.
        if (TextUtils.isEmpty(item.getNormalInfo().getPicUrl())) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(item.getNormalInfo().getText());
            DisplayUtils.setLayoutSize(statusIcon,
                    statusIcon.getResources().getDimensionPixelSize(DimenRes.status_icon_size),
                    statusIcon.getResources().getDimensionPixelSize(DimenRes.status_icon_size));
            DisplayUtils.setMargins(statusIcon,
                    statusIcon.getResources().getDimensionPixelSize(DimenRes.status_icon_margin_left), 0, 0, 0);
            GlideImageLoader.loadImage(statusIcon, item.getNormalInfo().getLogoUrl(), requestOptions,
                    ImageView.ScaleType.CENTER_CROP);
        } else {
            statusText.setVisibility(View.GONE);
            // The picture layout hides the text and resizes statusIcon to status_pic_width by
            // status_pic_height with no left margin.
            int height = statusIcon.getResources().getDimensionPixelSize(DimenRes.status_pic_height);
            DisplayUtils.setLayoutSize(statusIcon,
                    statusIcon.getResources().getDimensionPixelSize(DimenRes.status_pic_width), height);
            DisplayUtils.setMargins(statusIcon,
                    00, 0, 0, 0);
            // The corner radius is half the height, so both short ends become semicircles; for a
            // height of 40 px the radius is 20 px, giving a pill shape.
            requestOptions.transform(new RoundedCorners(height / 2));
            GlideImageLoader.loadImage(statusIcon, item.getNormalInfo().getPicUrl(), requestOptions,
                    ImageView.ScaleType.CENTER_CROP);
        }
    }
}

/*
 * Shows a centered dialog that loads a QR code image from a URL built by CancelLoginUtils. A
 * loading indicator shows while the request runs, and an error text appears if it fails. The
 * constructor inflates and binds the layout, applies the night-mode state to the binding and sizes
 * the window. It then wires the views in initViews and starts the Glide request into an
 * AvatarTarget, whose callbacks switch the image, loading view and error text. The voice command
 * "0_@exit" and the close button both dismiss it.
 */
package com.tencent.qqliveaudiobox.personalcenter.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.loginimpl.CancelLoginUtils;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplStrings;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterDimens;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.databinding.LoadingCardBinding;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.voice.voicematch.global.CustomCommonDialog;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

/**
 * 注销账户对话框
 */
public class DeleteAccountDialog extends CustomCommonDialog {
    private View contentView;
    private FrameLayout closeButton;
    private ImageView avatarView;
    private TVLoadingView loadingView;
    private TextView errorText;
    private View focusView;

    public DeleteAccountDialog(Activity activity) {
        super(activity, LoginImplStrings.STRING_LOGIN_MESSAGE);
        Window window = getWindow();
        contentView = View.inflate(activity, LayoutRes.layoutDeleteAccount, null);
        binding = androidx.databinding.DataBindingUtil.bind(contentView);
        // Night mode is passed as the binding's selected flag, so the selected styling is used at
        // night.
        applyLoginState(NightModeHelper.isNightMode(activity.getResources().getConfiguration()));
        if (window != null) {
            window.setContentView(contentView);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both sizes go through the same clamping helper with their own dimension resources,
            // and gravity CENTER keeps the window in the middle of the screen.
            lp.width = DisplayUtils.getClampedWidth(activity, PersonalCenterDimens.delete_account_dialog_width);
            lp.height = DisplayUtils.getClampedWidth(activity, PersonalCenterDimens.delete_account_dialog_height);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

        // initViews runs before the image request so that avatarView and loadingView exist when
        // the target callbacks arrive; onLoadStarted can fire during the load call itself.
        initViews();

        String qrCodeUrl = CancelLoginUtils.makeCancelLoginUrl(150);
        CustomRequestOptions requestOptions = new CustomRequestOptions();
        // RGB_565 stores 2 bytes per pixel instead of 4, halving the memory of the decoded bitmap.
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        requestOptions.transform(new com.bumptech.glide.load.resource.bitmap.FitCenter());
        int size = activity.getResources().getDimensionPixelSize(PersonalCenterDimens.delete_account_qr_size);
        // Example: a 300 px delete_account_qr_size asks Glide for at most 300x300 pixels, and
        // FitCenter keeps the aspect ratio inside that box.
        requestOptions.override(size, size);
        GlideImageLoader.loadIntoTarget(getContext(), new AvatarTarget(), qrCodeUrl, requestOptions);

        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        avatarView = contentView.findViewById(PersonalCenterIds.delete_account_image);
        loadingView = contentView.findViewById(PersonalCenterIds.delete_account_loading);

        closeButton = contentView.findViewById(PersonalCenterIds.delete_account_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                DialogHelper.dismissDialog(DeleteAccountDialog.this);
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        // getContentView hands out this child instead of the inflated root.
        focusView = contentView.findViewById(PersonalCenterIds.frl_container_view);
    }

    @Override
    protected String getTag() {
        return "DeleteAccountDialog";
    }

    @Override
    public boolean matchCommand(String commandId, String promptText) {
        // Only "0_@exit" is handled. It goes through the close button, so the click reports and
        // the dismiss run just as for a real click.
        if (TextUtils.equals(commandId, "0_@exit")) {
            closeButton.callOnClick();
            return true;
        }
        return false;
    }

    @Override
    public View getContentView() {
        return focusView;
    }

    public void applyLoginState(boolean night) {
        // Any other binding type, including null, is ignored, since instanceof is false for null.
        if (binding instanceof LoadingCardBinding) {
            ((LoadingCardBinding) binding).setSelected(night);
        }
    }

    /**
     * An inner, non-static class, so its callbacks can reach the dialog's avatarView, loadingView
     * and contentView.
     */
    public class AvatarTarget extends CustomTarget<Bitmap> {
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            if (avatarView != null) {
                avatarView.setImageBitmap(resource);
            }
            // The loading view is hidden once the bitmap is set.
            com.tencent.qqlive.utils.ViewUtils.setViewVisible(loadingView, false);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // errorText is looked up only here, so it stays null until a load fails.
            TvLog.error("DeleteAccountDialog", "onLoadFailed:errorDrawable:" + errorDrawable);
            com.tencent.qqlive.utils.ViewUtils.setViewVisible(loadingView, false);
            errorText = contentView.findViewById(PersonalCenterIds.delete_account_error);
            errorText.setVisibility(View.VISIBLE);
            // The superclass handler runs after the loading view and error text have been updated.
            super.onLoadFailed(errorDrawable);
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            // Shown as soon as the request starts; success or failure hides it again.
            com.tencent.qqlive.utils.ViewUtils.setViewVisible(loadingView, true);
            super.onLoadStarted(placeholder);
        }

        /**
         * avatarView drops the bitmap when the request is cleared.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            if (avatarView != null) {
                avatarView.setImageDrawable(placeholder);
            }
        }
    }
}

/*
 * Inflates an error or empty-state layout into itself and fills its image, tip, retry and
 * error-code views for each kind of failure. Every show method writes the texts and picks a
 * drawable pair into normalBackground and alternateBackground, then applies one of them based on
 * the landscape flag. onConfigurationChanged recomputes that flag from the new configuration and
 * applies the stored pair again. A click anywhere on the inflated layout calls the registered
 * OnRetryClickListener, with EventCollector reporting around it.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.uicomponent.ColorRes;
import com.tencent.qqliveaudiobox.uicomponent.DrawableRes;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.StringRes;

/**
 * 异常页面提示界面
 *
 **/
public class ErrorPageView extends RelativeLayout {
    private ImageView errorImage;
    private TextView errCodeTv;
    private TextView errTipTv;
    private TextView errRetryTv;
    private OnRetryClickListener retryListener;
    /**
     * Remembered so onConfigurationChanged can switch drawables. A value of 0 means no resource,
     * and applying it removes the background.
     */
    private int normalBackground;
    private int alternateBackground;
    /**
     * Despite its name, this holds the result of NightModeHelper.isNightMode, and when true the
     * alternate drawable is used.
     */
    private boolean landscape;

    public ErrorPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        landscape = NightModeHelper.isNightMode(getResources().getConfiguration());
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so the click listener covers the whole page.
        View view = LayoutInflater.from(context).inflate(LayoutIds.layout_error_page, this);
        errorImage = view.findViewById(IdRes.errorImage);
        errTipTv = view.findViewById(IdRes.errorTipText);
        errRetryTv = view.findViewById(IdRes.errorRetryText);
        errCodeTv = view.findViewById(IdRes.errorCodeText);
        view.setOnClickListener(clickListener);

    }

    /**
     * EventCollector's before and after calls wrap the retry callback. When no listener is set,
     * only the reporting calls run.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (retryListener != null) {
                retryListener.onRetryClick();
            }
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    /**
     * 展示错误页面
     *
     * @param errString 异常提示信息
     * @param retString 重连提示信息
     * @param textColor 字体颜色
     * @param drawable 背景图像
     */
    public void showError(String errString, String retString, int textColor, int drawable) {
        // textColor is a colour resource id. The drawable is applied directly without updating
        // normalBackground or alternateBackground, so a later configuration change brings back
        // whichever pair was stored before.
        errTipTv.setText(errString);
        errRetryTv.setText(retString);
        errTipTv.setTextColor(getResources().getColor(textColor));
        errRetryTv.setTextColor(getResources().getColor(textColor));
        errorImage.setBackgroundResource(drawable);
        // The error-code view ends up VISIBLE and keeps whatever text it last had.
        errCodeTv.setVisibility(GONE);
        errCodeTv.setVisibility(VISIBLE);
        errRetryTv.setVisibility(VISIBLE);
    }

    /**
     * 展示不带图片的错误页面
     *
     * @param errString 异常提示信息
     * @param retString 重连提示信息
     * @param textColor 字体颜色
     * @param retryTextColor 连接字体颜色
     */
    public void showNetworkError(String errString, String retString, int textColor, int retryTextColor) {
        // An empty retString leaves the previous retry text in place. The image is hidden here,
        // and no other method here makes it visible again; the others only change its background.
        errTipTv.setText(errString);
        if (!TextUtils.isEmpty(retString)) {
            errRetryTv.setText(retString);
        }
        errTipTv.setTextColor(getResources().getColor(textColor));
        errRetryTv.setTextColor(getResources().getColor(retryTextColor));
        errorImage.setVisibility(GONE);
        errCodeTv.setVisibility(GONE);
        errCodeTv.setVisibility(VISIBLE);
        errRetryTv.setVisibility(VISIBLE);
    }

    /**
     * Hides both the retry and the error-code text, so only the tip and the image remain.
     */
    public void showEmptyState() {
        errTipTv.setText(getContext().getResources().getString(StringRes.error_page_server_error));
        normalBackground = DrawableRes.error_image_empty;
        alternateBackground = DrawableRes.error_image_empty_dark;
        errorImage.setBackgroundResource(landscape ? alternateBackground : normalBackground);
        errRetryTv.setVisibility(GONE);
        errCodeTv.setVisibility(GONE);
    }

    public void showMessage(String content) {
        errTipTv.setText(content);
        normalBackground = DrawableRes.error_image_empty;
        alternateBackground = DrawableRes.error_image_empty_dark;
        errorImage.setBackgroundResource(landscape ? alternateBackground : normalBackground);
        errRetryTv.setVisibility(GONE);
        errCodeTv.setVisibility(GONE);
    }

    public void showTipAndRetry(String content, String label) {
        errTipTv.setText(content);
        errRetryTv.setText(label);
        normalBackground = DrawableRes.error_image_code;
        alternateBackground = DrawableRes.error_image_code_dark;
        errorImage.setBackgroundResource(landscape ? alternateBackground : normalBackground);
        errCodeTv.setVisibility(GONE);
        errCodeTv.setVisibility(VISIBLE);
        errRetryTv.setVisibility(VISIBLE);
    }

    public TextView getErrCodeTv() {
        return errCodeTv;
    }

    public TextView getErrRetryTv() {
        return errRetryTv;
    }

    public TextView getErrTipTv() {
        return errTipTv;
    }

    public ImageView getErrorImage() {
        return errorImage;
    }

    public void showWithRetry() {
        showRetryState(true);
    }

    public void showWithoutRetry() {
        showRetryState(false);
    }

    public void showRetryState(boolean isEnable) {
        errTipTv.setText(getContext().getResources().getString(StringRes.error_page_network_error));
        errRetryTv.setText(getContext().getResources().getString(StringRes.error_page_retry));
        // When isEnable is false, both stored drawables are 0. The background is cleared now and
        // stays cleared after any configuration change.
        normalBackground = isEnable ? DrawableRes.error_image_retry : 0;
        alternateBackground = isEnable ? DrawableRes.error_image_retry_dark : 0;
        errorImage.setBackgroundResource(isEnable ? (landscape ? alternateBackground : normalBackground) : 0);
        errCodeTv.setVisibility(GONE);
        errCodeTv.setVisibility(VISIBLE);
        errRetryTv.setVisibility(VISIBLE);
    }

    public void showServerError() {
        errTipTv.setText(getContext().getResources().getString(StringRes.error_page_server_error));
        errRetryTv.setText(getContext().getResources().getString(StringRes.error_page_refresh));
        normalBackground = DrawableRes.error_image_empty;
        alternateBackground = DrawableRes.error_image_empty_dark;
        errorImage.setBackgroundResource(landscape ? alternateBackground : normalBackground);
        // Changes the retry text but not its visibility, so it stays visible or hidden as the
        // previous call left it.
        errCodeTv.setVisibility(GONE);
    }

    public void showErrorCode(String errCode) {
        if (errCode.equals("10111, 1300097")) {
            errTipTv.setText(getContext().getResources().getString(StringRes.error_page_copyright));
        } else {
            errTipTv.setText(getContext().getResources().getString(StringRes.error_page_load_failed));
        }

        normalBackground = DrawableRes.error_image_code;
        alternateBackground = DrawableRes.error_image_code_dark;
        errorImage.setBackgroundResource(landscape ? alternateBackground : normalBackground);
        // For example, errCode "123" produces the text （错误码123）.
        String showText = "（错误码" + errCode + "）";
        errCodeTv.setText(showText);
        errCodeTv.setVisibility(VISIBLE);
        errRetryTv.setVisibility(VISIBLE);
    }

    public void showErrorDetail(String errCode, String errTip, String errRetry) {
        // An empty tip or retry string falls back to the load-failure message. This applies to
        // both views, the retry view included.
        errTipTv.setText(TextUtils.isEmpty(errTip) ? getContext().getResources().getString(StringRes.error_page_load_failed) : errTip);
        errRetryTv.setText(TextUtils.isEmpty(errRetry) ? getContext().getResources().getString(StringRes.error_page_load_failed) : errRetry);
        normalBackground = DrawableRes.error_image_code;
        alternateBackground = DrawableRes.error_image_code_dark;
        errorImage.setBackgroundResource(landscape ? alternateBackground : normalBackground);
        // An empty errCode keeps the previous code text, but the view is still made visible below.
        if (!TextUtils.isEmpty(errCode)) {
            String showText = "（错误码" + errCode + "）";
            errCodeTv.setText(showText);
        }
        errTipTv.setTextColor(getContext().getResources().getColor(ColorRes.error_tip_text));
        errRetryTv.setTextColor(getContext().getResources().getColor(ColorRes.error_tip_text));
        errCodeTv.setTextColor(getContext().getResources().getColor(ColorRes.error_code_text));
        errCodeTv.setVisibility(VISIBLE);
        errRetryTv.setVisibility(VISIBLE);
    }



    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When no show method has run yet, both stored values are 0 and the background is cleared.
        landscape = NightModeHelper.isNightMode(newConfig);
        errorImage.setBackgroundResource(landscape ? alternateBackground : normalBackground);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Replaces any earlier listener. Passing null leaves clicks calling only EventCollector.
     */
    public void setOnRetryClickListener(OnRetryClickListener listener) {
        retryListener = listener;
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }

}

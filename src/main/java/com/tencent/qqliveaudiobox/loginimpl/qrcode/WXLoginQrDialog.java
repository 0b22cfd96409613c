/*
 * Shows a centered dialog with a QR code image, a close control and an agreement line that holds a
 * tappable link. The constructor inflates the layout, sizes the window, wires the views and then
 * at once reports onStateChanged(false) to the listener. A tap on the QR image reports the same
 * state again. Callers push new images through updateQrCode. dismiss tells the listener
 * onDismissed and then drops it, so later callbacks from this instance reach no one.
 */
package com.tencent.qqliveaudiobox.loginimpl.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlive.utils.ScreenUtils;
import com.tencent.qqlive.modules.jce.Action;
import com.tencent.qqlive.utils.UriUtils;
import com.tencent.qqliveaudiobox.basicapi.AppContext;
import com.tencent.qqliveaudiobox.datamodel.model.HyperlinksKeyWord;
import com.tencent.qqliveaudiobox.dimen.DimenUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.loginimpl.R;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.customview.SpanTextView;
import com.tencent.qqliveaudiobox.uicomponent.dialog.BaseDialog;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogUtils;
import com.tencent.qqliveaudiobox.uicomponent.dialog.OnActionClickListener;

import java.util.ArrayList;

/**
 * 扫码框
 */
public class WXLoginQrDialog extends BaseDialog {

    private TextView closeView;
    private TextView titleView;
    private TextView subTitleView;
    private SpanTextView tipView;
    private ImageView qrCodeView;
    private View contentView;
    private QrDialogListener listener;

    /**
     * The listener may be null, and every callback checks for it. The window width is the
     * dimension resource clamped to the screen width: a 750 px resource on a 720 px wide screen
     * gives 720. The height wraps the content.
     */
    public WXLoginQrDialog(Activity activity, QrDialogListener listener) {
        super(activity, R.style.FullScreenDialogStyleWithFadeInFadeOut);
        this.listener = listener;
        final Window window = getWindow();
        contentView = View.inflate(activity, R.layout.layout_wx_qrcode_dialog, null);
        window.setContentView(contentView);

        WindowManager.LayoutParams wlp = window.getAttributes();
        int width = DimenUtils.getPixelSize(AppContext.get(), com.tencent.qqliveaudiobox.dimen.R.dimen.Size_Size_500);
        if (width > ScreenUtils.getScreenWidth()) width = ScreenUtils.getScreenWidth();
        wlp.width = width;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;           // 居中
        window.setAttributes(wlp);
        // initViews must run after setContentView because it looks the views up in contentView.
        // The clickListener field is already set at this point, since field initializers run
        // before the constructor body.
        initViews();
        notifyCancelled();
    }

    /**
     * Reports a false state, and does nothing once dismiss has cleared the listener.
     */
    private void notifyCancelled() {
        if (this.listener != null) {
            this.listener.onStateChanged(false);
        }
    }

    private void initViews() {
        this.closeView = contentView.findViewById(R.id.login_close);
        this.tipView = contentView.findViewById(R.id.login_tip);
        this.titleView = contentView.findViewById(R.id.login_title);
        this.subTitleView = contentView.findViewById(R.id.login_sub_title);
        this.qrCodeView = contentView.findViewById(R.id.iv_wx_qrcode);
        this.initAgreementText();

        this.qrCodeView.setOnClickListener(this.clickListener);

        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden dismiss, so the listener still gets onDismissed.
                DialogUtils.dismissSafely(WXLoginQrDialog.this);
            }
        });
    }

    public void updateQrCode(Bitmap bitmap) {
        TvLog.info("WXLoginQrDialog", "updateQrCode!");
        if (this.qrCodeView != null) {
            this.qrCodeView.setImageBitmap(bitmap);
            // Attaches the shared listener again, so a tap on the new image reports
            // onStateChanged(false).
            this.qrCodeView.setOnClickListener(this.clickListener);
        } else {
            this.qrCodeView.setImageDrawable(null);
        }
    }

    @Override
    public void dismiss() {
        // The listener is read and cleared only after the superclass dismiss. A second dismiss
        // call then finds it null and does not notify twice.
        super.dismiss();
        if (this.listener != null) {
            this.listener.onDismissed();
        }
        this.listener = null;
    }

    private void initAgreementText() {
        this.tipView.setSpanForegroundColor(getContext().getResources().getColor(R.color.cm1));
        ArrayList<HyperlinksKeyWord> span_content_list = new ArrayList<>();
        HyperlinksKeyWord agreement_hlk = new HyperlinksKeyWord();
        agreement_hlk.word = getContext().getResources().getString(R.string.loginimpl_module_login_guide);
        Action action = new Action();
        String url = "http://m.video.example/about/privacy-policy.html";
        url = UriUtils.encode(url);
        // The page address is passed through UriUtils.encode before it becomes the value of the
        // url query parameter in the router address.
        action.url = "txaudiobox://v.qq.com/uicomponent/H5SimpleActivity" + "?url=" + url;
        agreement_hlk.action = action;
        span_content_list.add(agreement_hlk);

        String text_title = getContext().getResources().getString(R.string.loginimpl_module_login_dialog_agree);
        // The adapter gets the full agreement sentence plus a keyword list with one entry, whose
        // action carries the router address.
        com.tencent.qqliveaudiobox.uicomponent.span.HyperlinksAdapter agreementText = new com.tencent.qqliveaudiobox.uicomponent.span.HyperlinksAdapter(text_title, span_content_list);
        agreementText.setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onActionClick(Action action, View view, Object value) {
                // A null action is ignored; otherwise its url is handed to RouterAdapter with the
                // dialog's context.
                if (action == null) {
                    return;
                }

                RouterAdapter.open(getContext(), action.url);
            }
        });
        this.tipView.setAdapter(agreementText);
    }

    /**
     * The QR image gets this listener in both initViews and updateQrCode. A tap only reports
     * onStateChanged(false) and leaves the dialog open.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            notifyCancelled();
        }
    };

    public interface QrDialogListener {
        void onStateChanged(boolean isOk);
        void onDismissed();
    }
}

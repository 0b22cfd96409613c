/*
 * Builds the logo row of the about page and adds two hidden gestures to it. Every fifth tap shows
 * a dialog with a QR code of the device id and then resets the app info provider. A long press
 * copies the stored app info text to the clipboard of the top activity. The tap counter lives on
 * the item rather than the holder, so it survives rebinding.
 */
package com.tencent.qqliveaudiobox.personalcenter.item;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.interfaces.AppInfoProvider;
import com.tencent.qqliveaudiobox.basicapi.utils.QrCodeUtils;
import com.tencent.qqliveaudiobox.personalcenter.IdRes;
import com.tencent.qqliveaudiobox.personalcenter.dialog.DailyLogDialog;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.model.LogoModel;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalAboutActivity;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;

public class LogoItem extends BaseItem<LogoModel> {
    /**
     * Text copied by a long press. It starts empty, and no method here assigns it another value.
     */
    private String appInfoText;
    private Activity activity;
    /**
     * Taps since the last dialog, set back to 0 once it reaches 5.
     */
    private int clickCount;

    public LogoItem(LogoModel logoModel, Activity activity) {
        super(logoModel);
        this.appInfoText = "";
        this.activity = activity;
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int position) {
        LogoHolder holder = (LogoHolder) viewHolder;
        PersonalCenterLayout lc = (PersonalCenterLayout) ServiceRegistry.getInstance(PersonalAboutActivity.class);
        // Sizes come from the about page config (argument true). The cast assumes that config is a
        // PersonalCenterLayout.
        holder.itemView.getLayoutParams().height = lc.getItemHeight(true);
        holder.itemView.getLayoutParams().width = lc.getContentWidth(true);
        // Listeners are set again on each bind and replace those left on the recycled view by an
        // earlier item.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click is wrapped in the report collector's before and after calls,
                // including the click that opens the dialog.
                EventCollector.getInstance().onViewClickedBefore(view);
                LogoItem.this.clickCount = LogoItem.this.clickCount + 1;
                // Example: taps 1 to 4 only count up. The fifth tap sets the count back to 0 and
                // opens the dialog, so the next dialog needs five more taps.
                if (LogoItem.this.clickCount >= 5) {
                    LogoItem.this.clickCount = 0;
                    DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    AppInfoProvider appInfo = ProxyLocator.getInstance(AppInfoProvider.class);
                    String deviceId = appInfo.getAppDeviceId();
                    // The device id is drawn as a 350 by 350 QR bitmap and shown in a plain
                    // ImageView inside the dialog.
                    Bitmap bitmap = QrCodeUtils.createQrBitmap(new QrCodeUtils.QrOptions().setContent(deviceId).setWidth(350).setHeight(350));
                    ImageView ivDeviceId = new ImageView(viewHolder.itemView.getContext());
                    ivDeviceId.setImageBitmap(bitmap);
                    DialogHelper.showDialog(new DailyLogDialog(LogoItem.this.activity, ivDeviceId, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    }));
                    // reset runs as soon as showDialog returns, not when the dialog is dismissed.
                    appInfo.reset();
                }
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventCollector.getInstance().onViewLongClickedBefore(v);
                // Any exception during the copy is caught and logged, so a long press does not
                // crash the list.
                try {
                    Context context = com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager.getTopActivity();
                    if (context != null) {
                        // "clipboard" is the value of Context.CLIPBOARD_SERVICE. The clip is set
                        // through ClipboardMonitor rather than directly on the manager.
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
                        if (clipboard != null) {
                            ClipboardMonitor.setPrimaryClip(clipboard, ClipData.newPlainText("appinfo", LogoItem.this.appInfoText));
                            com.tencent.qqliveaudiobox.basicapi.toast.ToastUtils.show(context, "已复制到剪切板");
                        }
                    }
                } catch (Exception e) {
                    com.tencent.qqliveaudiobox.log.TvLog.error("LogoItem", e.toString());
                }
                EventCollector.getInstance().onViewLongClicked(v);
                // Returning false leaves the long press unconsumed, so the release may still
                // arrive as a click and count toward the five taps.
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.item_logo;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new LogoHolder(view);
    }

    @Override
    public int getViewType() {
        // View type 0, distinct from the login (1), toggle (2) and setting (3) rows.
        return 0;
    }

    public static class LogoHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public LogoHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(IdRes.logo_text);
        }
    }
}

/*
 * Binds one poster card in a RecyclerView list: an image, a line of text, optional mark labels, a
 * click that runs the poster's action, and an exposure report. The holder sets its bottom padding
 * and text size once, from the UI style and the large font flag, when it is created. bindView
 * reads the model's nested poster and gets its sizes from the PosterSizeProvider found through
 * ComponentLocator. It uses those sizes for the image request through ImageLoader and for the
 * views. The click listener and onExPosure read the model at the moment they fire, and return
 * quietly when any link in model.poster.poster is missing.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.e.f;
import com.bumptech.glide.load.DecodeFormat;
import com.tencent.qqlive.utils.CollectionUtils;
import com.tencent.qqliveaudiobox.action.ActionManager;
import com.tencent.qqliveaudiobox.basicapi.AppContext;
import com.tencent.qqliveaudiobox.datamodel.litejce.Impression;
import com.tencent.qqliveaudiobox.datamodel.litejce.ONASinglePosterItem;
import com.tencent.qqliveaudiobox.datamodel.litejce.PosterInfo;
import com.tencent.qqliveaudiobox.dimen.DimenUtils;
import com.tencent.qqliveaudiobox.report.ReportManager;
import com.tencent.qqliveaudiobox.uicomponent.R;
import com.tencent.qqliveaudiobox.uicomponent.exposure.Exposable;
import com.tencent.qqliveaudiobox.uicomponent.image.ImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.image.ImageOptions;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelAttr;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelView;
import com.tencent.qqliveaudiobox.uicomponent.onaview.base.BaseOnaItem;
import com.tencent.qqliveaudiobox.uicomponent.service.ComponentLocator;
import com.tencent.qqliveaudiobox.uicomponent.service.UiStyleHelper;
import com.tencent.qqliveaudiobox.uicomponent.service.size.PosterSizeProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class SinglePosterItem extends BaseOnaItem<ONASinglePosterItem> implements Exposable {

    public SinglePosterItem(ONASinglePosterItem model) {
        super(model);
    }

    /**
     * Looks up the four views once, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        ImageView poster_view;
        TextView first_text_view;
        MarkLabelView markLabelView;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            poster_view = itemView.findViewById(R.id.poster_view);
            first_text_view = itemView.findViewById(R.id.first_text_view);
            markLabelView = itemView.findViewById(R.id.poster_marklabel);
            // 按UI样式区分底部间距和字号
            if (UiStyleHelper.getUiStyle() == UiStyleHelper.STYLE_COMPACT) {
                container.setPadding(0, 0, 0, DimenUtils.getPixelSize(AppContext.get(), R.dimen.Size_Size_20));
                // Large font wins over the style: both branches use Size_22 when it is on. Only
                // the normal size differs, Size_15 for compact and Size_18 otherwise.
                if (com.tencent.qqliveaudiobox.basicapi.DeviceInfo.isLargeFontEnabled()) {
                    first_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getPixelSize(AppContext.get(), R.dimen.Size_Size_22));
                } else {
                    first_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getPixelSize(AppContext.get(), R.dimen.Size_Size_15));
                }
            } else {
                container.setPadding(0, 0, 0, 0);
                if (com.tencent.qqliveaudiobox.basicapi.DeviceInfo.isLargeFontEnabled()) {
                    first_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getPixelSize(AppContext.get(), R.dimen.Size_Size_22));
                } else {
                    first_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getPixelSize(AppContext.get(), R.dimen.Size_Size_18));
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_single_poster;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder base_holder, int position) {
        // With no model or poster the method returns before touching the holder, so a reused
        // holder keeps whatever was bound to it before.
        if (model == null || model.poster == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) base_holder;

        // There is one listener instance per item, and it reads model when tapped, so binding
        // needs no new listener each time.
        holder.itemView.setOnClickListener(mPosterClickListener);

        // When no PosterSizeProvider is registered, width and height fall back to 0. That 0 is
        // used for the image request and for the view sizes set at the end.
        PosterSizeProvider size = ComponentLocator.get(PosterSizeProvider.class);
        PosterInfo posterInfo = model.poster.poster;
        if (posterInfo != null) {
            f options = new ImageOptions();
            // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves decoded
            // bitmap memory but drops alpha.
            options.a(DecodeFormat.PREFER_RGB_565);
            options.b(size == null ? 0 : size.getWidth(), size == null ? 0 : size.getHeight());
            // With a thumbnail setting present, the last argument is 0 when thumbnails are
            // disabled and 0.1 otherwise; without the setting it is always 0.1.
            if (UiStyleHelper.hasThumbnailSetting(base_holder.itemView.getContext())) {
                ImageLoader.load(holder.poster_view,
                        model.poster.poster.imageUrl,
                        options,
                        ImageView.ScaleType.CENTER_CROP,
                        UiStyleHelper.isThumbnailDisabled()? 0 : 0.1f);
            } else {
                ImageLoader.load(holder.poster_view,
                        model.poster.poster.imageUrl,
                        options,
                        ImageView.ScaleType.CENTER_CROP,
                        0.1f);

            }
        }

        // Text is set only when the inner PosterInfo exists; otherwise the text view keeps its
        // previous content.
        if (model != null && model.poster != null && model.poster.poster != null) {
            com.tencent.qqliveaudiobox.uicomponent.onaview.util.OnaViewUtils.setText(holder.first_text_view, model.poster.poster.firstLine);
        }

        if (model != null && model.poster != null) {
            // A decor list of size 0 hides the mark label view. Any entries are converted through
            // OnaViewUtils and shown.
            if (CollectionUtils.size(model.poster.decorList) == 0) {
                holder.markLabelView.setVisibility(View.GONE);
            } else {
                holder.markLabelView.setVisibility(View.VISIBLE);
                ArrayList<MarkLabelAttr> marklabels = com.tencent.qqliveaudiobox.uicomponent.onaview.util.OnaViewUtils.convertMarkLabels(model.poster.decorList);
                holder.markLabelView.setLabelAttr(marklabels);
            }
        }

        // Set Size
        ((ImageView) ((SinglePosterItem.ViewHolder) base_holder).poster_view).getLayoutParams().height = size == null ? 0 : size.getHeight();
        ((SinglePosterItem.ViewHolder) base_holder).container.getLayoutParams().width = (size != null ? size.getWidth() : 0);
    }

    @Override
    public void onExPosure() {
        // Any missing link down to the impression ends the call without reporting anything.
        if (model == null || model.poster == null || model.poster.poster == null
                ||model.poster.poster.impression == null) {
            return;
        }

        Impression impression = model.poster.poster.impression;
        if (impression == null) return;
        // Nothing is reported when both reportKey and reportParams are empty. Each non-empty one
        // goes into the map under its own field name, so the map holds one or two entries.
        if (TextUtils.isEmpty(impression.reportKey) && TextUtils.isEmpty(impression.reportParams)) {
            return;
        }

        HashMap<String, String> reportMap = new HashMap<>();
        if (!TextUtils.isEmpty(impression.reportKey)) {
            reportMap.put("reportKey", impression.reportKey);
        }
        if (!TextUtils.isEmpty(impression.reportParams)) {
            reportMap.put("reportParams", impression.reportParams);
        }
        // An empty reportEventId falls back to the fixed poster exposure event name; otherwise the
        // impression's own id is sent with the same map.
        if (TextUtils.isEmpty(impression.reportEventId)) {
            ReportManager.reportEvent("video_jce_poster_exposure", reportMap);
        } else {
            ReportManager.reportEvent(impression.reportEventId, reportMap);
        }
    }

    @Override
    public int getViewType() {
        return 0;
    }

    /**
     * Runs the poster's action through ActionManager only when model, poster, inner poster and
     * action are all present; otherwise the tap does nothing.
     */
    private View.OnClickListener mPosterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (model != null && model.poster != null && model.poster.poster != null && model.poster.poster.action != null) {
                ActionManager.doAction(model.poster.poster.action);
            }
        }
    };
}

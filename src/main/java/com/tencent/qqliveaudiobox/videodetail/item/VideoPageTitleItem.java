/*
 * Shows one page-range title cell in a RecyclerView list, built from the PageData inside a
 * PageModel. createHolder wraps the inflated layout named by getLayoutId in a holder that caches
 * the title text and its container. bindView then fills the text as a range or a single label and
 * styles it by isSelected(). getViewType gives the adapter a key so holders of this layout are
 * reused only for this item kind.
 */
package com.tencent.qqliveaudiobox.videodetail.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.tencent.qqliveaudiobox.datamodel.GlobalItemType;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailColors;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailIds;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailLayout;
import com.tencent.qqliveaudiobox.videodetail.model.PageModel;
import com.tencent.qqlivetv.dataparse.bean.datailpage.PageData;

public class VideoPageTitleItem extends BaseItem<PageModel> {

    /**
     * 选中按钮时不执行任何操作
     */
    private View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    public VideoPageTitleItem(PageModel model) {
        super(model);
    }

    private PageData getPageData() {
        return model.data;
    }

    /**
     * Both branches set all three properties (text color, typeface and the container's selected
     * flag), so a recycled holder never keeps the previous item's styling.
     */
    private void bindSelectionState(PageTitleViewHolder holder, final Context context) {
        if (isSelected()) {
            holder.titleView.setTextColor(context.getResources().getColor(
                    VideoDetailColors.selectedColor));
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.container.setSelected(true);
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(
                    VideoDetailColors.normalColor));
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.container.setSelected(false);
        }
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int posInPartial) {
        PageTitleViewHolder myHolder = (PageTitleViewHolder) holder;
        final Context context = holder.itemView.getContext();
        PageData pageData = getPageData();
        // With no data the method returns before touching any view.
        if (pageData == null) {
            return;
        }

        // With from "1" and to "30" the label reads "1-30". When to is null or empty, only from is
        // shown.
        if (!TextUtils.isEmpty(pageData.to)) {
            myHolder.titleView.setText(pageData.from + "-" + pageData.to);
        } else {
            myHolder.titleView.setText(pageData.from);
        }

        new CustomRequestOptions().format(DecodeFormat.PREFER_RGB_565);

        bindSelectionState(myHolder, context);

        // Both dimensions are forced to wrap content, so the cell sizes to its label whatever size
        // the inflated layout declared.
        myHolder.container.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        myHolder.container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 添加点击事件
        myHolder.container.setOnClickListener(noOpClickListener);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new PageTitleViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return VideoDetailLayout.PAGE_TITLE;
    }

    @Override
    public int getViewType() {
        return GlobalItemType.TYPE_VIDEO_PAGE_TITLE;
    }

    public static class PageTitleViewHolder extends RecyclerView.ViewHolder {

        /**
         * These package-private fields are read directly by bindView and bindSelectionState.
         */
        TextView titleView;
        ViewGroup container;

        public PageTitleViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once when the holder is created, so each later bind skips
            // findViewById.
            titleView = (TextView) itemView.findViewById(VideoDetailIds.titleTextViewId);
            container = (ViewGroup) itemView.findViewById(VideoDetailIds.containerId);
        }
    }
}

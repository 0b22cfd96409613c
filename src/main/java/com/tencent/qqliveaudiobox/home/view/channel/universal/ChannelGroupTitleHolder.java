/*
 * Builds and binds the section-header rows of a channel list. create makes a view through
 * createTitleView, shrinks the text and top margin when the auto-size design width is 1400, and
 * wraps it in a holder that caches the title TextView found by HomeIds.groupTitleId. bindData then
 * sets that TextView from a row's groupConf.groupTitle, or from the default title string when
 * there is none.
 */
package com.tencent.qqliveaudiobox.home.view.channel.universal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.HomeColors;
import com.tencent.qqliveaudiobox.home.HomeConfig;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.HomeStrings;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.customview.UIModeTextView;
import com.tencent.qqlivetv.dataparse.bean.home.channel.ChannelLineData;

public class ChannelGroupTitleHolder extends RecyclerView.ViewHolder {
    /**
     * Looked up once by id in the constructor and reused on every bind, so it must be the view
     * that createTitleView tags with HomeIds.groupTitleId.
     */
    private TextView titleText;

    public ChannelGroupTitleHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(HomeIds.groupTitleId);
    }

    /**
     * used for RecyclerView.Adapter
     *
     * @param parent parent view group
     * @param inflater LayoutInflater
     * @return new ChannelGroupTitleHolder
     */
    public static ChannelGroupTitleHolder create(ViewGroup parent, LayoutInflater inflater) {
        View view = createTitleView(inflater.getContext());

        // For a 1400 design width, the 48sp title from createTitleView drops to 35
        // (setTextSize(float) takes sp). The top margin is set to 35dp instead of 48dp.
        if (AutoSizeHelper.designWidth == 1400) {
            final TextView tv = view.findViewById(HomeIds.groupTitleId);
            tv.setTextSize(35);
            DisplayUtils.setMargins(tv, -100, (int) DisplayUtils.dpToPx(inflater.getContext(), 35), -100, -100);
        }
        return new ChannelGroupTitleHolder(view);
    }

    /**
     * create a title view
     *
     * @param context context
     * @return title view
     */
    public static View createTitleView(Context context) {
        final Resources resources = context.getResources();

        // A vertical LinearLayout wraps the text so that its LinearLayout.LayoutParams margins and
        // left gravity apply. The holder's item view is this wrapper, not the text itself.
        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);

        final UIModeTextView tv = new UIModeTextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setId(HomeIds.groupTitleId);
        lp.gravity = Gravity.LEFT;
        lp.leftMargin = (int) resources.getDimension(HomeConfig.titleLeftMargin);
        lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, resources.getDisplayMetrics());

        // Placeholder text shown until bindData runs; bindData falls back to the same string.
        tv.setText(resources.getString(HomeStrings.defaultGroupTitle));

        lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                resources.getDisplayMetrics());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);

        // Both colors are handed to the view at creation so it can pick one per UI mode.
        tv.setDayNightColors(context.getResources().
                        getColor(HomeColors.dayTextColor),
                context.getResources().
                        getColor(HomeColors.nightTextColor));
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setLayoutParams(lp);
        parent.addView(tv);
        return parent;
    }

    /**
     * 根据数据设置title
     * @param lineData 行数据
     */
    public void bindData(ChannelLineData lineData) {
        // A null line leaves the current text, which may be a previous row's title on a recycled
        // holder; a missing groupConf or empty title restores the default title.
        if (lineData == null) {
            return;
        }

        if (lineData.groupConf != null && !CommonUtils.isEmptyText(lineData.groupConf.groupTitle)) {
            titleText.setText(lineData.groupConf.groupTitle);
        } else {
            titleText.setText(titleText.getResources().getString(HomeStrings.defaultGroupTitle));
        }
    }
}

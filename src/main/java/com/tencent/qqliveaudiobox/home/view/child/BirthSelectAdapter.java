/*
 * Backs a three-row wheel picker for a child's gender (type 0), birth year (type 1) or birth month
 * (other types) with a RecyclerView adapter. The options list has a -1 sentinel at each end, so
 * the first and last real options can still sit in the middle row. The scroll owner calls
 * onScrollChanged while scrolling and alignScroll when scrolling stops, and it uses
 * computeInitialScrollOffset to preselect a value. All three share selectedPosition, which
 * getSelectedValue reads, and the cached itemSpan (row height plus gap) that turns pixel offsets
 * into row indexes.
 */
package com.tencent.qqliveaudiobox.home.view.child;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.dataparse.bean.home.ChildrenProfile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * 出生信息选择Adapter
 * 类型 0: 性别，1: 出生年份，其他: 出生月份
 */
public class BirthSelectAdapter extends RecyclerView.Adapter<BirthSelectAdapter.ItemViewHolder> {
    // 当前年份
    private final int currentYear;

    /**
     * 条目项View持有者
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * The holder's root view is itself the TextView, so the cast in the constructor relies on
         * onCreateViewHolder passing a bare TextView.
         */
        private final TextView textView;

        public ItemViewHolder(View view) {
            super(view);
            this.textView = (TextView) view;
        }
    }

    // 选项数组
    private final ArrayList<Integer> options = new ArrayList<>();
    // 当前Picker类型
    private final int type;
    // Item项尺寸
    private int itemSpan = 0;
    // 保存当前项位置
    private int selectedPosition = 0;
    // 保存上一次滚动事件通知的位置
    private int lastPosition = 0;

    /**
     * The options are built here once, so the year range stays fixed for the adapter's whole life.
     */
    public BirthSelectAdapter(int type) {
        this.type = type;
        this.currentYear = Calendar.getInstance().get(Calendar.YEAR);
        initOptions();
    }

    /**
     * 初始化选项数组，首末插入哨兵: -1值
     */
    private void initOptions() {
        // The leading sentinel gives the first real option a blank row above it, so it can reach
        // the centre row; onBindViewHolder shows -1 as empty text.
        options.add(-1); // 插入哨兵数据
        switch (type) {
            case 1: // 当前年份及之前的九年
                // With current year Y, i runs from 10 down to 1 and adds Y-9 up to Y in ascending
                // order, which gives ten years.
                for (int i = 10; i > 0; --i) options.add(currentYear - i + 1);
                break;
            default: // 月份
                for (int i = 0; i < 12; ++i) options.add(i + 1);
                break;
            // The list stores enum ordinals, girl first and boy second, and onBindViewHolder maps
            // them back to labels.
            case 0: // 性别，女孩在前，男孩在后
                options.add(ChildrenProfile.Gender.GIRL.ordinal());
                options.add(ChildrenProfile.Gender.BOY.ordinal());
                break;
        }
        // The trailing sentinel lets the last real option scroll up into the centre row.
        options.add(-1);
    }

    /**
     * 配置ItemView
     * @param textView 指定的选项View
     * @param parent ViewGroup
     */
    private void configureItemView(TextView textView, ViewGroup parent) {
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(parent.getWidth(), getTextHeight());
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setIncludeFontPadding(false);
    }

    /**
     * 获取item之间的间距
     * @param context Context
     * @return item之间的间距
     */
    public int getItemMargin(Context context) {
        float pickerHeight = DisplayUtils.dpToPx(context, 240);
        // A 240dp picker holds three rows and two gaps, so each gap is (picker - 3 × textHeight) /
        // 2. For example, at 480px with a 100px text height the gap is (480 - 300) / 2 = 90.
        return Math.round((pickerHeight - getTextHeight() * 3) / 2f);
    }

    /**
     * 获取字体的高度
     * @return 字体高度
     */
    public int getTextHeight() {
        // Each call builds a fresh Paint and measures the bold font box at 32sp (bottom minus top)
        // using the app's display metrics.
        Paint paint = new Paint();
        final float textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 32, AppContext.get().getResources().getDisplayMetrics()
        );
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return Math.round(fontMetrics.bottom - fontMetrics.top);
    }

    /**
     * 获取Item项尺寸
     * @param context Context
     * @return Item项尺寸
     */
    public int getItemSpan(Context context) {
        // A value of 0 means the span has not been computed yet. With a 90px gap and a 100px text
        // height, the cached span is 190px.
        return itemSpan != 0 ? itemSpan : (itemSpan = getItemMargin(context) + getTextHeight());
    }

    /**
     * 获取选择的年月信息或者性别
     * @return 选择的年月信息或者性别
     */
    public int getSelectedValue() {
        // The result is a year, a month from 1 to 12, or a gender ordinal. If the selection rests
        // on a sentinel row, it returns -1.
        return options.get(selectedPosition);
    }

    /**
     * 获取picker类型
     * @return picker类型
     */
    public int getType() {
        return this.type;
    }

    /**
     * 绑定ViewHolder
     * @param holder ItemViewHolder
     * @param position 当前项位置
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Sentinel rows stay blank in every type. For gender, -1 never equals an ordinal, because
        // ordinals start at 0.
        String text = "";
        switch (type) {
            case 1:
                if (!Objects.equals(options.get(position), -1)) {
                    text = String.valueOf(options.get(position)) + "年";
                }
                break;
            case 2:
                if (!Objects.equals(options.get(position), -1)) {
                    text = String.valueOf(options.get(position)) + "月";
                }
                break;
            case 0:
                if (options.get(position).equals(ChildrenProfile.Gender.BOY.ordinal())) {
                    text = "男";
                } else if (options.get(position).equals(ChildrenProfile.Gender.GIRL.ordinal())) {
                    text = "女";
                }
                break;
        }
        holder.textView.setText(text);

        // Reports each bind, with its position and item id, to the EventCollector reporting hook.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, this.getItemId(position));
    }

    /**
     * 创建ViewHolder并配置ViewHolder
     * @param parent ViewGroup
     * @param viewType Item类型
     * @return ItemViewHolder
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        configureItemView(textView, parent);
        return new ItemViewHolder(textView);
    }

    /**
     * 列表滚动状态改变时，更新选中Item的位置
     * @param recyclerView 当前的滚动View
     */
    public void onScrollChanged(RecyclerView recyclerView) {
        final int scrollOffset = recyclerView.computeVerticalScrollOffset();
        int itemSpan = getItemSpan(recyclerView.getContext());
        // The offset is converted to a row index. For example, offset 400 with span 190 gives row
        // 2. The selection is updated only when the index changes, but lastPosition is stored
        // every time.
        int position = scrollOffset / itemSpan;
        if (position != lastPosition) {
            updateSelectedPosition(recyclerView);
        }
        lastPosition = position;
    }

    /**
     * 滚动停止时，对齐到最近的选项
     * @param recyclerView 滚动视图
     */
    public void alignScroll(RecyclerView recyclerView) {
        int verticalOffset = recyclerView.computeVerticalScrollOffset();
        int itemSpan = getItemSpan(recyclerView.getContext());

        // The snap goes forward when the remainder is more than half a span and back otherwise.
        // With span 190, offset 500 leaves 120, so dy = 70. Offset 400 leaves 20, so dy = -20. A
        // remainder of exactly half snaps back.
        int remaining = verticalOffset % itemSpan;
        int dy;

        if (remaining * 2 - itemSpan > 0) {
            dy = itemSpan - remaining;
        } else {
            dy = -remaining;
        }
        recyclerView.smoothScrollBy(0, dy);
    }

    /**
     * 更新选中Item，取首个可见项的下一项
     * @param recyclerView 滚动视图
     */
    public void updateSelectedPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // The first visible row is the top of the three, so +1 picks the centre row, which is
            // the selected one.
            int itemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() + 1;
            selectedPosition = itemPosition;
            TvLog.info(
                    "BirthSelectAdapter", "type: " + type + ", " + itemPosition + " be selected"
            );
        }
    }

    /**
     * Real options per type plus two sentinels; for example, months give 12 + 2 = 14 rows.
     */
    @Override
    public int getItemCount() {
        int count;
        switch (this.type) {
            case 1:
                count = 10;
                break;
            case 2:
                count = 12;
                break;
            case 0:
                count = 2;
                break;
            default:
                count = 0;
                break;
        }
        // 总数量包括首末两项哨兵可见项
        return count + 2;
    }

    /**
     * 计算对于某项的Value展示滚动的位置
     * @param recyclerView RecyclerView
     * @param value 展示的目标Value
     * @return 需要滚动到的位置
     */
    public int computeInitialScrollOffset(RecyclerView recyclerView, int value) {
        int middle = 0;
        for (int i = 0; i < options.size(); ++i) {
            // The Integer is unboxed, so the comparison is by value. If the value is not found,
            // middle stays 0.
            if (options.get(i) == value) {
                middle = i;
                break;
            }
        }
        int itemSpan = getItemSpan(recyclerView.getContext());
        // The row above the target fills the top slot, so the list scrolls by (middle - 1) spans.
        // For example, month 3 sits at index 3, so dy = 2 × 190 = 380. A value that is not found
        // gives -190 and selects the leading sentinel.
        int dy = (middle - 1) * itemSpan;
        TvLog.info("BirthSelectAdapter", "computeInitialScrollOffset, dy: " + dy
                + ", pos: " + middle + ", itemSpan: " + itemSpan);
        // The selection is set right away, so getSelectedValue is correct before any scroll
        // callback arrives.
        selectedPosition = middle;
        return dy;
    }
}

/*
 * A vertical panel of ten CircleNumberView buttons in two centred rows, digits 0–4 and 5–9. Each
 * button's click is reported to EventCollector and passes its digit to the OnNumberClickListener.
 */
package com.tencent.qqliveaudiobox.home.view.child.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;

public class NumberPanelView extends LinearLayout {
    public interface OnNumberClickListener {
        void onNumberClick(int number);
    }
    private int buttonSize;
    private OnNumberClickListener clickListener;

    public NumberPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);

        // Each button is a 128dp square.
        buttonSize = (int) DisplayUtils.dpToPx(getContext(), 128);

        addNumberRow(0, 4, false);
        addNumberRow(5, 9, true);

    }

    private void addNumberRow(int startNum, int endNum, boolean hasMarginTop) {
        LinearLayout row = new LinearLayout(getContext());

        for (int i = startNum; i <= endNum; i++) {
            CircleNumberView numberView = new CircleNumberView(getContext(), i);
            LayoutParams params = new LayoutParams(buttonSize, buttonSize);

            // Every button except the first in a row gets a 12dp left gap.
            if (i - startNum != 0) {
                final int margin = (int) DisplayUtils.dpToPx(AppContext.get(), 12);
                params.setMargins(margin, 0, 0, 0);
            }

            numberView.setLayoutParams(params);
            // The loop index is copied into a final local so each click handler keeps its own
            // digit.
            final int clickedNumber = i;

            // 添加按钮点击处理
            numberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCollector.getInstance().onViewClickedBefore(view);

                    // The listener is read at click time, so setClickListener can be called after
                    // the panel is built. With no listener set, the click only reaches
                    // EventCollector.
                    if (clickListener != null) {
                        clickListener.onNumberClick(clickedNumber);
                    }

                    EventCollector.getInstance().onViewClicked(view);
                }
            });

            row.addView(numberView);
        }

        // 设置行布局参数
        LayoutParams rowParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // Only the second row gets a 12dp top gap, which separates it from the first.
        if (hasMarginTop) {
            final int margin = (int) DisplayUtils.dpToPx(AppContext.get(), 12);
            rowParams.setMargins(0, margin, 0, 0);
        }

        rowParams.gravity = Gravity.CENTER_HORIZONTAL;
        row.setLayoutParams(rowParams);

        // 添加到主视图
        addView(row);
    }

    public void setClickListener(OnNumberClickListener listener) {
        clickListener = listener;
    }
}

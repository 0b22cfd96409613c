/*
 * A title bar inflated from a fixed layout into itself, with separate slots for a back control, a
 * title, and tool items. Most setters put an item's view into its slot and move the item's click
 * listener onto the slot container, so the whole slot acts as the touch target. For that reason an
 * item must carry its listener before it is set. The container references are filled during
 * construction, and every setter reads them.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.AttrIds2;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;

public class BaseTitleBar extends RelativeLayout {

    private View rootView;
    private ViewGroup backContainer;
    private ViewGroup titleContainer;
    private ViewGroup toolContainer;
    private ViewGroup toolNewEditContainer;

    private View dividerView;
    /**
     * Null until setTitleView runs; getTitleView returns it as is.
     */
    private TitleItem titleView;

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, Object attrs) {
        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // the newly inflated children.
        rootView = LayoutInflater.from(context)
                .inflate(LayoutIds.titleBarLayout, this, true);

        backContainer = rootView.findViewById(IdRes.backContainer);
        titleContainer = rootView.findViewById(IdRes.titleContainer);
        toolContainer = rootView.findViewById(IdRes.toolContainer);
        // May be absent from the layout, which is why setToolNewEditView checks it for null.
        toolNewEditContainer = rootView.findViewById(IdRes.toolNewEditContainer);
        dividerView = rootView.findViewById(IdRes.dividerView);
    }

    public ViewGroup getBackViewContainer() {
        return backContainer;
    }

    public TitleItem getTitleView() {
        return titleView;
    }

    public void setBackView(BackItem backItem) {
        // Clearing first keeps a single back item in the slot across repeated calls.
        backContainer.removeAllViews();
        backContainer.addView(backItem.getView());
        UiHelper.expandTouchArea(backContainer, UiHelper.getThemeDimension(BasicConfig.getContext(),
                AttrIds2.backItemSize));
        backContainer.setOnClickListener(backItem.getClickListener());
    }

    public void setTitleView(TitleItem titleView) {
        this.titleView = titleView;
        titleContainer.removeAllViews();
        titleContainer.addView(titleView.getView());
        titleContainer.setOnClickListener(titleView.getClickListener());
    }

    public void setToolNewEditView(ToolItem toolNewEditItem) {
        if (toolNewEditContainer != null) {
            toolNewEditContainer.removeAllViews();
            toolNewEditContainer.addView(toolNewEditItem.getView());
        }
    }

    public void setToolView(ToolItem toolItem) {
        // Unlike setToolViewText, this does not clear the slot, so repeated calls keep adding
        // views and the last item's listener replaces earlier ones.
        toolContainer.addView(toolItem.getView());
        toolContainer.setOnClickListener(toolItem.getClickListener());
    }

    public void setToolViewClick(TitleItem toolItem) {
        // Only swaps the tool slot's listener; the views already in the slot stay.
        toolContainer.setOnClickListener(toolItem.getClickListener());
    }

    public void setToolViewText(TitleItem toolItem) {
        toolContainer.removeAllViews();
        toolContainer.addView(toolItem.getView());
        toolContainer.setOnClickListener(toolItem.getClickListener());
    }

}

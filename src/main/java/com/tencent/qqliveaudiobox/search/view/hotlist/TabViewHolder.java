/*
 * Draws one tab of a RecyclerNav strip: a title and an indicator bar. TabViewHolderFactory creates
 * it, and onBind writes the ListItem's type into the title. onScrolled and onSelectChanged restyle
 * the tab. The current or selected tab shows the indicator, fake-bold text and the selected color,
 * while other tabs hide the indicator and use the normal color.
 */
package com.tencent.qqliveaudiobox.search.view.hotlist;

import android.text.TextUtils;
import android.view.View;

import com.recyclerNav.NavItem;
import com.recyclerNav.NavViewHolder;
import com.recyclerNav.RecyclerNav;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.search.ColorIds;
import com.tencent.qqliveaudiobox.search.SearchIds;
import com.tencent.qqliveaudiobox.uicomponent.customview.UIModeTextView;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqlivetv.dataparse.bean.search.ListItem;

import org.json.JSONObject;

public class TabViewHolder extends NavViewHolder {
    private UIModeTextView titleView;
    private View indicatorView;

    public TabViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(SearchIds.tabTitle);
        indicatorView = itemView.findViewById(SearchIds.tabIndicator);
    }

    @Override
    public void onScrolled(float offset, View focus, int position, RecyclerNav nav) {
        // The tab at the nav's reported position is the current one; every other holder resets, so
        // only one tab looks active.
        boolean flag = getAdapterPosition() == position;
        if (flag) {
            indicatorView.setVisibility(View.VISIBLE);
            titleView.getPaint().setFakeBoldText(true);
        } else {
            indicatorView.setVisibility(View.GONE);
            titleView.getPaint().setFakeBoldText(false);
        }
        // The nav serves as the View whose context resolves the color resources.
        updateTextColor(getAdapterPosition() == position, nav);
        titleView.setTextColor(flag);
        // Changing the Paint's bold flag directly doesn't redraw the view, hence the explicit
        // invalidate.
        titleView.invalidate();
    }

    /**
     * focusView only supplies a context for looking up the selected or normal color resource.
     */
    private void updateTextColor(boolean focus, View focusView) {
        if (focus) {
            titleView.setTextColor(focusView.getContext().getResources().getColor(ColorIds.searchTabSelected));
        } else {
            titleView.setTextColor(focusView.getContext().getResources().getColor(ColorIds.searchTabNormal));
        }
    }

    @Override
    public void onSelectChanged(boolean selected, int position, RecyclerNav recyclerNav) {
        if (selected)
        {
            indicatorView.setVisibility(View.VISIBLE);
            titleView.getPaint().setFakeBoldText(true);
        } else {
            indicatorView.setVisibility(View.GONE);
            titleView.getPaint().setFakeBoldText(false);
        }
        updateTextColor(selected, recyclerNav);
        titleView.setTextColor(selected);
    }

    @Override
    public void onBind(NavItem item, NavViewHolder viewHolder, int position, RecyclerNav recyclerNav) {
        // Data of any other type leaves the title untouched, so a recycled holder keeps its
        // previous text.
        if (item.getData() instanceof ListItem) {
            ListItem tab = (ListItem) item.getData();
            titleView.setText(tab.getType());
            if (TextUtils.equals("box_partner_alpha", "car_partner_beta_two")
                || TextUtils.equals("box_partner_alpha", "car_partner_beta_one")) {
                titleView.setContentDescription((CharSequence) VoiceProxyDelegate.getInstance().getContentDescriptionMap().get(tab.getType()));
            }
            // The scene JSON takes "switch_tab" as its second argument, where the list adapters
            // pass an empty string.
            if (AppConfig.getInstance().isRecommendEnabled()) {
                JSONObject content = VoiceSceneUtils.buildSceneContent("0_" + tab.getType(),
                        "switch_tab", new String[]{tab.getType()});
                titleView.setContentDescription(content.toString());
            }
        }
    }
}

/*
 * Horizontal row of refresh and sign text buttons with a mark view between them, forwarding clicks
 * to a PayTitleCallback. Each click calls EventCollector before and after the callback. The
 * setters show their own parts, and the mark is requested only once both a refresh subtitle and a
 * sign title are visible.
 */
package com.tencent.qqliveaudiobox.player.common.ui.panel_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.helper.TextViewHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerLayouts;

public class PayTitleButton extends LinearLayout {

    private TextView refreshTitleView;
    private TextView refreshSubtitleView;
    private TextView signTitleView;
    private View markView;

    /**
     * May stay null; clicks are then still reported to EventCollector but do nothing else.
     */
    private PayTitleCallback callBack;

    /**
     * Both refresh views map to onRefreshClick and the sign view maps to onSignClick.
     */
    public interface PayTitleCallback {
        void onRefreshClick();

        void onSignClick();
    }

    public PayTitleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);

        View view;
        // Inflated with this as root, so the views found below are children of this row.
        view = inflater.inflate(PlayerLayouts.pay_title_button, this);
        refreshTitleView = view.findViewById(PlayerIds.pay_refresh_title);
        refreshTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The before report comes ahead of the callback and the after report follows it,
                // so any work the callback does falls between the two.
                EventCollector.getInstance().onViewClickedBefore(view);
                if (callBack != null) {
                    callBack.onRefreshClick();
                }
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        refreshSubtitleView = view.findViewById(PlayerIds.pay_refresh_subtitle);
        refreshSubtitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                if (callBack != null) {
                    callBack.onRefreshClick();
                }
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        signTitleView = view.findViewById(PlayerIds.pay_sign_title);
        signTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                if (callBack != null) {
                    callBack.onSignClick();
                }
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        markView = view.findViewById(PlayerIds.pay_title_mark);
    }

    /**
     * Also hides the mark, so after this a setter shows the mark again only if its counterpart is
     * visible.
     */
    public void hideAll() {
        refreshTitleView.setVisibility(GONE);
        refreshSubtitleView.setVisibility(GONE);
        signTitleView.setVisibility(GONE);
        markView.setVisibility(GONE);
    }

    public void setCallBack(PayTitleCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Shows both refresh views but puts the text only in the subtitle; the mark is requested only
     * if the sign title is already visible.
     */
    public void setRefreshTitle(String title) {
        refreshTitleView.setVisibility(View.VISIBLE);
        refreshSubtitleView.setVisibility(View.VISIBLE);
        TextViewHelper.setHtmlOrText(refreshSubtitleView, title);
        if (DisplayUtils.isVisible(signTitleView)) {
            DisplayUtils.setVisibilityIfAllowed(markView, View.VISIBLE);
        }
    }

    /**
     * Mirrors setRefreshTitle: whichever of the two setters runs second requests the mark through
     * DisplayUtils.setVisibilityIfAllowed.
     */
    public void setSignTitle(String title) {
        signTitleView.setVisibility(VISIBLE);
        TextViewHelper.setHtmlOrText(signTitleView, title);
        if (DisplayUtils.isVisible(refreshSubtitleView)) {
            DisplayUtils.setVisibilityIfAllowed(markView, View.VISIBLE);
        }
    }

}

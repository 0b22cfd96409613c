/*
 * Shows the long-video player's pay panel: a tip text, two mark buttons and a title button with
 * refresh and sign actions. The panel is filled from a VideoPayInfo that arrives in a
 * PayEventState on the player event bus. The constructor finds the views, then registers on the
 * bus and on the parent layer's view, so a tap anywhere on that view posts a PayEventIndex
 * carrying the last pay state. Later button clicks look up an action by importance in the stored
 * list and hand it to the event's listener, along with an entry type derived from try-play time
 * and a status flag. reset restores default texts and release unregisters from the bus.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.hierarchy.Panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.paylogic.PayAction;
import com.tencent.qqlive.paylogic.VideoPayInfo;
import com.tencent.qqliveaudiobox.basicapi.helper.TextViewHelper;
import com.tencent.qqliveaudiobox.player.common.ui.panel_view.PayMarkButton;
import com.tencent.qqliveaudiobox.player.common.ui.panel_view.PayTitleButton;
import com.tencent.qqliveaudiobox.player.hierarchy.base.ComponentBase2;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr.PayEventMgr;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.PayEventIndex;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.PayEventState;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.PayRefreshEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.videolite.android.component.player.PlayerColors;
import com.tencent.videolite.android.component.player.PlayerDrawables;
import com.tencent.videolite.android.component.player.PlayerViewIds;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;

public class PayPanel extends ComponentBase2 {

    private TextView tipView;
    private PayTitleButton titleButton;
    private PayMarkButton firstMarkButton;
    private PayMarkButton secondMarkButton;
    /**
     * Listener taken from the latest enabled PayEventState; every action dispatched by a click
     * goes through it.
     */
    private PayEventMgr.OnPayActionListener payActionHandler;
    /**
     * Action list of the latest bound VideoPayInfo; dispatchPayAction searches it at click time,
     * so clicks act on whatever was bound last.
     */
    private ArrayList<PayAction> payItems;
    /**
     * Pay state from the latest enabled event, sent back in each PayEventIndex this panel posts.
     */
    private int payType;
    /**
     * Title-button callbacks used when the bound list has an importance-3 action: refresh posts a
     * PayRefreshEvent, and sign dispatches the importance-4 action.
     */
    private final PayTitleButton.PayTitleCallback trialCallback = new PayTitleButton.PayTitleCallback() {
        @Override
        public void onRefreshClick() {
            postPayEvent();
        }

        @Override
        public void onSignClick() {
            dispatchPayAction(4, getPayEntryType());
        }
    };
    /**
     * Used for an importance-6 action; unlike trialCallback, refresh posts a PayEventIndex with
     * the current payType instead of a PayRefreshEvent.
     */
    private final PayTitleButton.PayTitleCallback renewCallback = new PayTitleButton.PayTitleCallback() {
        @Override
        public void onRefreshClick() {
            getEventBus().post(new PayEventIndex(payType));
        }

        @Override
        public void onSignClick() {
            dispatchPayAction(4, getPayEntryType());
        }
    };
    /**
     * Installed on the parent layer's view; the collector calls wrap the post so the click is
     * reported before and after it.
     */
    private final View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            getEventBus().post(new PayEventIndex(payType));
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    // Hook run before the primary pay action; it does nothing at present.
    private void onPayTipClick() {

    }

    public PayPanel(PlayerContext playerContext, int layerType, Layer parentLayer) {
        super(playerContext, layerType, parentLayer);
        this.bindViews();
        this.registerEvents();
    }

    /**
     * Parent layer's view, which receives the panel-wide pay click.
     */
    private View entryView;

    /**
     * True only when player data exists and its try-play time is above zero; it feeds
     * getPayEntryType.
     */
    private boolean hasPayRecord() {
        PlayerContext playerContext = this.playerContext;
        return ((playerContext.getPlayerData() != null) && (playerContext.getPlayerData().getTryPlayTime() > 0));
    }

    /**
     * Hides both mark buttons and the whole title button, so entries from an earlier pay info do
     * not linger when a new list lacks them.
     */
    private void resetButtons() {
        this.firstMarkButton.hide();
        this.secondMarkButton.hide();
        this.titleButton.hideAll();
    }

    /**
     * Sends the first stored action whose importance matches and stops; with no match nothing is
     * sent. Mark buttons ask for 1 and 2, sign clicks for 4.
     */
    private void dispatchPayAction(int importance, int actionFrom) {
        for (PayAction item : this.payItems) {
            if (item.importance == importance) {
                this.payActionHandler.onPayAction(item.payActionType, actionFrom);
                return;
            }
        }
    }

    /**
     * Relies on the view made by the superclass constructor; if that view is null, every view
     * field stays null.
     */
    private void bindViews() {
        View rootView = this.view;
        if (rootView != null) {
            this.tipView = (TextView) rootView.findViewById(PlayerViewIds.payTipText);
            ViewGroup bottomButtonView = (ViewGroup) rootView.findViewById(PlayerViewIds.payButtonGroup);
            this.secondMarkButton = (PayMarkButton) bottomButtonView.findViewById(PlayerViewIds.secondMarkButton);
            this.firstMarkButton = ((PayMarkButton) bottomButtonView.findViewById(PlayerViewIds.firstMarkButton));
            this.titleButton = ((PayTitleButton) rootView.findViewById(PlayerViewIds.payTitleButton));
        }
    }

    private String getRightMarkImageUrl(VideoPayInfo videoPayInfo) {
        if (videoPayInfo != null) return videoPayInfo.rightButtonMarkImageUrl;
        return null;
    }

    /**
     * Entry type is 2 without try-play time; with it, 37 when player status bit 2 is set and 39
     * otherwise. Example: try-play time 30 with bit 2 clear gives 39.
     */
    private int getPayEntryType() {
        int result = 2;
        if (this.hasPayRecord()) {
            if (this.hasStatusFlag()) {
                result = 37;
            } else {
                result = 39;
            }
        }
        return result;
    }

    private void registerEvents() {
        this.getEventBus().register(this);
        // A click anywhere on the parent layer's view posts a PayEventIndex with the current
        // payType.
        this.entryView = this.parentLayer.getView();
        this.entryView.setOnClickListener(this.payClickListener);
    }

    private void postPayEvent() {
        this.getEventBus().post(new PayRefreshEvent());
    }

    /**
     * Importance 1 and 2 fill the mark buttons, 3 and 6 set the title button's refresh text and
     * callback, and 4 sets its sign text; other values are skipped. A later entry overwrites an
     * earlier one in the same slot, and since 3 and 6 share the title button, whichever comes last
     * in the list decides its callback.
     */
    private void bindPayInfo(final VideoPayInfo videoPayInfo) {
        // Kept for the click listeners to search later; the cast assumes the list is an ArrayList.
        this.payItems = (ArrayList<PayAction>) videoPayInfo.payActionList;
        // Reset before filling so slots absent from this list stay hidden.
        this.resetButtons();
        TextViewHelper.setHtmlOrText(this.tipView, videoPayInfo.payTips);
        Iterator it = videoPayInfo.payActionList.iterator();
        while (it.hasNext()) {
            PayAction item = (PayAction) it.next();
            int importance = item.importance;
            if (importance == 1) {
                this.firstMarkButton.setTitle(item.actionText);
                this.firstMarkButton.setColor(PlayerColors.firstMarkText);
                this.firstMarkButton.setTitleBg(PlayerColors.firstMarkBackground);
                // Only the first mark button gets a corner image, taken from the right-button mark
                // URL.
                String corner = getRightMarkImageUrl(videoPayInfo);
                this.firstMarkButton.setCorner(corner);
                this.firstMarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        onPayTipClick();
                        dispatchPayAction(1, getPayEntryType());
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
            } else if (importance == 2) {
                this.secondMarkButton.setTitle(item.actionText);
                this.secondMarkButton.setColor(PlayerColors.secondMarkText);
                this.secondMarkButton.setTitleBg(PlayerDrawables.secondMarkBackground);
                this.secondMarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        dispatchPayAction(2, getPayEntryType());
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
            } else if (importance == 3) {
                this.titleButton.setRefreshTitle(item.actionText);
                this.titleButton.setCallBack(this.trialCallback);
                // The title button shows only when this pay info has positive try-play time; for
                // example, 0 hides it.
                if (videoPayInfo.tryPlayTime <= 0) this.titleButton.setVisibility(View.GONE);
                else this.titleButton.setVisibility(View.VISIBLE);
            } else if (importance == 6) {
                this.titleButton.setRefreshTitle(item.actionText);
                this.titleButton.setCallBack(this.renewCallback);
                if (videoPayInfo.tryPlayTime <= 0) this.titleButton.setVisibility(View.GONE);
                else this.titleButton.setVisibility(View.VISIBLE);
            } else if (importance == 4) {
                this.titleButton.setSignTitle(item.actionText);
            }
        }
    }

    /**
     * Tests bit 2 of the player's status record.
     */
    private boolean hasStatusFlag() {
        return this.playerContext.getPlayerInfo().hasStatus(2);
    }

    /**
     * Disabled events are ignored. payType is set before binding and the listener after it; clicks
     * read both only when they happen.
     */
    @Subscribe
    public void onUpdatePayResultEvent(PayEventState payEvent) {
        if (payEvent.enabled) {
            this.payType = payEvent.payState;
            this.bindPayInfo(payEvent.payLogic);
            this.payActionHandler = payEvent.eventListener;
        }
    }

    /**
     * Unregisters after the base release so no more pay events reach this panel.
     */
    @Override
    public void release() {
        super.release();
        this.getEventBus().unregister(this);
    }

    /**
     * Hides all buttons and restores the default trial-ended tip and the retry-trial refresh
     * title.
     */
    @Override
    public void reset() {
        super.reset();
        this.resetButtons();
        TextViewHelper.setHtmlOrText(this.tipView, "试看结束");
        this.titleButton.setRefreshTitle("重新试看");
    }
}

/*
 * Fills the plot-introduction panel from the player data: title, an area/year/genre line, a cast
 * line and a description, with column detail used in place of cover detail when both exist. The
 * panel fills again whenever an update-introduction event arrives. Before and after showing, it
 * registers one voice command, keyed "0_close_introduction", with the voice layer. It sets the
 * close area's start padding at construction and again on configuration changes for large screens.
 * The constructor subscribes on both the player event bus and the default EventBus, and release
 * leaves both, so release is what stops event delivery.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.plotintroduece;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.player.common.event.player_events.OnConfigurationChangeEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlotIntroductionEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.base.VoiceAwareComponent;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.customview.AlignTextView;
import com.tencent.qqliveaudiobox.uicomponent.event.UiEventDelta;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverDetailBean;
import com.tencent.qqlivetv.dataparse.bean.datailpage.LanmuDetailBean;
import com.tencent.videolite.android.component.player.PlayerDimens;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerStrings;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * 简介
 */
public class PlotIntroductionPanel extends VoiceAwareComponent {
    //标题
    private final TextView titleView;
    //地区、年份、类型
    private final TextView infoView;
    //演员
    private final TextView starInfoView;
    //介绍
    private final AlignTextView descriptionView;
    public PlotIntroductionPanel(PlayerContext parent, int layoutId, Layer layer) {
        super(parent, layoutId, layer);
        playerContext.getEventBus().register(this);
        titleView = view.findViewById(PlayerIds.plot_introduction_title);
        infoView = view.findViewById(PlayerIds.plot_introduction_info);
        starInfoView = view.findViewById(PlayerIds.plot_introduction_star);
        descriptionView = view.findViewById(PlayerIds.plot_introduction_desc);
        View closeView = view.findViewById(PlayerIds.plot_introduction_close);

        if (AppConfig.getInstance().isBaseOnWidth()) {
            // The start padding for the close area is what remains of the design width after the
            // start padding and two side paddings, e.g. 1280, 400 and 100 give 1280 − 400 − 200 =
            // 680.
            int rightMargin = AutoSizeHelper.designWidth
                    - UiHelper.getDimensionValue(BasicConfig.getContext(), PlayerDimens.plot_introduction_padding_start)
                    - UiHelper.getDimensionValue(BasicConfig.getContext(), PlayerDimens.plot_introduction_padding_side) * 2;

            // Clamped so that paddings wider than the design width give zero rather than a
            // negative padding.
            if (rightMargin < 0) {
                rightMargin = 0;
            }

            // The remaining width is treated as dp and converted to pixels; end and bottom
            // paddings are fixed dp values and top is zero.
            int paddingStart = (int) DisplayUtils.dpToPx(AppContext.getContext(), rightMargin);
            int paddingTop = 0;
            int paddingEnd = (int) DisplayUtils.dpToPx(AppContext.getContext(), 48.0F);
            int paddingBottom = (int) DisplayUtils.dpToPx(AppContext.getContext(), 32.0F);

            DisplayUtils.setPaddings(closeView, paddingStart, paddingTop, paddingEnd, paddingBottom);
        }

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAfterShow() {
        if (VoiceSdkContext.getInstance().isVoiceReady() && TextUtils.equals("audiobox_oem", "car_oem")) {
            // Sends one action, the close-introduction intent with its synonyms, to the voice
            // proxy under the scene name from getSpeechText.
            JSONArray actionsJsonArray = new JSONArray();
            actionsJsonArray.put(VoiceSceneUtils.buildVisionIntentJson("0_close_introduction", "", VoiceKeywordSynonyms.synonyms.get("0_close_introduction")));
            VoiceProxyDelegate.getInstance().updateScene(getSpeechText(), VoiceSceneUtils.toSceneContentJson(actionsJsonArray));
        }
    }

    @Override
    protected void onBeforeShow() {
        // Reports the close-introduction keyword and its synonyms for the "playerpage" scene
        // before the panel is shown.
        HashMap<String, String[]> configs = new HashMap<>();
        configs.put("0_close_introduction", VoiceKeywordSynonyms.synonyms.get("0_close_introduction"));
        VoiceSdk.reportScene(getSpeechText(), "playerpage", configs);
    }

    @Override
    public void setConfig(HashMap<String, String[]> config) {
        // Writes into the caller's map, replacing any earlier entry under the same key; the map
        // must not be null.
        config.put("0_close_introduction", VoiceKeywordSynonyms.synonyms.get("0_close_introduction"));
    }

    @Override
    public void show() {
        super.show();
        // Player data must be non-null when this runs, since both getters are called on it without
        // a check.
        CoverDetailBean detail = playerContext.getPlayerData().getCoverDetail();
        LanmuDetailBean lanmuDetailBean = playerContext.getPlayerData().getLanmuDetail();
        // Column data takes precedence over cover data when both exist. This branch hides
        // infoView, since column data has no area/year/genre.
        if (lanmuDetailBean != null) {
            // An empty title or description leaves whatever text the view already shows.
            if (!TextUtils.isEmpty(lanmuDetailBean.getTitle())) {
                titleView.setText(lanmuDetailBean.getTitle());
            }
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(infoView, false);
            if (lanmuDetailBean.getStarInfo() != null && lanmuDetailBean.getStarInfo().size() > 0) {
                com.tencent.qqlive.utils.DisplayUtils.setViewVisible(starInfoView, true);
                // The cast line is the localized prefix followed by the bean's own joined star
                // list.
                String text =
                        starInfoView.getContext().getString(PlayerStrings.plot_introduction_star_prefix) + lanmuDetailBean.toStringStarInfo();
                starInfoView.setText(text);
            } else {
                com.tencent.qqlive.utils.DisplayUtils.setViewVisible(starInfoView, false);
            }
            if (!TextUtils.isEmpty(lanmuDetailBean.getDescription())) {
                descriptionView.setText(lanmuDetailBean.getDescription());
            }
        } else if (detail != null) {
            if (!TextUtils.isEmpty(detail.getTitle())) {
                titleView.setText(detail.getTitle());
            }

            // Area and year are each followed by a space and genres come last, e.g. area "X", year
            // "2010" and no genres give "X 2010 " with the trailing space kept.
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(detail.getArea())) {
                stringBuilder.append(detail.getArea() + " ");
            }
            if (!TextUtils.isEmpty(detail.getYear())) {
                stringBuilder.append(detail.getYear() + " ");
            }
            if (!TextUtils.isEmpty(detail.getGenres())) {
                stringBuilder.append(detail.getGenres());
            }

            String infos = stringBuilder.toString();
            // When all three fields are empty the builder stays at length zero and the line is
            // hidden.
            if (stringBuilder.length() > 0) {
                com.tencent.qqlive.utils.DisplayUtils.setViewVisible(infoView, true);
                infoView.setText(infos);
            } else {
                com.tencent.qqlive.utils.DisplayUtils.setViewVisible(infoView, false);
            }

            if (detail.getLeadingActorNames() != null && detail.getLeadingActorNames().size() > 0) {
                com.tencent.qqlive.utils.DisplayUtils.setViewVisible(starInfoView, true);
                String text = starInfoView.getContext().getString(PlayerStrings.plot_introduction_star_prefix) + detail.toStringLeaderActor();
                starInfoView.setText(text);
            } else {
                com.tencent.qqlive.utils.DisplayUtils.setViewVisible(starInfoView, false);
            }
            if (!TextUtils.isEmpty(detail.getDescription())) {
                descriptionView.setText(detail.getDescription());
            }
        }

    }

    @Subscribe
    public void onSizeChangeEvent(UiEventDelta event) {
    }

    @Subscribe
    public void onConfigurationChangeEvent(OnConfigurationChangeEvent event) {
        // Only large screens react here; other screens keep their current padding.
        if (!AppConfig.getInstance().isLargeScreen()) {
            return;
        }
        //调整关闭区域的左边距
        LinearLayout closeView = view.findViewById(PlayerIds.plot_introduction_close);
        DisplayUtils.setPaddings(closeView,
                AppContext.getContext().getResources().getDimensionPixelSize(PlayerDimens.plot_introduction_padding_start),
                -100, -100, -100);

    }

    @Subscribe
    public void onUpdatePlotIntroductionEvent(UpdatePlotIntroductionEvent event) {
        // Re-runs show, which calls super.show and fills every field again from the current player
        // data.
        show();
    }

    @Override
    public void release() {
        // Both buses are left after the base release, matching the two registrations in the
        // constructor.
        super.release();
        playerContext.getEventBus().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    protected String getSpeechText() {
        // The scene name used by both voice reports above.
        return "PlotIntroductionPanel";
    }
}

/*
 * A settings row that inflates a layout holding a title, subtitle, tip text, on/off switch image,
 * dot and highlight marker, and offers chainable setters for each part. Tapping the switch image
 * flips the stored checked state, redraws the switch through setChecked and then reports the new
 * state to the OnCheckListener. clickSwitch lets code trigger that same path. The switch and the
 * tip take turns: setSwitchVisible shows one and hides the other.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.personalcenter.ColorRes;
import com.tencent.qqliveaudiobox.personalcenter.DrawableRes;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterResIds;

public class SettingView extends RelativeLayout {

    private TextView titleView,subtitleView,tipView;
    private ImageView switchView;
    private OnCheckListener checkListener;
    private View dotView;
    private View highlightView;
    /**
     * Starts true, but no switch image is set until setChecked is called; without such a call, the
     * first tap flips this to false and draws the off image.
     */
    private boolean checked = true;
    private boolean switchShown = false;
    /**
     * Read from the setting_view_show_divider XML attribute, and true when the attribute is
     * absent.
     */
    private boolean showDivider = true ;

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, PersonalCenterResIds.setting_view_attrs);
        showDivider = typedArray.getBoolean(PersonalCenterResIds.setting_view_show_divider, true);
        // A TypedArray is pooled by the framework and must be recycled once its values are read.
        typedArray.recycle();
    }

    private void initView(Context context,AttributeSet attrs){
        readAttributes(attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflates with this view as parent, so the layout's children become children of this row
        // and the findViewById calls below resolve against them.
        layoutInflater.inflate(LayoutRes.setting_item,this);
        dotView = findViewById(PersonalCenterIds.setting_dot);
        titleView = findViewById(PersonalCenterIds.setting_title);
        subtitleView = findViewById(PersonalCenterIds.setting_subtitle);
        tipView = findViewById(PersonalCenterIds.setting_tip);
        switchView = findViewById(PersonalCenterIds.setting_switch);
        highlightView = findViewById(PersonalCenterIds.setting_highlight);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // Without a listener a tap changes nothing: checked stays as it was and no image
                // is swapped.
                if (checkListener != null) {
                    checked = !checked;
                    // setChecked both redraws the switch and reassigns checked, so the listener
                    // gets the value already shown; for example true becomes false, the off image
                    // is set, then onCheck(false) runs.
                    setChecked(checked);
                    checkListener.onCheck(checked);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    public void clickSwitch(){
        // A disabled switch ignores programmatic clicks; callOnClick runs the same listener as a
        // tap, including the toggle and the event reporting.
        if (switchView.isEnabled()) {
            switchView.callOnClick();
        }
    }

    public void hideDot(){
        if(dotView != null){
            dotView.setVisibility(View.GONE);
        }
    }

    public SettingView setHighlight(boolean highlight) {
        if (highlightView != null) {
            if (highlight) {
                highlightView.setVisibility(VISIBLE);
                titleView.setTextColor(getResources().getColor(ColorRes.setting_title_highlight));
            } else {
                highlightView.setVisibility(INVISIBLE);
                int textColor;
                // The unhighlighted title colour follows AppConfig's night-mode flag at call time,
                // so a later theme change takes effect only on another call.
                if (AppConfig.getInstance().isNightMode()) {
                    textColor = getResources().getColor(ColorRes.text_primary_night);
                } else {
                    textColor = getResources().getColor(ColorRes.setting_title_day);
                }
                titleView.setTextColor(textColor);
            }
        }
        return this;
    }

    public SettingView setTipVisible(boolean visible){
        if(visible){
            tipView.setVisibility(View.VISIBLE);
        }else{
        tipView.setVisibility(View.GONE);
        }
        return this;
    }

    public SettingView setSubtitle(String subtitle){
        subtitleView.setText(subtitle);
        return this;
    }

    public SettingView setSwitchVisible(boolean visible){
        if(visible){
            switchView.setVisibility(View.VISIBLE);
            // Showing the switch hides the tip and hiding it shows the tip, overriding any earlier
            // setTipVisible call.
            tipView.setVisibility(View.GONE);
            switchShown = true;
        }else{
            switchView.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            switchShown = false;
        }
        return this;
    }

    public SettingView setChecked(boolean checked){
        if(checked){
            switchView.setImageResource(DrawableRes.switch_on);
            switchView.setSelected(true);
            this.checked= true;
        }else{
            switchView.setImageResource(DrawableRes.switch_off);
            switchView.setSelected(false);
            this.checked = false;
        }
        return this;
    }

    public SettingView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * unit is a TypedValue unit such as COMPLEX_UNIT_SP, passed straight to TextView.setTextSize.
     */
    public void setTitleSize(int unit, int size) {
        if (titleView != null) {
            titleView.setTextSize(unit, size);
        }
    }

    /**
     * Takes a colour resource id and resolves it to a colour; setItemViewBgImage instead takes a
     * drawable resource id.
     */
    public void setItemViewBg(int id) {
        findViewById(PersonalCenterIds.root_layout).setBackgroundColor(getResources().getColor(id));
    }

    public void setItemViewBgImage(int id) {
        findViewById(PersonalCenterIds.root_layout).setBackgroundResource(id);
    }

    public void setOnCheckListener(OnCheckListener listener){
        this.checkListener = listener;
    }

    public interface OnCheckListener{
        void onCheck(boolean checked);
    }
}

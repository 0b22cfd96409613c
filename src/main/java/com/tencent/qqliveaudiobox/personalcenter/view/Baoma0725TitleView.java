/*
 * Title bar that switches between a browse mode and an edit mode with select-all, a divider and
 * delete, and forwards taps to an ActionListener. setCurrentMode sets the texts, colours and
 * visibility for each mode. onClick matches the tapped view's id to one listener method, with
 * EventCollector calls before and after.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.personalcenter.ColorRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView.TitleItem;
import com.tencent.qqliveaudiobox.uicomponent.customview.UIModeTextView;

/**
 * 标题bar
 */
public class Baoma0725TitleView extends RelativeLayout implements View.OnClickListener, TitleItem {

    private UIModeTextView selectedAllTxt;
    private UIModeTextView rightTxt;
    private UIModeTextView deleteTxt;
    private View divider;
    private ActionListener listener;

    public UIModeTextView getDeleteTxt() {
        return deleteTxt;
    }

    public UIModeTextView getRightTxt() {
        return rightTxt;
    }

    public UIModeTextView getSelectedAllTxt() {
        return selectedAllTxt;
    }

    /**
     * Receives the three taps that onClick routes by view id.
     */
    public interface ActionListener{
        /**
         * 全选被点击
         */
        void onSelectAllClicked();

        /**
         * 删除被点击
         */
        void onDeleteClicked();

        /**
         * 管理点击
         */
        void onRightTextClicked();
    }

    /**
     * 选择模式改变
     * @param mode 新的模式，1为编辑模式，0为浏览模式
     */
    public void setCurrentMode(int mode){
        // Only mode 1 counts as edit; any other value, not just 0, hides the edit controls.
        rightTxt.setText(getResources().getText(
                mode == 1 ? StringRes.operate_mode_right_text : StringRes.display_mode_right_text));
        selectedAllTxt.setVisibility(mode == 1
                ? VISIBLE : GONE);
        divider.setVisibility(mode == 1
                ? VISIBLE : GONE);
        deleteTxt.setVisibility(mode == 1
                ? VISIBLE : GONE);
        // Leaving edit mode clears the delete label; entering it keeps whatever text deleteTxt
        // already holds.
        deleteTxt.setText(mode == 1 ? deleteTxt.getText() : "");
        deleteTxt.setTextColor(getResources().getColor(mode == 1
                ? ColorRes.delete_txt_operate_color : ColorRes.delete_txt_display_color));
        // The select-all label is reset only for exactly 0, so for example mode 2 hides it without
        // restoring its text.
        if(mode == 0){
            selectedAllTxt.setText(getResources().getString(StringRes.select_all));
        }
    }

    @Override
    public View getView() {
        return this;
    }

    protected Baoma0725TitleView(){
        super(null);
    }

    @Override
    public void onClick(View v) {
        // Both EventCollector hooks run for every click, even when the id matches none of the
        // three views or listener is null.
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v.getId() == PersonalCenterIds.right_txt) {
            if(listener != null){
                listener.onRightTextClicked();
            }
        }else if(v.getId() == PersonalCenterIds.delete_txt){
            if(listener != null) {
                listener.onDeleteClicked();
            }
        }else if(v.getId() == PersonalCenterIds.select_all_txt){
            if(listener != null) {
                listener.onSelectAllClicked();
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Ignores the title and returns this bar unchanged.
     */
    @Override
    public Baoma0725TitleView setTitle(String title) {
        return this;
    }

    /**
     * Returns null rather than this view, even though the class implements View.OnClickListener.
     */
    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }
}

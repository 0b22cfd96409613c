/* Stand-in for the data-trace report SDK (videoreport): the app hands it its UI events for automatic
 * reporting; there is no report server here, so it reports nothing. */
package com.tencent.qqlive.module.videoreport.collect;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class EventCollector {
    private static final EventCollector instance = new EventCollector();

    public static EventCollector getInstance() {
        return instance;
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration configuration) {
    }

    public void onActivityDispatchTouchEvent(Activity activity, MotionEvent event, boolean result, boolean before) {
    }

    public void onViewClickedBefore(View view) {
    }

    public void onViewClicked(View view) {
    }

    public void onViewLongClickedBefore(View view) {
    }

    public void onViewLongClicked(View view) {
    }

    public void onCompoundButtonCheckedBefore(CompoundButton button, boolean isChecked) {
    }

    public void onCompoundButtonChecked(CompoundButton button, boolean isChecked) {
    }

    public void onRadioGroupCheckedBefore(RadioGroup group, int checkedId) {
    }

    public void onRadioGroupChecked(RadioGroup group, int checkedId) {
    }

    public void onItemClickBefore(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onItemLongClickBefore(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onStopTrackingTouchBefore(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onEditorAction(TextView view, int actionId, KeyEvent event) {
    }

    public void onListGetView(int position, View convertView, ViewGroup parent, long id) {
    }

    public void onRecyclerBindViewHolder(RecyclerView.ViewHolder holder, int position, long id) {
    }
}

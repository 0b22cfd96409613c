/*
 * A settings dialog with two checkboxes backed by MMKV flags: "is_limit", which defaults to false,
 * and "is_support_audio_player", which defaults to true. Confirm saves both, passes the limit flag
 * to CarLimitHelper, toasts the new values and dismisses. Cancel dismisses without saving.
 */
package com.tencent.qqliveaudiobox.uicomponent.dialog.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.tencent.mmkv.MMKV;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.qqliveaudiobox.carfeature.helper.CarLimitHelper;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;

public class CarLimitSettingDialog extends ReportDialog {

    static {
        // This runs once when the class is first loaded, so CarLimitHelper holds the stored limit
        // state before any dialog is built.
        CarLimitHelper.setLimitState(MMKV.defaultMMKV().getBoolean("is_limit", false));
    }

    public CarLimitSettingDialog(Context context) {
        super(context);
    }

    private CheckBox limitCheckBox;
    private CheckBox audioCheckBox;
    private Button confirmButton;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.carLimitSettingDialog);

        limitCheckBox = findViewById(IdRes.limitCheckBox);
        audioCheckBox = findViewById(IdRes.audioPlayerCheckBox);
        confirmButton = findViewById(IdRes.confirmButton);
        cancelButton = findViewById(IdRes.cancelButton);

        // The checkboxes start from the stored values, with the same defaults used here as in the
        // static block.
        limitCheckBox.setChecked(MMKV.defaultMMKV().getBoolean("is_limit", false));
        audioCheckBox.setChecked(MMKV.defaultMMKV().getBoolean("is_support_audio_player", true));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click body sits between EventCollector before and after calls, which report
                // the click around the handler's own work.
                EventCollector.getInstance().onViewClickedBefore(v);
                boolean limitCheck = limitCheckBox.isChecked();
                boolean isSupportAudioPlayer = audioCheckBox.isChecked();
                // Values are saved and applied only on confirm. The toast shows the same states
                // read into the locals above.
                MMKV.defaultMMKV().putBoolean("is_limit", limitCheckBox.isChecked());
                MMKV.defaultMMKV().putBoolean("is_support_audio_player", audioCheckBox.isChecked());
                CarLimitHelper.setLimitState(limitCheckBox.isChecked());
                String isLimit = "限制状态中: " + limitCheck + "\n支持音频模式: " + isSupportAudioPlayer;
                Toast.makeText(getContext(), isLimit, Toast.LENGTH_SHORT).show();
                dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // Cancel keeps whatever is stored and discards any checkbox changes.
                dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }
}

/*
 * Shows a message with cancel and confirm buttons on a given display as a Presentation. The layout
 * is inflated in the constructor, so setMessage and the button setters can be called before show.
 * dismiss() is overridden to do nothing, so only dismissPresentation closes it.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.videolite.android.component.player.R;

public class DialogPresentation extends Presentation {
    private View contentView;

    public DialogPresentation(Context outerContext, Display display) {
        super(outerContext, display);
        // Inflated here rather than in onCreate so the setters can find the views before the
        // dialog is created.
        contentView =  getLayoutInflater().inflate(R.layout.dialog_presentation, null);
    }

    public void dismissPresentation() {
        super.dismiss();
    }

    /**
     * Both button setters replace any earlier text and click listener on the same button.
     */
    public void setCancelButton(String cancelText, View.OnClickListener onClickListener) {
        Button button = contentView.findViewById(R.id.cancel_button);
        button.setText(cancelText);
        button.setOnClickListener(onClickListener);
    }

    public void setConfirmButton(String confirmText, View.OnClickListener onClickListener) {
        Button button = contentView.findViewById(R.id.confirm_button);
        button.setText(confirmText);
        button.setOnClickListener(onClickListener);
    }

    public void setMessage(String text) {
        TextView textView = contentView.findViewById(R.id.message_text);
        textView.setText(text);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Clears the window background so only the inflated layout shows on the external display.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Empty, so calls that go through dismiss(), including Dialog's cancel, leave the dialog open.
     */
    @Override
    public void dismiss() {
    }
}

/*
 * A frame layout that holds two number text views, which are always recoloured together, and an
 * answer-check listener set through its setter.
 */
package com.tencent.qqliveaudiobox.home.view.child.dialog;

import android.widget.FrameLayout;
import android.widget.TextView;

public class AnswerView extends FrameLayout {
    private TextView upperNumberView;
    private TextView lowerNumberView;
    private AnswerCheckListener checkListener;

    protected AnswerView() {
        super(null);
    }


    /**
     * One colour goes to both number views, so the upper and lower numbers always match.
     */
    private void setAnswerNumberColor(int color) {
        lowerNumberView.setTextColor(color);
        upperNumberView.setTextColor(color);
    }

    public interface AnswerCheckListener {

    }

    public void setAnswerCheckListener(AnswerCheckListener listener) {
        this.checkListener = listener;
    }
}

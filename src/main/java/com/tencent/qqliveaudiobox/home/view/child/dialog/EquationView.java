/*
 * A linear layout that forwards answer-check listeners to its held AnswerView and passes a formula
 * from setExpression on to showExpression for display.
 */
package com.tencent.qqliveaudiobox.home.view.child.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.qqliveaudiobox.home.view.child.calc.Expression;

public class EquationView extends LinearLayout {

    private AnswerView answerView;

    public EquationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置检查回调
     * @param listener 回调监听
     */
    public void setAnswerCheckListener(AnswerView.AnswerCheckListener listener) {
        // The listener is stored on answerView, so that child must be assigned before this is
        // called.
        answerView.setAnswerCheckListener(listener);
    }

    private void showExpression(Expression expression) {
        throw null;
    }

    /**
     * 设置公式
     * @param expression 公式
     */
    public void setExpression(Expression expression) {
        showExpression(expression);
    }
}

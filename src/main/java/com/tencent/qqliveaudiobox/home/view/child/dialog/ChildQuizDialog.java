/*
 * A report dialog for the children's quiz. Its static mathTopicType config entry is stored under
 * the key math_topic_type and falls back to the app string default_math_topic_type.
 */
package com.tencent.qqliveaudiobox.home.view.child.dialog;

import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.home.HomeStrings;
import com.tencent.qqliveaudiobox.kv.config.ObjectKvConfig;

/**
 * 儿童专区Quiz弹窗
 */
public class ChildQuizDialog extends ReportDialog {
    /**
     * This static initialiser calls AppContext.get() when the class loads, so the app context must
     * be ready before the dialog class is first used.
     */
    private static final ObjectKvConfig<String> mathTopicType = new ObjectKvConfig<>(
            "math_topic_type", AppContext.get().getString(HomeStrings.default_math_topic_type)
    );

    protected ChildQuizDialog() {
        super(null);
    }

    public interface QuizListener {}
}

/*
 * String constants naming script functions, kept as fields of a nested annotation type so they are
 * referenced as JsFunction.FUNC_ values.
 */
package com.tencent.tads.dynamic.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DynamicConstants {

    /**
     * CLASS retention keeps the annotation in class files but not at runtime, so reflection cannot
     * see it; its fields are implicitly public static final compile-time constants.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface JsFunction {
        String FUNC_SET_PLAYER = "setPlayer";
        String FUNC_UPDATE_POSITION = "updatePosition";
        String FUNC_GET_VIEW_SIZE = "getViewSize";
        String FUNC_START_PLAY_VIDEO = "startPlayVideo";
        String FUNC_REPORT_AD_EXPOSURE = "reportAdExposure";
        String FUNC_SET_PLAY_ICON = "setPlayIcon";
        String FUNC_ON_KEY_EVENT = "onKeyEvent";
        String FUNC_ON_FOCUS_CHANGED = "onFocusChanged";
        String FUNC_ON_COMMAND_EVENT = "onCommandEvent";

        String FUNC_SET_LIGHT_ANIMATOR = "setLightAnimator";
        String FUNC_SET_AD_ITEM_ARRAY = "setAdItemArray";
        String FUNC_ON_STREAM_AD_CLICKED = "onStreamADClicked";
        String FUNC_ON_UNBIND = "onUnBind";
        String FUNC_ON_RELEASE = "onRelease";

        String FUNC_ON_VIEW_REUSE = "onViewReuse";
        String FUNC_ON_AD_CLICK = "onAdClick";

        String FUNC_ON_ACTIVITY_PAUSED = "onActivityPaused";
    }
}

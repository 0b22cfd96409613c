/*
 * Enumerates UI component variants, each holding a fixed string tag given to the constructor.
 */
package com.tencent.qqlivetv.uikit;

/**
 * 多种类型组件Type
 */
public enum UiType {
    UI_NORMAL("") {},
    UI_VIP("pay") {},
    UI_CHILD("children") {},
    UI_DOKI("doki") {},
    UI_ELDER("elder") {},
    UI_GAME("game") {},
    UI_NBA("nba") {};

    public final String tag;
    UiType(String tag) {
        this.tag = tag;
    }
}

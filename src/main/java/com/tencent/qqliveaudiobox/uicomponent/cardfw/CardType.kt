/*
 * Lists card and container types, each with the string value used to look it up. findByValue
 * returns the first entry, in declaration order, whose value equals the input.
 */
package com.tencent.qqliveaudiobox.uicomponent.cardfw

/**
 * 卡片and容器 类型
 */
enum class CardType(val value: String) {
    // 走马灯卡片
    CARD_CONTAINER_TYPE_CAROUSEL_FOCUS("carousel_focus_card_type"),
    /**
     * Several entries share the empty value. For example, findByValue("") always returns
     * CARD_TYPE_CAROUSEL_FOCUS, so those entries cannot be reached by lookup.
     */
    CARD_TYPE_CAROUSEL_FOCUS(""),

    // 历史记录卡片
    CARD_CONTAINER_TYPE_HISTORY("history_card_type"),
    CARD_TYPE_POSTER_HOME_HISTORY(""),
    CARD_TYPE_POSTER_HOME_ALL_HISTORY(""),

    // 横向容器
    CARD_CONTAINER_TYPE_HORIZON("horizon_card_type"), // 横向

    // 纵向容器
    CARD_CONTAINER_TYPE_VERTICAL("vertical_card_type"), // 纵向

    // 横向滑动容器
    CARD_CONTAINER_TYPE_HORIZON_SCROLL("horizon_slide_card_type"), // 横向滑动

    // 纵向滑动容器
    CARD_CONTAINER_TYPE_VERTICAL_SCROLL("vertical_slide_card_type"), // 纵向滑动

    // 无限横向容器
    CARD_CONTAINER_TYPE_HORIZON_INFINITE("unlimited_horizon_card_type"), // 横向滑动

    // 无限纵向容器
    CARD_CONTAINER_TYPE_VERTICAL_INFINITE("unlimited_vertical_card_type"), // 纵向滑动

    // 大海报多行容器
    CARD_CONTAINER_TYPE_MULTILINE_PIC("big_poster_container_card_type"),

    // 直播容器
    CARD_CONTAINER_TYPE_LIVE("live_container_card_type"),

    //普通标题
    CARD_TYPE_GENERAL_TITLE("general_title_card_type"),
    CARD_TYPE_HOME_HISTORY_TITLE(""),

    // 通用海报
    CARD_TYPE_GENERAL_POSTER("general_poster_card_type"),

    // 带数字角标的海报
    CARD_TYPE_NUMBER_POSTER("numtag_poster_card_type"),

    // 大海报（首页、分类页、详情页轮播）
    CARD_TYPE_BIG_POSTER("big_poster_card_type"),

    // 搜索结果海报
    CARD_TYPE_SEARCH_POSTER("search_poster_card_type"),

    // 直播卡片(PPT直播、即时聊、一起看)
    CARD_TYPE_LIVE("sport_live_card_type"),
    CARD_TYPE_LIVE_NORMAL(""),
    CARD_TYPE_LIVE_BATTLE(""),

    // 直播列表标题卡片(直播轮播标题)
    CARD_TYPE_GENERAL_LIVE_TITLE(""),
    ;

    /**
     * Returns the enum constant's name, as Enum.toString does.
     */
    override fun toString(): String {
        return super.toString()
    }

    companion object {
        /**
         * A linear scan over all entries. Because every value is non-null, a null input never
         * matches and gives null.
         */
        fun findByValue(value: String?): CardType? {
            for (item in values()) {
                if (item.value == value) {
                    return item
                }
            }
            return null
        }
    }
}

/*
 * Holds the display settings of one list row, built once through the nested Builder: title and
 * subtitle with visibility flags, image, jump target, layout style, description, tags and a
 * personal-center layout. Builder setters store a value and return the builder for chaining, and
 * build passes the builder to the constructor, which copies its fields. After construction only
 * personalCenter, label, checked, clickable and subtitle can change through setters; the rest stay
 * as built. Objects and arrays are stored as given, so later changes to a tags array handed to the
 * builder show through getTags.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata;

import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterLayout;

public class ItemConfig {
    private String title;
    private String subtitle;
    private String imageUrl;
    private boolean showTitle;
    private boolean showSubtitle;
    private boolean checked;
    private boolean hidden = false;
    private boolean clickable;
    /**
     * label and checked are not taken from the builder; they start as null and false and change
     * only through their setters.
     */
    private String label;
    private String jumpUrl;
    private int layoutStyle;
    private String desc;
    private PersonalCenterLayout personalCenter;
    private String[] tags;

    /**
     * The constructor reads the builder's fields without resetting them, so a builder can be
     * reused: each build gives a separate ItemConfig with the builder's current values.
     */
    public ItemConfig(Builder builder) {
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.imageUrl = builder.imageUrl;
        this.showSubtitle = builder.showSubtitle;
        this.showTitle = builder.showTitle;
        this.jumpUrl = builder.jumpUrl;
        this.layoutStyle = builder.layoutStyle;
        this.personalCenter = builder.personalCenter;
        this.clickable = builder.clickable;
        // The array reference is stored, not a copy.
        this.tags = builder.tags;
        this.desc = builder.desc;
        this.hidden = builder.hidden;
    }

    public PersonalCenterLayout getPersonalCenter() {
        return personalCenter;
    }

    public void setPersonalCenter(PersonalCenterLayout personalCenter) {
        this.personalCenter = personalCenter;
    }

    public String[] getTags() {
        return tags;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getLayoutStyle() {
        return layoutStyle;
    }

    public String getDesc() {
        return desc;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    // Nothing builds a row with a dot badge or a highlight.
    public boolean hasDot() {
        return false;
    }

    public boolean isHighlight() {
        return false;
    }

    public boolean isShowSubtitle() {
        return showSubtitle;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Collects settings with chained setters; any field left unset keeps its Java default of null,
     * false or 0. Example: new Builder().setTitle("A").setShowTitle(true).build() gives a config
     * whose subtitle is null, isShowSubtitle false and layout style 0.
     */
    public static class Builder {
        private String title;
        private String subtitle;
        private String imageUrl;
        private boolean showTitle;
        private boolean showSubtitle;
        private boolean hidden;
        private boolean clickable;
        private String jumpUrl;
        private int layoutStyle;
        private String desc;
        private PersonalCenterLayout personalCenter;
        private String[] tags;

        /**
         * Each call makes a new ItemConfig from the values set so far.
         */
        public ItemConfig build() {
            return new ItemConfig(this);
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setPersonalCenter(PersonalCenterLayout personalCenter) {
            this.personalCenter = personalCenter;
            return this;
        }

        public Builder setTags(String[] tags) {
            this.tags = tags;
            return this;
        }

        public Builder setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
            return this;
        }

        public Builder setLayoutStyle(int layoutStyle) {
            this.layoutStyle = layoutStyle;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public Builder setShowSubtitle(boolean showSubtitle) {
            this.showSubtitle = showSubtitle;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

    }

}

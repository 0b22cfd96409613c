/*
 * Plain holder for one template on an ad: its texts, image and link URLs, a click URL, key-value
 * extra elements, a time window, a position, a template size and the view's width and height. The
 * only derived value is getType, which chooses the image or link kind from imageUrl; everything
 * else is a get or set with no checks. Position has getters only, and reportUrl and clickId have
 * no setters, so these stay 0 or null unless they are filled some way other than the methods here.
 */
package com.tencent.ads.data;

import java.util.ArrayList;

public class AdTemplateInfo {

    /**
     * These are the two values getType can return.
     */
    public static final String IMAGE_TYPE = "image";
    public static final String LINK_TYPE = "link";
    public static final int TEMPLATE_ID_323 = 323;
    public static final int TEMPLATE_ID_324 = 324;
    private String imageUrl;
    private String linkUrl;
    private String text;

    private String title;
    private String subtitle;
    private String description;
    private String buttonText;
    private String clickUrl;

    /**
     * The same list object is stored and returned without a copy, so editing the list from
     * getElements changes this template; it is null until set.
     */
    private ArrayList<ExtraItem> elements;
    private boolean clickable;
    /**
     * Nothing here checks that startTime comes before endTime.
     */
    private long startTime;
    private long endTime;
    private String reportUrl;
    private String clickId;
    private Position position;
    /**
     * 模板尺寸
     */
    private Size size;
    /**
     * These are the view's own dimensions, kept apart from size; nothing here reconciles the two.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * @return the linkUrl
     */
    /** IMAGE_TYPE for a template with an image, else LINK_TYPE. */
    public String getType() {
        // For example, a null or "" imageUrl gives LINK_TYPE even when linkUrl is also null, and
        // any non-empty imageUrl gives IMAGE_TYPE whatever linkUrl holds.
        return imageUrl != null && !imageUrl.isEmpty() ? IMAGE_TYPE : LINK_TYPE;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getClickId() {
        return clickId;
    }

    /** Where on the ad the template shows (1920-pixel design), or null for the default place. */
    public Position getPosition() {
        return position;
    }

    /** A point on the 1920-pixel design. */
    public static class Position {
        private int x;
        private int y;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * @param linkUrl the linkUrl to set
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return the imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @param imageUrl the imageUrl to set
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * A mutable width and height pair; unlike Position, it has setters.
     */
    public static class Size {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * One key-value extra of a template; duplicate keys in the list are neither merged nor
     * checked.
     */
    public static class ExtraItem {

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public ArrayList<ExtraItem> getElements() {
        return elements;
    }

    public boolean isClickable() {
        return clickable;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setElements(ArrayList<ExtraItem> elements) {
        this.elements = elements;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}

/*
 * Serializable holder for an anchor binding: a URL, text, anchor ID and name, position, priority,
 * style, visibility, QR settings and an array of AnchorItem entries. Each AnchorItem carries a
 * type, a time window, an order, a status, a size, an image and a link. Bindings compare by
 * position alone through comparePosition, so sorting puts the lowest position first, and priority
 * plays no part in that order. Apart from the comparison, every method is a plain get or set with
 * no validation.
 */
package com.tencent.ads.data;

import java.io.Serializable;

public class NewAnchorBindingItem implements Serializable, Comparable {

    private String url;
    private String text;
    private String anchorId;
    private String anchorName;

    /**
     * The field is an int, but getPosition returns it widened to long; comparisons use the int
     * field directly.
     */
    private int position;
    private int priority;
    private int style;
    /**
     * getItems and setItems hand over the same array without copying, so changing the returned
     * array changes this binding; it is null until set.
     */
    private AnchorItem[] items;

    private boolean visible;

    private AdTickerInfo.AdQRConfig qrConfig;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public long getPosition() {
        return position;
    }

    @Override
    public int compareTo(Object another) {
        return comparePosition((NewAnchorBindingItem) another);
    }

    public AnchorItem[] getItems() {
        return items;
    }

    public String getText() {
        return text;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public int getPriority() {
        return priority;
    }

    public AdTickerInfo.AdQRConfig getQrConfig() {
        return qrConfig;
    }

    public int getStyle() {
        return style;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setItems(AnchorItem[] items) {
        this.items = items;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int comparePosition(NewAnchorBindingItem other) {
        // The result is negative when this position is smaller: positions 3 and 5 give -2, so 3
        // sorts first. Equal positions give 0 and keep their input order under a stable sort such
        // as Collections.sort.
        return position - other.position;
    }

    public void setQrConfig(AdTickerInfo.AdQRConfig qrConfig) {
        this.qrConfig = qrConfig;
    }

    /**
     * AnchorItem has only the default constructor, so every field starts at 0 or null until its
     * setter is called. sortOrder is stored here, but nothing in this class orders items by it.
     */
    public static class AnchorItem implements Serializable {
        private int type;
        /**
         * startTime, endTime and timestamp are plain longs, and nothing checks that the window is
         * ordered.
         */
        private long startTime;
        private long endTime;
        private int sortOrder;
        private int status;
        private long timestamp;

        private String title;

        private int width;
        private int height;
        private String imageUrl;
        private String linkUrl;
        private Anchor anchor;

        private String name;

        public void setName(String name) {
            this.name = name;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public int getType() {
            return type;
        }

        public Anchor getAnchor() {
            return anchor;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getStatus() {
            return status;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getName() {
            return name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setAnchor(Anchor anchor) {
            this.anchor = anchor;
        }
    }
}

package com.tencent.ads.data;

import java.io.Serializable;

/**
 * The binding of an ad to an anchor point of the video.
 */
public class AnchorBindingItem implements Serializable {
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

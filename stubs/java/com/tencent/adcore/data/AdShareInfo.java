// Stand-in for the AdCore SDK's share info (outside code, not served): what an ad offers to share.
package com.tencent.adcore.data;

import java.io.Serializable;

public class AdShareInfo implements Serializable {
    private final String logo;
    private final String title;
    private final String subtitle;
    private final String url;

    public AdShareInfo(String logo, String title, String subtitle, String url) {
        this.logo = logo;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
    }
}

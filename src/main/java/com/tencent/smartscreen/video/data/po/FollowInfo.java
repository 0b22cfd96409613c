/*
 * Record for the follow_info table: every VideoInfo field plus an integer subscription flag stored
 * in has_subscribed.
 */
package com.tencent.smartscreen.video.data.po;

import androidx.annotation.Keep;

import com.tencent.qqlivetv.base.database.annotation.Column;
import com.tencent.qqlivetv.base.database.annotation.Table;

@Table(name = FollowInfo.TABLE_NAME)
@Keep
public class FollowInfo extends VideoInfo {
    public static final String TABLE_NAME = "follow_info";

    @Column(name = "has_subscribed", type = "INTEGER")
    public int hasSubscribed;
}

/*
 * Plain holder of a user's type and id, both starting as empty strings.
 */
package com.tencent.smartscreen.video.push.data;

import androidx.annotation.Keep;

@Keep
public class UserInfo {

    public String type = "";

    public String id = "";
}

/*
 * Serializable holder of a TV's guid, name and qua, with state starting as "online".
 */
package com.tencent.smartscreen.video.push.data;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class TvInfo implements Serializable {

    public String guid;
    public String name;
    public String qua;
    public String state = "online";
}

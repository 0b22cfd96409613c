/*
 * Bundles a request id with user, app and video structs into JCE tags 0 to 3. Only the request id
 * is optional, and the three nested structs are decoded through the static samples.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_GetInfoRequest extends JceStruct {
    static TVK_UserInfo defaultUser = new TVK_UserInfo();
    static TVK_AppInfo defaultApp = new TVK_AppInfo();
    static TVK_VideoInfo defaultVideo = new TVK_VideoInfo();

    public String requestId = "";
    public TVK_UserInfo user = null;
    public TVK_AppInfo app = null;
    public TVK_VideoInfo video = null;

    public TVK_GetInfoRequest() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        requestId = stream.readString(0, false);
        user = stream.read(defaultUser, 1, true);
        app = stream.read(defaultApp, 2, true);
        video = stream.read(defaultVideo, 3, true);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (requestId != null) {
            stream.write(requestId, 0);
        }
        // The three nested structs are required and written without null checks, so all three must
        // be set before writeTo is called.
        stream.write(user, 1);
        stream.write(app, 2);
        stream.write(video, 3);
    }
}

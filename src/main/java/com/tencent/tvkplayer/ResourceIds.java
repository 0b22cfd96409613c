package com.tencent.tvkplayer;

public final class ResourceIds {
    /**
     * Two consecutive integer ids: secondId is firstId plus one.
     */
    public static final int firstId = 2131558400;
    public static final int secondId = 2131558401;
}

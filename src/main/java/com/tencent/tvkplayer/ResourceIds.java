package com.tencent.tvkplayer;

public final class ResourceIds {
    /**
     * Two consecutive integer ids: fragmentShaderId is vertexShaderId plus one.
     */
    public static final int vertexShaderId = 2131558400;
    public static final int fragmentShaderId = 2131558401;
}

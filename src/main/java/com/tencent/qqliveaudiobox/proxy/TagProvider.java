package com.tencent.qqliveaudiobox.proxy;

/** Gives the token the video SDK is built with. */
public interface TagProvider {
    String getTag();
}

package com.tencent.tads.main;

/** Loads the ads of a channel page. */
public interface IChannelAdLoader {
}

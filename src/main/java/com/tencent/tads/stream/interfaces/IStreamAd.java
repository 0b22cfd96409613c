package com.tencent.tads.stream.interfaces;

/** An ad of the home stream (the head banner). */
public interface IStreamAd {
}

package com.tencent.tads.main;

/** Gives the parameters of a video ad's play-URL request. */
public interface IVMindParamFetcher {
}

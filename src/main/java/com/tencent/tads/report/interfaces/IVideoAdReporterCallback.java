/*
 * Declares the callback interface through which an ad video player reports its lifecycle: open,
 * prepare, start and close, plus failures or timeouts at those stages. Nested annotation types
 * group the integer codes that the error and timeout callbacks carry.
 */
package com.tencent.tads.report.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放器回调接口
 */
public interface IVideoAdReporterCallback {

    /**
     * 超时类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TimeOutType {
        /**
         * With SOURCE retention these annotation types are discarded at compile time. The
         * constants inside them are implicitly public static final ints and can be used as plain
         * values anywhere.
         */
        int TIMEOUT_LOAD = 1;  //视频素材下载超时
        int TIMEOUT_CGI = 2;  //广告下发超时
    }

    /**
     * 广告开始播放的参数错误码
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StartAdErrorType {
        //播放器状态检查失败
        int ERROR_PLAYER_STATE_CHECK = 1;
        //播放器的容器 view 检查失败
        int ERROR_PLAYER_VIEW_CHECK = 2;
        //广告类型有问题
        int ERROR_AD_TYPE_INVALID = 3;
        //出现脏回调
        int ERROR_DIRTY_CALLBACK = 4;
        //广告信息有问题
        int ERROR_AD_STATUS_INVALID = 5;
        //广告管理类为空
        int ERROR_AD_MANAGER_IS_NULL = 6;
        //广告状态为空
        int ERROR_AD_STATUS_IS_NULL = 7;
        //广告类型为 NONE
        int ERROR_AD_TYPE_IS_NONE = 8;

        //广告状态在 running
        int ERROR_AD_STATE_IS_RUNNING = 9;
        //广告状态在当前情况不合适
        int ERROR_AD_STATE_INVALID = 10;
        //广告状态是暂停状态
        int ERROR_AD_PAUSED_BY_SELF = 11;
        //广告视频状态错误
        int ERROR_AD_VIDEO_STATUS_INVALID = 12;
        //广告对象没有准备好
        int ERROR_AD_NOT_READY = 13;
        //广告播放器为空
        int ERROR_AD_PLAYER_IS_NULL = 14;
        //广告的播放器没有开始
        int ERROR_PLAYER_STATE_NOT_START = 15;
        //广告的播放器开始异常
        int ERROR_PLAYER_START_EXCEPTION = 16;
    }

    /**
     * 播放器准备阶段的错误码
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PrepareErrorType {
        /**
         * Each code set restarts at 1, so the same number means different things in different
         * sets; a bare int only has meaning together with the set it was taken from.
         */
        int ERROR_PLAYER_STATE_CHECK = 1;
        int ERROR_PLAYER_PARAMS_INVALID = 2;
        int ERROR_PLAYER_VIEW_INVALID = 3;
        int ERROR_PLAYER_SURFACE_INVALID = 4;
        int ERROR_VIDEO_INFO_INVALID = 5;
        int ERROR_PLAYER_CREATE_INVALID = 6;
        int ERROR_PLAYER_CREATE_EXCEPTION = 7;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface OpenErrorType {
        int ERROR_STATUS_MISS_MATCH_IS_DONE = 1;
        int ERROR_PARALLEL_REQUEST = 2;
        int ERROR_STATUS_MISS_MATCH_NOT_RECEIVED = 3;
        //调起播放器失败
        int ERROR_CAN_NOT_OPEN_PLAYER = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ReportStage {
        /**
         * Stage numbers run upward from 1; CallbackStage has one more stage than ReportStage.
         */
        int FIRST = 1;
        int SECOND = 2;
        int THIRD = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface CallbackStage {
        int FIRST = 1;
        int SECOND = 2;
        int THIRD = 3;
        int FOURTH = 4;
    }

    void onVideoAdPlayerOpen();

    void onVideoAdPrepared();

    /**
     * 广告关闭
     */
    void onVideoAdBeClosed(int closeType);

    void onVideoAdPlayerPrepareAsync();

    /**
     * The errorType parameters of the three error callbacks are plain ints with no annotation, so
     * nothing in their signatures ties them to a particular code set.
     */
    void onVideoAdErrorBeforePrepare(int errorType);

    void onVideoAdErrorBeforeOpen(int errorType);

    void onVideoAdPlayerStartAd();

    void onVideoAdErrorBeforeStart(int errorType);

    /**
     * This is the one parameter marked with a code set, so callers pass TIMEOUT_LOAD (1) or
     * TIMEOUT_CGI (2); the mark exists only in source.
     */
    void onVideoAdTimeOut(@TimeOutType int timeOutType);
}

package com.tencent.ktsdk.ktplayerkit.api.download;

/**
 * init reports whether setup succeeded. The two accessors expose task management and the
 * state-notification controller.
 */
public interface IKTVideoDownloadModule {
    /**
     * 初始化下载模块
     *
     * @return 是否初始化成功
     */
    boolean init();


    /**
     * 下载任务管理，包括创建、删除、查询、恢复、暂停下载任务，设置用户信息
     *
     * @return 下载任务管理接口
     */
    IKTDownloadTaskManager downloadTaskManager();

    /**
     * 下载状态通知
     *
     * @return 下载控制接口
     */
    IKTDownloadController downloadController();
}

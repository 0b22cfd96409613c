package com.tencent.ktsdk.ktplayerkit.api.download;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;

import java.util.List;

/**
 * stopDownload, removeDownload and queryDownload find a task by vid plus a format string named
 * downloadParam. startDownload and resumeDownload instead take a full IKTDownloadParam.
 * startDownload returns KTDownloadApiResult, which carries a failure message rather than a bare
 * boolean. removeDownloadListener takes no argument.
 */
public interface IKTDownloadTaskManager {

    /**
     * 停止当前的下载任务
     * 
     * @param vid IPTV vid或者云点播 global id
     * @param downloadParam 播放格式
     * @return true 成功，false失败
     */
    public boolean stopDownload(String vid, String downloadParam);

    /**
     * 重新恢复下载
     *
     * @param downloadParam 下载任务
     * @return false失败 true 成功
     */
    public boolean resumeDownload(IKTDownloadParam downloadParam);

    /**
     * 创建下载任务
     *
     * @return 是否添加成功
     */
    public KTDownloadApiResult startDownload(IKTDownloadParam downloadParam);

    /**
     * 移除一个点播下载任务
     * 
     * @param vid IPTV vid或者云点播 global id
     * @param downloadParam 播放格式
     * @return true 成功 false失败
     */
    public boolean removeDownload(String vid, String downloadParam);

    /**
     * 查询下载任务
     *
     * @param vid IPTV vid或者云点播 global id
     * @param downloadParam 播放格式
     */
    public IKTDownloadRecord queryDownload(String vid, String downloadParam);

    /**
     * 获取所有的下载任务
     * 
     * @return 返回所有的下载记录
     */
    public List<IKTDownloadRecord> getRecords();

    /**
     * 设置下载监听
     * 
     * @param listener 设置的监听
     */
    public void setDownloadListener(IKTDownloadListener listener);

    /**
     * 解除下载监听
     */
    public void removeDownloadListener();

    /**
     * 设置用户信息
     */
    public void setKtPlayerUserinfo(KTPlayerUserInfo ktUserInfo);

}

package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api;

import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.model.TVKFileDownloadRecord;

import java.util.List;
import java.util.Map;

/**
 * Two download families live here. Video downloads are keyed by vid plus format, report
 * ITVKDownloadRecord and notify ITVKDownloadListener. File downloads are keyed by fileId, report
 * TVKFileDownloadRecord and notify ITVKFileDownloadListener. Per the method docs, start methods
 * refuse videos that are already finished or downloading, and stopping then starting again begins
 * from the start. resumeDownload with parameters identical to the old ones does not restart.
 * Listener setters accept null to clear the callback. During a storage switch no other operation
 * should run until onSwitchVideoStorage reports a result, with 0 meaning success. setUserData must
 * not be called from inside download methods. pushEvent, getCurrentVersion and setUserData share
 * their names with ITVKPlayManagerAIDL.
 */
public interface ITVKDownloadManager {

    /*==============设备资源管理==================*/

    /**
     * 更改upc
     *
     * @param upc 国际号
     */
    void setUpc(String upc);

    /**
     * upc状态设置（android需要）
     *
     * @param upc_state upc状态
     */
    void setUpcState(int upc_state);

    /*=============Fected下载管理===============*/

    /**
     * 开始下载，下载成功或者下载中的视频会被拒绝下载
     *
     * @param param 下载参数
     * @return 是否成功(true表示成功)
     */
    boolean startDownload(TVKDownloadParam param);

    /**
     * 停止下载,如果重新开启下载,会从头开始
     *
     * @param vid    视频id
     * @param format 视频清晰度
     * @return 是否成功(true表示成功)
     */
    boolean stopDownload(String vid, String format);

    /**
     * 删除下载
     *
     * @param vid    视频id
     * @param format 视频清晰度
     * @return 是否成功(true表示成功)
     */
    boolean removeDownload(String vid, String format);

    /**
     * 重新开始下载,如果传入的参数与旧的一致，则无法重启下载
     *
     * @param param 新的下载参数
     * @return 是否成功(true表示成功)
     */
    boolean resumeDownload(TVKDownloadParam param);

    /**
     * 重新启动下载
     */
    boolean restartDownloads();


    /**
     * 更新下载位置（不要高频率调用此方法）
     *
     * @param vid    视频id
     * @param format 视频清晰度
     * @param size   当前下载的位置，AKA“滑动”。
     * @return 是否成功(true表示成功)
     */
    boolean updateDownloadPosition(String vid, String format, int size);


    /**
     * 获取单条下载的详细记录
     *
     * @param vid    视频id
     * @param format 视频清晰度
     */
    ITVKDownloadRecord queryDownload(String vid, String format);


    /**
     * 获取传入更新函数之前的记录
     *
     * @param delayTime 更新间隔时间，单位ms
     */
    void startUpdateRecordByIndex(int delayTime);

    /**
     * 获取所有未完成的下载记录
     */
    List<ITVKDownloadRecord> getUnFinishedRecords();

    /*=============Unfeted下载管理===============*/

    /**
     * 开始下载，下载成功或者下载中的视频会被拒绝下载
     *
     * @param param 下载参数
     * @return 是否成功(true表示成功)
     */
    boolean startFileDownload(TVKFileDownloadParam param);

    /**
     * 停止下载,如果重新开启下载,会从头开始
     *
     * @param fileId 文件id
     * @return 是否成功(true表示成功)
     */
    boolean stopFileDownload(String fileId);

    /**
     * 删除下载
     *
     * @param fileId 文件id
     * @return 是否成功(true表示成功)
     */
    boolean removeFileRecord(String fileId);

    /**
     * 获取单条下载的详细记录
     *
     * @param fileId 文件id
     */
    TVKFileDownloadRecord queryFileRecord(String fileId);


    /*=============缓存管理===============*/

    /**
     * 是否有正在运行的离线缓存
     */
    boolean isExistP2P();

    /**
     * 设置并发控制
     */
    void setOfflineDownloadMultCount(int maxCount);

    /**
     * 设置存储路径(android需要)
     *
     * @param fileUrl 存储路径
     */
    void setVideoStorage(String fileUrl, String sdTypeName);

    /**
     * 切换存储路径
     *
     * @param oldVideoStorage 切换后的路径
     */
    void switchVideoStorage(String oldVideoStorage);

    /**
     * 删除存储路径
     * Android 类需要
     *
     * @param oldVideoStorage 切换后的路径
     */
    void removeVideoStorage(String oldVideoStorage);

    /**
     * 获取缓存大小（如果在SD类路径上，则结果为两个路径缓存大小的总和）
     *
     * @return 单位字节
     */
    long getCacheSize();

    /**
     * 清除所有缓存（正在下载和非离线缓存不会被删除）
     */
    void clearCache();

    /**
     * 开启/关闭缓存功能
     *
     * @param canDownload  是否开启/关闭下载功能
     */
    void setCanDownloadAndPlay(boolean canDownload);

    /**
     * 关闭!所有!下载功能
     */
    void switchOffAllDownload();

    /**
     * 开启!所有!下载功能
     */
    void switchOnAllDownload();

    /*=============事件管理===============*/

    /**
     * 切换到前台
     */
    void appToFront();

    /**
     * 切换到后台
     */
    void appToBack();

    /**
     * 设置下载事件回调(SetOrSetNull)
     *
     * @param listener 回调函数
     */
    void setDownloadListener(ITVKDownloadListener listener);

    /**
     * 设置下载事件回调(SetOrSetNull)
     *
     * @param listener 回调函数
     */
    void setFileDownloadListener(ITVKFileDownloadListener listener);


    /**
     * 取消初始化
     */
    void deinit();


    /*=============基础配置===============*/

    /**
     * 获取ckey版本号
     */
    int getCkeyVer();

    /**
     * 设置是否为会员
     *
     * @param is_vip 是否为会员
     */
    void setIsVip(boolean is_vip);

    /*=============网络备份拉取地址、洽白cookie===============*/

    /**
     * 设置服务器配置
     *
     * @param server_config 服务器配置
     */
    void setServerConfig(String server_config);


    /**
     * 设置cookie
     *
     * @param cookie cookie
     */
    void setCookie(String cookie);

    /*=============其他===============*/


    /**
     * 往下载进程push事件
     *
     * @param event 事件id
     */
    void pushEvent(int event);

    /**
     * 获取下载版本号
     *
     * @return 版本号字符串
     */
    String getCurrentVersion();


    /*=============未知===============*/

    /**
     * 尝试使用加速
     */
    void setTryAccelerate(boolean accelerate);

    /**
     * 设置自定义数据
     * (不要在下载方法里调用此接口)
     */
    void setUserData(Map<String,Object> paramMap) ;

    /**
     * 是否是本地录视频
     * @param cKey cKey
     * @param vid vid
     */
    boolean isLocalRecord(String cKey, String vid);
}

/*
 * Exposes the SDK's download-task operations by routing each call to the offline-download module's
 * downloader. Parameters are mapped to VBDownloadParam and records are wrapped in
 * DownloadRecordAdapter. startDownload alone runs a pre-auth gate before reaching the downloader.
 * A missing token passes, and a present token must report both VIP and playable. Listener
 * registration replaces the module's listeners with at most one adapter around the SDK listener.
 */
package com.tencent.ktsdk.ktplayerkit.download;

import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadListener;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadParam;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadRecord;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadTaskManager;
import com.tencent.ktsdk.ktplayerkit.api.download.KTDownloadApiResult;
import com.tencent.ktsdk.ktplayerkit.api.download.inner.IKTDownloadPreAuthToken;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.PlayerInfoConverter;
import com.tencent.ktsdk.ktplayerkit.utils.CollectionUtils;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;
import com.tencent.qqlive.modules.vb.offlinedownload.export.VBDownloadParam;
import com.tencent.qqlive.modules.vb.offlinedownload.export.VBOfflineDownloadModuleApi;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.List;

public final class DownloadTaskManager implements IKTDownloadTaskManager {

    /**
     * Created lazily by getInstance and kept for the process lifetime.
     */
    private static DownloadTaskManager instance;

    /**
     * The instance is built on the first call and reused afterwards. The check and assignment are
     * not synchronized.
     */
    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    /**
     * 开始下载
     */
    @Override
    public KTDownloadApiResult startDownload(IKTDownloadParam downloadParam) {
        KTPlayerLog.info("KTPlayer-DL[KTDownloadTaskManagerImpl]", "startDownload() called with: inputParameter = [" + downloadParam + "]");
        // The checker only carries the parameter. The actual checks below read it through
        // checker.param.
        KTDownloadPreAuthChecker preAuthChecker = new KTDownloadPreAuthChecker(downloadParam);
        IKTDownloadPreAuthToken preAuthToken = preAuthChecker.param.getPreAuthToken();
        KTDownloadPreAuthChecker.PreAuthResult checkResult;
        // No token means no pre-auth requirement, so the result passes with an empty message.
        if (preAuthToken == null) {
            KTPlayerLog.info(KTDownloadPreAuthChecker.TAG, "record download pre-auth token is null ");
            checkResult = new KTDownloadPreAuthChecker.PreAuthResult(true, "");
        } else {
            boolean vip = preAuthToken.isVip();
            boolean playable = preAuthToken.isPlayable();
            // Both flags must be true. For example, vip true and playable false fails, and the
            // message records both values, such as isVip = true;playable = false.
            if (!vip || !playable) {
                KTPlayerLog.error(KTDownloadPreAuthChecker.TAG, "record download pre-auth failed : item = " + preAuthChecker.param);
                KTPlayerLog.error(KTDownloadPreAuthChecker.TAG, "record download pre-auth failed : token.isPlayable = " + playable + "; token.isVip = " + vip);
                checkResult = new KTDownloadPreAuthChecker.PreAuthResult(false, "download pre auth failed:isVip = " + preAuthToken.isVip() + ";playable = " + preAuthToken.isPlayable());
            } else {
                checkResult = new KTDownloadPreAuthChecker.PreAuthResult(true, "");
            }
        }
        // A failed check returns before any mapping or downloader call. The caller gets a fixed
        // summary, and setDetail carries the flag values.
        if (!checkResult.passed) {
            return KTDownloadApiResult.failed("下载预鉴权未通过").setDetail(checkResult.message);
        }
        // Mapping happens only after pre-auth passes. A rejected start never builds a
        // VBDownloadParam.
        VBDownloadParam downloadParameter = new DownloadParamMapper(downloadParam).toVBDownloadParam();
        // The second argument is passed as null. The boolean result is the only outcome reported
        // back.
        boolean result = VBOfflineDownloadModuleApi.getDownloader().startDownload(downloadParameter, null);
        if (result) {
            return KTDownloadApiResult.success();
        } else {
            return KTDownloadApiResult.failed("下载调用失败");
        }
    }


    /**
     * 恢复下载, 断点续传
     */
    @Override
    public boolean resumeDownload(IKTDownloadParam downloadParam) {
        KTPlayerLog.info("KTPlayer-DL[KTDownloadTaskManagerImpl]", "resumeDownload() called with: inputParameter = [" + downloadParam + "]");
        // Resume skips the pre-auth gate that startDownload applies and returns the downloader's
        // boolean directly.
        VBDownloadParam downloadParameter = new DownloadParamMapper(downloadParam).toVBDownloadParam();
        return VBOfflineDownloadModuleApi.getDownloader().resumeDownload(downloadParameter);
    }

    /**
     * 停止下载
     */
    @Override
    public boolean stopDownload(String vid, String format) {
        KTPlayerLog.info("KTPlayer-DL[KTDownloadTaskManagerImpl]", "stopDownload() called with: vid = [" + vid + "], format = [" + format + "]");
        // Stopping maps to the downloader's pause, not its remove, so the record stays available
        // to resumeDownload.
        return VBOfflineDownloadModuleApi.getDownloader().pauseDownload(vid, format);
    }

    /**
     * 删除下载内容
     */
    @Override
    public boolean removeDownload(String vid, String format) {
        KTPlayerLog.info("KTPlayer-DL[KTDownloadTaskManagerImpl]", "removeDownload() called with: vid = [" + vid + "], format = [" + format + "]");
        return VBOfflineDownloadModuleApi.getDownloader().removeDownload(vid, format);
    }


    /**
     * 查询该视频是否下载
     * 下载状态:下载中,成功,失败等状态
     */
    @Override
    public IKTDownloadRecord queryDownload(String vid, String format) {
        IVBDownloadRecord offlineDownloadRecord = VBOfflineDownloadModuleApi.getDownloader().getDownloadRecord(vid, format);
        KTPlayerLog.info("KTPlayer-DL[KTDownloadTaskManagerImpl]", "queryDownload() called with: vid = [" + vid + "], format = [" + format + "]\n result=[" + offlineDownloadRecord + "]");
        // An unknown vid and format pair gives null rather than an empty adapter.
        if (offlineDownloadRecord == null) {
            return null;
        }

        return new DownloadRecordAdapter(offlineDownloadRecord);
    }

    /**
     * 获取所有下载关联的实例
     */
    @Override
    public List<IKTDownloadRecord> getRecords() {
        KTPlayerLog.info("KTPlayer-DL[KTDownloadTaskManagerImpl]", "getRecords() called");
        // Each module record is wrapped one-to-one, in the order the downloader returns them.
        return CollectionUtils.map(VBOfflineDownloadModuleApi.getDownloader().getAllDownloadRecords(), DownloadRecordAdapter::new);
    }

    /**
     * 注册下载listener ,移除注册监听listener,参考类型：IKTDownloadListener
     */
    @Override
    public void setDownloadListener(IKTDownloadListener incomingDownloadListener) {
        KTPlayerLog.info("KTPlayer-DL[KTDownloadTaskManagerImpl]", "setDownloadListener() called with: downloadListener = [" + incomingDownloadListener + "]");
        // Clearing runs first, even when the argument is null. Passing null therefore works like
        // removeDownloadListener, and repeated calls never stack adapters from this class.
        VBOfflineDownloadModuleApi.getDownloader().clearAllDownloadListeners();
        if (incomingDownloadListener != null) {
            VBOfflineDownloadModuleApi.getDownloader().registerDownloadListener(new DownloadListenerAdapter(incomingDownloadListener));
        }
    }

    /**
     * 移除下载的listener
     */
    @Override
    public void removeDownloadListener() {
        KTPlayerLog.info("KTPlayer-DL[KTDownloadTaskManagerImpl]", "removeDownloadListener() called");
        VBOfflineDownloadModuleApi.getDownloader().clearAllDownloadListeners();
    }

    /**
     * 如果需支持VIP检查要传进一个KTPlayerUserInfo的 设置用户信息，无则默认给null
     */
    @Override
    public void setKtPlayerUserinfo(KTPlayerUserInfo KTPlayerUserinfo) {
        KTPlayerLog.info("KTPlayer-DL[KTDownloadTaskManagerImpl]", "setKtPlayerUserinfo() called ");

        // Converted on every call; a null argument is passed straight to the converter.
        TVKUserInfo userInfo = PlayerInfoConverter.toTvkUserInfo(KTPlayerUserinfo);
        VBOfflineDownloadModuleApi.getDownloader().setTvkUserInfo(userInfo);
    }
}

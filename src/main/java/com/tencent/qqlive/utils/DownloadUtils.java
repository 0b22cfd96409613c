/*
 * Builds inputs for download-proxy tasks from a video-info object. buildFileKey derives the cache
 * key, and buildTaskParams packs that key, video metadata and the offline record's attachments
 * into one or more TPDataTransportTaskParam objects, choosing a whole-stream, per-clip or
 * single-file shape from dltype. The parse and split helpers report failures through logMessage.
 * logMessage forwards to the ITVKDownloadCallback installed by setDownloadProxy, or to the system
 * log before one is set.
 */
package com.tencent.qqlive.utils;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadCallback;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.OfflineDownloadRecord;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo;
import com.tencent.thumbplayer.core.datatransport.aidl.TPDataTransportTaskParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadUtils {
    /**
     * Log sink checked on every logMessage call; it stays null until setDownloadProxy is called.
     */
    private static ITVKDownloadCallback downloadProxy;

    /**
     * 将字符串转为数字,转换失败,返回默认值
     *
     * @param value   字符串
     * @param dstValue 默认值
     */
    public static int parseIntOrDefault(String value, int dstValue) {
        // Starts from the default, so both empty input and a NumberFormatException return it. For
        // example, "12a" logs an error and returns dstValue, while null returns dstValue without
        // logging.
        int ret = dstValue;
        try {
            if (!TextUtils.isEmpty(value)) {
                ret = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            logMessage("TVKUtils.java", 0,
                    Log.ERROR, "downloadProxy", e.toString());
        }
        return ret;
    }

    /**
     * 将字符串转为数字,转换失败,返回默认值
     *
     * @param value   字符串
     * @param dstValue 默认值
     */
    public static long parseLongOrDefault(String value, long dstValue) {
        // A value outside the long range also fails parsing, is logged, and falls back to
        // dstValue.
        long ret = dstValue;
        try {
            if (!TextUtils.isEmpty(value)) {
                ret = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            logMessage("TVKUtils.java", 0,
                    Log.ERROR, "downloadProxy", e.toString());
        }
        return ret;
    }
    /**
     * 计算缓存key
     *
     * @param videoInfo 视频信息
     */
    public static String buildFileKey(TVKCGIVideoInfo videoInfo, String fileFormat) {
        // Key shape depends on dltype. For 3 or 8 it is keyid plus ".hls", or vid.formatID.hls
        // when keyid is empty. For 1 or 4 it is vid plus either the selected format or fileFormat.
        // Any other dltype gives vid.format, or the bare keyid. For example, vid "abc", dltype 1,
        // fc 0 and fileFormat "fhd" give "abc.fhd".
        StringBuilder key = new StringBuilder();

        if (videoInfo.getDltype() == 3 ||
            videoInfo.getDltype() == 8) {
            if (!TextUtils.isEmpty(videoInfo.getKeyid())) {
                key.append(videoInfo.getKeyid());
                key.append(".hls");
            } else {
                key.append(videoInfo.getVid());
                key.append(".");
                key.append(videoInfo.getSelectedFormatID());
                key.append(".hls");
            }
        } else if (videoInfo.getDltype() == 1 ||
                videoInfo.getDltype() == 4) {
            key.append(videoInfo.getVid());
            key.append(".");
            if (videoInfo.getFc() > 0) {
                if (!TextUtils.isEmpty(videoInfo.getSelectedFormat())) { //有切片拼接按切片
                    key.append(videoInfo.getSelectedFormat());
                } else {
                    key.append(fileFormat);
                }
            } else { //单文件拼

                key.append(fileFormat);
            }
        } else {
            // Here keyid is used alone with no suffix; vid.format is built only when keyid is
            // empty.
            if (TextUtils.isEmpty(videoInfo.getKeyid())) {
                key.append(videoInfo.getVid());
                key.append(".");
                key.append(videoInfo.getSelectedFormat());
            } else {
                key.append(videoInfo.getKeyid());
            }
        }
        return key.toString();
    }

    /**
     * 去除M3U8标签，比如<M3U8><M3U8>包裹的字符串，去掉<m3u8>字符串
     *
     * @param src 需要去除的字符串
     */
    public static String stripM3u8Tag(String src) {
        // Null or empty input becomes "", never null.
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        // Only the lowercase tags are searched, and both must sit past index 0. Input starting
        // with "<m3u8>", or missing either tag, comes back unchanged. For example,
        // "a<m3u8>x</m3u8>b" becomes "ab", dropping the tags and everything between them.
        int beginIndex = src.indexOf("<m3u8>");
        int endIndex = src.indexOf("</m3u8>");
        if (beginIndex > 0 && endIndex > 0) {
            String end = src.substring(endIndex + "</m3u8>".length());
            String start = src.substring(0, beginIndex);
            src = start + end;
        }
        return src;
    }

    public static String formatPair(String part1, String part2) {
        // Empty part1 gives null; a null part2 becomes "", so ("a", null) gives "a.".
        return TextUtils.isEmpty(part1) ? null : String.format("%s.%s", part1, part2 == null ? "" : part2);
    }
    /**
     * 构建下载参数
     *
     * @param videoInfo 视频VideoInfo
     * @param fileFormat     清晰度，例如"fhd"
     * @param isPlay    缓存是否需要加密
     */
    public static ArrayList<TPDataTransportTaskParam> buildTaskParams(TVKCGIVideoInfo videoInfo, String fileFormat, boolean isPlay, OfflineDownloadRecord offlineDownloadRecord) {
        // All tasks start from one shared property map. Clip tasks copy it and then override size
        // and duration and add clip fields.
        ArrayList<TPDataTransportTaskParam> taskParams = new ArrayList<>();
        Map<String, String> taskProperty= new HashMap<>();
        taskProperty.put("dl_param_play_keyid", buildFileKey(videoInfo, fileFormat));
        taskProperty.put("dl_param_url_expire_time", String.valueOf(videoInfo.getCt()));
        taskProperty.put("dl_param_file_size", String.valueOf(videoInfo.getSelectedFilesize()));

        // getTd is scaled by 1000 and truncated to a long, so 12.3456 becomes 12345.
        long selectedVideoDuration = (long) (videoInfo.getTd() * 1000);
        taskProperty.put("dl_param_file_duration", String.valueOf(selectedVideoDuration));
        taskProperty.put("dl_param_vid", videoInfo.getVid());
        taskProperty.put("dl_param_play_definition", fileFormat);
        taskProperty.put("dl_param_current_format", videoInfo.getSelectedFormat());
        taskProperty.put("dl_param_current_formatid", String.valueOf(videoInfo.getSelectedFormatID()));

        // The charge flag is "true" only for a positive getCh; zero and negative values give
        // "false".
        Boolean isSourceFileCharge = false;
        if (videoInfo.getCh() > 0) {
            isSourceFileCharge = true;
        }
        taskProperty.put("dl_param_source_is_charge", isSourceFileCharge.toString());
        taskProperty.put("dl_param_cache_need_encrypt", String.valueOf(isPlay));
        taskProperty.put("dl_param_vinfo_base", videoInfo.getBase());
        taskProperty.put("dl_param_vinfo_link_vid", videoInfo.getLnk());
        taskProperty.put("dl_param_vinfo_tm", String.valueOf(videoInfo.getTm()));
        taskProperty.put("dl_param_vinfo_fp2p", String.valueOf(videoInfo.getFp2p()));
        taskProperty.put("dl_param_app_testid", String.valueOf(videoInfo.getTstid()));
        // Attachments are written after the base properties, so one with the same key replaces
        // that value. task_file_type and the clip keys written later in turn override any
        // attachment of the same name.
        for (Map.Entry<String, Object> entry : offlineDownloadRecord.getAttachments().entrySet()) {
            taskProperty.put(entry.getKey(), entry.getValue().toString());
        }

        // Three shapes. dltype 3 or 8 gives one task over the whole URL list with task_file_type
        // 3. dltype 4, or 1 with fc > 0, gives one task per clip with type 2. Anything else gives
        // one task of type 1.
        final int dltype = videoInfo.getDltype();
        if (dltype == 3 ||
            dltype == 8) {
            ArrayList<String> urlList = videoInfo.getUrlList();
            taskProperty.put("task_file_type", String.valueOf(3));
            TPDataTransportTaskParam tpDataTransportTaskParam = new TPDataTransportTaskParam(urlList, taskProperty);
            taskParams.add(tpDataTransportTaskParam);
        } else if ((dltype == 1 && videoInfo.getFc() > 0) ||
                dltype == 4) { //一个视频多个mp4文件，按clip方式处理
            // The clip count comes from the size of the clip list, not from fc.
            taskProperty.put("dl_param_play_clip_count", String.valueOf(videoInfo.getMp4ClipInfos().size()));
            for (TVKCGIVideoInfo.TVKCGIVideoMp4ClipInfo clipInfo : videoInfo.getMp4ClipInfos()) {
                // Each clip gets its own copy, so one clip's number, md5, size, duration and keyid
                // never leak into the shared map or into another clip.
                Map<String, String> clipProperty = new HashMap<>(taskProperty);
                clipProperty.put("dl_param_play_clip_no", String.valueOf(clipInfo.getIdx()));
                clipProperty.put("dl_param_file_md5", clipInfo.getCmd5());
                clipProperty.put("dl_param_file_size", String.valueOf(clipInfo.getSize()));

                long clipVideoDuration =  (long)(clipInfo.getDuration() * 1000.0);
                clipProperty.put("dl_param_file_duration", String.valueOf(clipVideoDuration));
                clipProperty.put("dl_param_play_clip_keyid", clipInfo.getKeyid());

                // Each clip task gets a new list holding the clip's URLs.
                ArrayList<String> urlList = new ArrayList<>(clipInfo.getUrlList());
                clipProperty.put("task_file_type", String.valueOf(2));
                TPDataTransportTaskParam tpDataTransportTaskParam = new TPDataTransportTaskParam(urlList, clipProperty);
                taskParams.add(tpDataTransportTaskParam);
            }
        } else {
            taskProperty.put("task_file_type", String.valueOf(1));
            ArrayList<String> urlList = videoInfo.getUrlList();
            TPDataTransportTaskParam tpDataTransportTaskParam = new TPDataTransportTaskParam(urlList, taskProperty);
            taskParams.add(tpDataTransportTaskParam);
        }
        return taskParams;
    }

    public static void setDownloadProxy(ITVKDownloadCallback downloadCallback) {
        downloadProxy = downloadCallback;
    }

    /**
     * Empty messages are dropped. When a tag is given, realTag is the class name (or
     * "proxy_default_name"); otherwise it is "proxy_default_tag". The caller's tag passes through
     * unchanged. Without a proxy it always logs at info level whatever logLevel says; for example,
     * ("A.java", 0, ERROR, "t", "m") prints "[A.java:0] m" under tag "t".
     */
    public static void logMessage(String className,  int line, int logLevel, final String tag, final String logMsg) {
        if (TextUtils.isEmpty(logMsg)) {
            return;
        }
        String realClassName = "proxy_default_name";
        if (!TextUtils.isEmpty(className)) {
            realClassName = className;
        }
        // 有tag时取类名，否则取默认tag
        String realTag = "proxy_default_tag";
        if (!TextUtils.isEmpty(tag)) {
            realTag = realClassName;
        }
        if (downloadProxy == null) { //SDK未初始化，先用系统log
            try {
                Log.i(tag, String.format("[%s:%s] %s", realTag, String.valueOf(line), logMsg));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            downloadProxy.reportEvent(realTag, line, logLevel, tag, logMsg);
        }
    }

    /**
     * Empty input returns null. The regex "[.]" matches a literal dot, so "a.b.c" gives three
     * parts, and trailing empty parts are dropped, so "a." gives just "a".
     */
    public static String[] splitDots(String value) {
        String[] strings = null;
        if (TextUtils.isEmpty(value)) {
            return strings;
        }
        try {
            strings = value.split("[.]");
        } catch (Throwable t) {
            logMessage("TVKUtils.java", 0,
                    Log.ERROR, "downloadProxy", t.toString());
        }
        return strings;
    }

}

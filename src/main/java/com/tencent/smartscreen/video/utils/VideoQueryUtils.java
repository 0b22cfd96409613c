package com.tencent.smartscreen.video.utils;

import android.text.TextUtils;

import com.tencent.smartscreen.video.data.po.VideoInfo;

import java.util.List;

public class VideoQueryUtils {

    /**
     * Builds an SQL WHERE fragment that matches the given videos. A video with a cover id is
     * matched only by c_cover_id, and one without a cover id by v_vid. Videos with neither are
     * skipped. Example: cover a'b and vid v1 give c_cover_id IN ('a''b') OR v_vid IN ('v1'). A
     * list with no usable ids yields an empty string.
     */
    public static String buildWhereClause(List<? extends VideoInfo> videoInfos) {
        StringBuilder coverIdBuilder = new StringBuilder();
        StringBuilder vidBuilder = new StringBuilder();
        for (VideoInfo videoInfo : videoInfos) {
            if (!TextUtils.isEmpty(videoInfo.cCoverId)) {
                // 单引号转义，避免破坏SQL语句
                coverIdBuilder.append("'").append(videoInfo.cCoverId.replace("'", "''")).append("',");
            } else if (!TextUtils.isEmpty(videoInfo.vVid)) {
                vidBuilder.append("'").append(videoInfo.vVid.replace("'", "''")).append("',");
            }
        }

        StringBuilder inClause = new StringBuilder();
        if (coverIdBuilder.length() > 0) {
            // Turns the trailing comma into the closing parenthesis; the list is non-empty here,
            // so a comma is always present.
            coverIdBuilder.replace(coverIdBuilder.length() - 1, coverIdBuilder.length(), ")");
            coverIdBuilder.insert(0, "c_cover_id IN (");
            inClause.append(coverIdBuilder);
        }

        if (vidBuilder.length() > 0) {
            vidBuilder.replace(vidBuilder.length() - 1, vidBuilder.length(), ")");
            vidBuilder.insert(0, "v_vid IN (");
            if (inClause.length() > 0) {
                inClause.append(" OR ");
            }
            inClause.append(vidBuilder);
        }

        return inClause.toString();
    }
}

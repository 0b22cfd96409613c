/*
 * Merges newer data from a VideoInfo, CoverInfo or SubVideoDataItem into an existing VideoInfo in
 * place, and reports whether anything in the target changed. Scalar fields go through the
 * update*Field helpers. These skip empty or zero source values and write the target by public
 * field name through reflection, so a missing source value never clears the target. Tag lists and
 * the report map are compared as whole collections and, when they differ, are replaced by fresh
 * copies of the source. The class also offers a signed-digits check and an in-place sort by
 * viewTime, largest first.
 */
package com.tencent.smartscreen.video.utils;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.data.bo.CoverInfo;
import com.tencent.smartscreen.video.data.bo.OttTagImage;
import com.tencent.smartscreen.video.data.bo.SquareTag;
import com.tencent.smartscreen.video.data.bo.SubVideoDataItem;
import com.tencent.smartscreen.video.data.po.VideoInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class VideoInfoUtils {

    /**
     * 判断map是否有变化
     */
    private static boolean isMapChanged(Map<String, String> mapA, Map<String, String> mapB) {

        // The null and size checks run first, so the entry loop below only sees two non-empty maps
        // of equal size; a null map and an empty map count as different.
        if (mapA == null && mapB == null) {
            return false;
        }
        if ((mapA == null && mapB != null) || (mapA != null && mapB == null)) {
            return true;
        }
        if (mapA.size() == 0 && mapB.size() == 0) {
            return false;
        }
        if (mapA.size() == 0 || mapB.size() == 0 || mapA.size() != mapB.size()) {
            return true;
        }

        Map<String, String> sameMap = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : mapA.entrySet()) {
            String valueB = mapB.get(entry.getKey());
            // A key counts as unchanged when both maps hold equal values for it (TextUtils.equals
            // treats two nulls as equal), and pull_time always counts as unchanged. So {a=1,
            // pull_time=5} against {a=1, pull_time=9} fills sameMap with 2 entries, equal to
            // mapA's size, and returns false.
            if (entry.getKey().equals("pull_time") || TextUtils.equals(valueB, entry.getValue())) {
                sameMap.put(entry.getKey(), entry.getValue());
            }
        }

        // Any key of mapA left out of sameMap means its value differs between the maps.
        return !(sameMap.size() == mapA.size());
    }

    /**
     * 判断ottTags是否有变化
     * ottTag中只要有A，而B中没有，则返回true
     * 当ottTag中A和B长度一样且B中ottTag全部在A中存在，则返回false.
     */
    private static boolean isOttTagsChanged(List<OttTagImage> A, List<OttTagImage> B) {

        // Uses the same null and size rules as isMapChanged; only non-empty lists of equal length
        // reach the counting step.
        if (A == null && B == null) {
            return false;
        }
        if ((A == null && B != null) || (A != null && B == null)) {
            return true;
        }
        if (A.size() == 0 && B.size() == 0) {
            return false;
        }
        if (A.size() == 0 || B.size() == 0 || A.size() != B.size()) {
            return true;
        }
        // Tags are compared by their toString text. Every distinct text of A starts at 1, so
        // duplicates within A collapse to one entry, and each occurrence in B adds 1.
        Map<String, Integer> tagMap = new HashMap<String, Integer>();
        for (OttTagImage tag : A) {
            tagMap.put(tag.toString(), 1);
        }
        for (OttTagImage tag : B) {
            String tagStr = tag.toString();
            Integer value = tagMap.get(tagStr);
            if (value != null) {
                tagMap.put(tagStr, ++value);
            } else {
                tagMap.put(tagStr, 1);
            }
        }

        // For example, A=[x,y], B=[y,x] gives x=2, y=2 and reports no change, while A=[x,y],
        // B=[x,z] leaves y=1 and z=1 and reports a change. A=[x,x], B=[x,x] ends at x=3, which is
        // also no change.
        for (Map.Entry<String, Integer> item : tagMap.entrySet()) {
            if (item.getValue() == 1) {    // 计数为1表示该tag只在A或B其中之一存在
                return true;
            }
        }
        return false;
    }

    /**
     * 判断SquareTag是否有变化
     * squareTags中只要有A，而B中没有，则返回true
     * 当squareTag中A和B长度一样且B中squareTag全部在A中存在，则返回false.
     */
    private static boolean isSquareTagsChanged(List<SquareTag> A, List<SquareTag> B) {

        // Mirrors isOttTagsChanged for SquareTag lists, with identical null, size and counting
        // rules.
        if (A == null && B == null) {
            return false;
        }
        if ((A == null && B != null) || (A != null && B == null)) {
            return true;
        }
        if (A.size() == 0 && B.size() == 0) {
            return false;
        }
        if (A.size() == 0 || B.size() == 0 || A.size() != B.size()) {
            return true;
        }
        // Keyed on toString text, so two tags count as equal exactly when their toString results
        // match.
        Map<String, Integer> tagMap = new HashMap<String, Integer>();
        for (SquareTag tag : A) {
            tagMap.put(tag.toString(), 1);
        }
        for (SquareTag tag : B) {
            String tagStr = tag.toString();
            Integer value = tagMap.get(tagStr);
            if (value != null) {
                tagMap.put(tagStr, ++value);
            } else {
                tagMap.put(tagStr, 1);
            }
        }

        for (Map.Entry<String, Integer> item : tagMap.entrySet()) {
            if (item.getValue() == 1) {    // 计数为1表示该tag只在A或B其中之一存在
                return true;
            }
        }
        return false;
    }


    /**
     * Calls the reflective setter only when source is non-empty and differs from des, and returns
     * true exactly in that case so the caller can flag the record; a null or empty source leaves
     * the target field as it is.
     */
    private static boolean updateStringField(String source, String des, VideoInfo videoInfo,
                                             String videoInfoMemberName) {
        boolean ret = false;
        if (!TextUtils.isEmpty(source) && !TextUtils.equals(source, des)) {
            ret = true;
            setStringField(videoInfo, videoInfoMemberName, source);
        }
        return ret;
    }

    /**
     * Zero, taken from Defaults.getZero, means the source has no value. Source 0 against des 5
     * returns false and keeps 5, while source 3 against des 5 writes 3 and returns true.
     */
    private static boolean updateIntField(int source, int des, VideoInfo videoInfo,
                                          String videoInfoMemberName) {
        boolean ret = false;
        if (source != Defaults.getZero() && source != des) {
            ret = true;
            setIntField(videoInfo, videoInfoMemberName, source);
        }
        return ret;
    }

    /**
     * Follows the same rule as updateIntField for long values; the int zero widens to 0L for the
     * comparison.
     */
    private static boolean updateLongField(long source, long des, VideoInfo videoInfo, String videoInfoMemberName) {
        boolean ret = false;
        if (source != Defaults.getZero() && source != des) {
            ret = true;
            setLongField(videoInfo, videoInfoMemberName, source);
        }
        return ret;
    }

    /**
     * Follows the same rule for floats; the int zero widens to 0.0f, and because 0.0f == -0.0f
     * neither signed zero is copied.
     */
    private static boolean updateFloatField(float source, float des, VideoInfo videoInfo, String videoInfoMemberName) {
        boolean ret = false;
        if (source != Defaults.getZero() && source != des) {
            ret = true;
            setFloatField(videoInfo, videoInfoMemberName, source);
        }
        return ret;
    }



    /**
     * 将source中有值且与target不同的字段merge到target, 返回target是否有变化
     */
    public static boolean mergeVideoInfo(VideoInfo source, VideoInfo target) {

        // If either side is null, nothing is merged and the method returns false.
        if(source == null || target == null) {
            return false;
        }

        boolean needDBUpdate = false;

        // Each |= still calls its helper, so every field is merged even after an earlier one has
        // already flagged a change.
        needDBUpdate |= updateStringField(source.columnid, target.columnid, target, "columnid");
        needDBUpdate |= updateStringField(source.cCoverId, target.cCoverId, target, "cCoverId");
        needDBUpdate |= updateStringField(source.cTitle, target.cTitle, target, "cTitle");
        needDBUpdate |= updateStringField(source.cSecondTitle, target.cSecondTitle, target, "cSecondTitle");
        needDBUpdate |= updateStringField(source.tvImgtag, target.tvImgtag, target, "tvImgtag");
        needDBUpdate |= updateStringField(source.cOutsiteEpisode, target.cOutsiteEpisode, target, "cOutsiteEpisode");
        needDBUpdate |= updateStringField(source.cPic3Url, target.cPic3Url, target, "cPic3Url");
        needDBUpdate |= updateStringField(source.cPublishDate, target.cPublishDate, target, "cPublishDate");
        needDBUpdate |= updateStringField(source.cEpNum, target.cEpNum, target, "cEpNum");
        needDBUpdate |= updateStringField(source.cPicUrl, target.cPicUrl, target, "cPicUrl");
        needDBUpdate |= updateStringField(source.cType, target.cType, target, "cType");
        needDBUpdate |= updateStringField(source.vVid, target.vVid, target, "vVid");
        needDBUpdate |= updateStringField(source.vTitle, target.vTitle, target, "vTitle");
        needDBUpdate |= updateStringField(source.vImgtag, target.vImgtag, target, "vImgtag");
        needDBUpdate |= updateStringField(source.vTl, target.vTl, target, "vTl");
        needDBUpdate |= updateStringField(source.vTime, target.vTime, target, "vTime");
        // Numeric fields treat 0 as unset, so a zero in source never resets iHD, viewTime, oType
        // or the other numeric fields below.
        needDBUpdate |= updateIntField(source.iHD, target.iHD, target, "iHD");
        needDBUpdate |= updateLongField(source.viewTime, target.viewTime, target, "viewTime");
        needDBUpdate |= updateIntField(source.oType, target.oType, target, "oType");
        needDBUpdate |= updateStringField(source.redPoint, target.redPoint, target, "redPoint");
        needDBUpdate |= updateStringField(source.cEpisode, target.cEpisode, target, "cEpisode");
        needDBUpdate |= updateIntField(source.iSubType, target.iSubType, target, "iSubType");
        needDBUpdate |= updateStringField(source.pid, target.pid, target, "pid");
        needDBUpdate |= updateStringField(source.cTimelong, target.cTimelong, target, "cTimelong");
        needDBUpdate |= updateStringField(source.matchId, target.matchId, target, "matchId");
        needDBUpdate |= updateStringField(source.competitionId, target.competitionId, target, "competitionId");
        needDBUpdate |= updateStringField(source.cateId, target.cateId, target, "cateId");
        needDBUpdate |= updateIntField(source.sort, target.sort, target, "sort");

        needDBUpdate |= updateStringField(source.topicId, target.topicId, target, "topicId");
        needDBUpdate |= updateIntField(source.dateScope, target.dateScope, target, "dateScope");
        needDBUpdate |= updateIntField(source.viewVidLong, target.viewVidLong, target, "viewVidLong");
        needDBUpdate |= updateIntField(source.datetime, target.datetime, target, "datetime");

        needDBUpdate |= updateStringField(source.score, target.score, target, "score");
        needDBUpdate |= updateStringField(source.episodeUpdated, target.episodeUpdated, target, "episodeUpdated");
        needDBUpdate |= updateStringField(source.pvid, target.pvid, target, "pvid");
        needDBUpdate |= updateFloatField(source.unlockedProgress, target.unlockedProgress, target, "unlockedProgress");

        needDBUpdate |= updateIntField(source.storeType, target.storeType, target, "storeType");

        //判断squareTags数据是否有变化

        if (isSquareTagsChanged(source.squareTags, target.squareTags)) {
            target.squareTags = new ArrayList<SquareTag>();
            if (source.squareTags != null && source.squareTags.size() > 0) {
                target.squareTags.addAll(source.squareTags);
            }
            needDBUpdate = true;
        }

        //判断ottTags数据是否有变化

        if (isOttTagsChanged(source.ottTags, target.ottTags)) {
            target.ottTags = new ArrayList<OttTagImage>();
            if (source.ottTags != null && source.ottTags.size() > 0) {
                target.ottTags.addAll(source.ottTags);
            }
            needDBUpdate = true;
        }
        //判断dtReportMap数据是否有变化

        if (isMapChanged(source.dtReportMap, target.dtReportMap)) {
            target.dtReportMap = new HashMap<String, String>();
            if (source.dtReportMap != null && !source.dtReportMap.isEmpty()) {
                target.dtReportMap.putAll(source.dtReportMap);
            }
            needDBUpdate = true;
        }

        return needDBUpdate;

    }

	/**
	 * Maps cover fields onto the matching VideoInfo fields (title to cTitle, cPicUrlHz to
	 * cPic3Url) using the same skip-empty rule, and replaces the tag lists when they differ;
	 * unlike mergeVideoInfo it leaves dtReportMap alone.
	 */
	public static boolean mergeCoverInfo(CoverInfo source, VideoInfo des) {
        if (source == null || des == null) {
            return false;
        }
        boolean needUpdate = false;

        needUpdate |= updateStringField(source.title, des.cTitle, des, "cTitle");
        needUpdate |= updateStringField(source.cSecondTitle, des.cSecondTitle, des, "cSecondTitle");
        // The type is turned into text with String.valueOf before it is compared with cType, which
        // holds a string.
        needUpdate |= updateStringField(String.valueOf(source.type), des.cType, des, "cType");
        needUpdate |= updateStringField(source.episodeUpdated, des.episodeUpdated, des, "episodeUpdated");
        needUpdate |= updateStringField(source.cPublishDate, des.cPublishDate, des, "cPublishDate");
        needUpdate |= updateStringField(source.cPicUrl, des.cPicUrl, des, "cPicUrl");
        needUpdate |= updateStringField(source.cPicUrlHz, des.cPic3Url, des, "cPic3Url");
        // Float.toString always yields non-empty text, such as "0.0" for zero or "8.5" for 8.5f.
        // So the score is written whenever that text differs from des.score, even for a zero
        // score.
        needUpdate |= updateStringField(Float.toString(source.score), des.score, des, "score");

        if (isSquareTagsChanged(source.squareTags, des.squareTags)) {
            des.squareTags = new ArrayList<SquareTag>();
            if (source.squareTags != null && source.squareTags.size() > 0) {
                des.squareTags.addAll(source.squareTags);
            }
            needUpdate = true;
        }

        if (isOttTagsChanged(source.ottTags, des.ottTags)) {
            des.ottTags = new ArrayList<OttTagImage>();
            if (source.ottTags != null && source.ottTags.size() > 0) {
                des.ottTags.addAll(source.ottTags);
            }
            needUpdate = true;
        }

        return needUpdate;
    }

	/**
	 * Only vTitle and cPicUrl are updated, by direct assignment rather than reflection, under the
	 * same rule: the source value must be non-empty and differ from the target.
	 */
	public static boolean updateFromSubVideoItem(SubVideoDataItem source, VideoInfo des) {
        boolean needUpdate = false;
        if(source == null || des == null) {
            return needUpdate;
        }

        if (!TextUtils.isEmpty(source.title) && !TextUtils.equals(source.title, des.vTitle)) {
            needUpdate = true;
            des.vTitle = source.title;
        }

        if (!TextUtils.isEmpty(source.picUrl) && !TextUtils.equals(source.picUrl, des.cPicUrl)) {
            needUpdate = true;
            des.cPicUrl = source.picUrl;
        }

        return needUpdate;
    }

	/**
	 * Accepts an optional leading + or - followed only by digits, so "-12" and "+7" pass while
	 * "1.5" and "12a" fail. columnId must be non-null, because Pattern.matcher throws
	 * NullPointerException on null.
	 */
	public static boolean isNumeric(String columnId) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(columnId).matches();
    }

    /**
     * Looks the field up with Class.getField on videoInfo's runtime class, which finds public
     * fields only, inherited ones included. A missing or inaccessible field is logged and the
     * object is left unchanged.
     */
    private static void setStringField(VideoInfo videoInfo, String fieldName , String value) {
        if (videoInfo == null || TextUtils.isEmpty(fieldName))
            return;

        try {
            Field itemField = videoInfo.getClass().getField(fieldName);
            itemField.set(videoInfo, value);
        }catch (NoSuchFieldException e) {
            KTLog.printStackTrace(e);
        }catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        }
    }

    /**
     * Uses the same lookup and error handling as setStringField, writing through Field.setInt.
     */
    private static void setIntField(VideoInfo videoInfo, String fieldName , int value) {
        if (videoInfo == null || TextUtils.isEmpty(fieldName))
            return;

        try {
            Field itemField = videoInfo.getClass().getField(fieldName);
            itemField.setInt(videoInfo, value);
        }catch (NoSuchFieldException e) {
            KTLog.printStackTrace(e);
        }catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        }
    }

    /**
     * Uses the same lookup and error handling as setStringField, writing through Field.setLong.
     */
    private static void setLongField(VideoInfo videoInfo, String fieldName , long value) {
        if (videoInfo == null || TextUtils.isEmpty(fieldName))
            return;

        try {
            Field itemField = videoInfo.getClass().getField(fieldName);
            itemField.setLong(videoInfo, value);
        }catch (NoSuchFieldException e) {
            KTLog.printStackTrace(e);
        }catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        }
    }

    /**
     * Uses the same lookup and error handling as setStringField, writing through Field.setFloat.
     */
    private static void setFloatField(VideoInfo videoInfo, String fieldName , float value) {
        if (videoInfo == null || TextUtils.isEmpty(fieldName))
            return;

        try {
            Field itemField = videoInfo.getClass().getField(fieldName);
            itemField.setFloat(videoInfo, value);
        }catch (NoSuchFieldException e) {
            KTLog.printStackTrace(e);
        }catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        }
    }

    /**
     * Sorts the list in place, largest viewTime first and null entries last, so the list must be
     * modifiable. Collections.sort is stable, so items with equal viewTime keep their relative
     * order; for example, viewTimes [5, null, 9] become [9, 5, null].
     */
    public static void sortByViewTime(List<? extends VideoInfo> videoInfos) {
        Collections.sort(videoInfos,new ViewTimeComparator());
    }

    /**
     * Reverses the natural order: it returns 1 when v1 has the smaller viewTime, so larger values
     * sort ahead, and it ranks null after any non-null item.
     */
    static class ViewTimeComparator implements Comparator<VideoInfo> {
        @Override
        public int compare(VideoInfo v1, VideoInfo v2) {
            if (v1 == null && v2 == null)
                return 0;
            else {
                if (v1 == null)
                    return 1;

                if (v2 == null)
                    return -1;

                if (v1.viewTime < v2.viewTime) {
                    return 1;
                } else if (v1.viewTime > v2.viewTime) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

}

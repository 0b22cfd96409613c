/*
 * Adds watch-history data to KTVideoInfo: episode index, play position, record time and whether
 * the record is local (1) or cloud (2). KTVideoInfo is not Parcelable, so this class writes and
 * reads the inherited cover and video fields itself. Its own fields follow, then the tag image
 * list. The Parcel constructor and writeToParcel must keep the same order and types, since a
 * Parcel has no field names to match on.
 */
package com.tencent.smartscreen.video.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class KTHistoryInfo extends KTVideoInfo implements Parcelable {

    /**
     * Values stored in operate.
     */
    public static final int OPERATE_LOCAL = 1; // 本地
    public static final int OPERATE_CLOUD = 2; // 云端

    /**
     * 专辑第几期
     */
    public String episodeIndex;

    /**
     * 播放位置
     */
    public long historyPosition;

    /**
     * 记录时间
     */
    public long historyTime;

    /**
     * 操作模式类型
     * 1: 本地纪录
     * 2: 云端纪录
     */
    public int operate;

    public KTHistoryInfo() {
    }

    /**
     * Reads cover fields, then video fields, then record fields, each with the type writeToParcel
     * used, e.g. videoDuration and historyPosition as longs.
     */
    public KTHistoryInfo(Parcel in) {
        // 专辑信息
        coverId = in.readString();
        coverTitle = in.readString();
        coverSubTitle = in.readString();
        coverImgTag = in.readString();
        coverHImage = in.readString();
        coverVImage = in.readString();
        coverPublishDate = in.readString();
        episodeTotal = in.readString();
        coverOutSiteEpisode = in.readString();
        coverType = in.readString();
        // 视频信息
        videoId = in.readString();
        videoTitle = in.readString();
        videoImgTag = in.readString();
        videoDuration = in.readLong();
        score = in.readString();
        episodeUpdated = in.readString();
        episodeIndex = in.readString();
        // 记录信息
        historyPosition = in.readLong();
        historyTime = in.readLong();
        operate = in.readInt();// local/cloud
        // readList fills a list it is given, so one is created first; the KTTagImage class loader
        // lets it find that class when rebuilding elements.
        tagImageList = new ArrayList<>();
        in.readList(tagImageList, KTTagImage.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: a new field must be added at the
        // same place in both.
        dest.writeString(coverId);
        dest.writeString(coverTitle);
        dest.writeString(coverSubTitle);
        dest.writeString(coverImgTag);
        dest.writeString(coverHImage);
        dest.writeString(coverVImage);
        dest.writeString(coverPublishDate);
        dest.writeString(episodeTotal);
        dest.writeString(coverOutSiteEpisode);
        dest.writeString(coverType);

        dest.writeString(videoId);
        dest.writeString(videoTitle);
        dest.writeString(videoImgTag);
        dest.writeLong(videoDuration);
        dest.writeString(score);
        dest.writeString(episodeUpdated);
        dest.writeString(episodeIndex);
        dest.writeLong(historyPosition);
        dest.writeLong(historyTime);
        dest.writeInt(operate);
        dest.writeList(tagImageList);
    }
    public static final Creator<KTHistoryInfo> CREATOR = new Creator<KTHistoryInfo>() {
        @Override
        public KTHistoryInfo createFromParcel(Parcel in) {
            return new KTHistoryInfo(in);
        }

        @Override
        public KTHistoryInfo[] newArray(int size) {
            return new KTHistoryInfo[size];
        }
    };
}

/*
 * Describes one tag image by id, url, position, width and height, and parcels those five values as
 * two strings, then three ints. It is the element type KTHistoryInfo reads and writes in its
 * tagImageList.
 */
package com.tencent.smartscreen.video.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class KTTagImage implements Parcelable {

    public String tagId;
    public String imageUrl;
    public int tagPosition;
    public int width;
    public int height;

    public KTTagImage() {
    }

    /**
     * Reads in the order writeToParcel writes; both must change together.
     */
    public KTTagImage(Parcel in) {
        tagId = in.readString();
        imageUrl = in.readString();
        tagPosition = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagId);
        dest.writeString(imageUrl);
        dest.writeInt(tagPosition);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Used when KTHistoryInfo's readList rebuilds elements with this class's loader.
     */
    public static final Creator<KTTagImage> CREATOR = new Creator<KTTagImage>() {
        @Override
        public KTTagImage createFromParcel(Parcel in) {
            return new KTTagImage(in);
        }

        @Override
        public KTTagImage[] newArray(int size) {
            return new KTTagImage[size];
        }
    };
}

package com.tencent.ads.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for OutPlayerReportItem. createFromParcel forwards to the protected Parcel
 * constructor, which reads type, url and count in the order writeToParcel wrote them, and newArray
 * allocates an empty typed array.
 */
final class OutPlayerReportItemCreator implements Parcelable.Creator {

    public OutPlayerReportItem createOutPlayerReportItem(Parcel p) {
        return new OutPlayerReportItem(p);
    }

    public OutPlayerReportItem[] newOutPlayerReportItemArray(int size) {
        return new OutPlayerReportItem[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createOutPlayerReportItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newOutPlayerReportItemArray(size);
    }
}

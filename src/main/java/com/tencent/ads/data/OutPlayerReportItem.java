/*
 * Immutable record of one out-of-player report: a URL, a count, and whether it came from the API
 * or the SDK. It can be passed as a Parcel, through Java serialization, or copied by clone.
 * writeToParcel and the protected Parcel constructor must handle type, url and count in the same
 * order, and OutPlayerReportItemCreator calls that constructor.
 */
package com.tencent.ads.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.Serializable;

public class OutPlayerReportItem implements Parcelable, Serializable, Cloneable {

    public static final int TYPE_API = 1;
    public static final int TYPE_SDK = 2;
    public static final Creator<OutPlayerReportItem> CREATOR = new OutPlayerReportItemCreator();
    private static final long serialVersionUID = 5592076173502820235L;
    private final String url;
    private final int count;
    /**
     * API或者SDK请求
     */
    private final int type;

    /**
     * The two-argument form starts count at 0.
     */
    public OutPlayerReportItem(String url, int type) {
        this(url, 0, type);
    }

    public OutPlayerReportItem(String url, int count, int type) {
        this.count = count;
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public int getCount() {
        return count;
    }

    /**
     * A type other than TYPE_API or TYPE_SDK makes both isApi and isSdk return false.
     */
    public boolean isApi() {
        return type == TYPE_API;
    }

    public boolean isSdk() {
        return type == TYPE_SDK;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public OutPlayerReportItem copy() {
        OutPlayerReportItem obj = null;
        try {
            // Object.clone copies the three final fields, whose only reference is an immutable
            // String, so the copy shares nothing mutable. The catch builds an equal item as a
            // fallback.
            obj = (OutPlayerReportItem) super.clone();
        } catch (CloneNotSupportedException e) {
            AdCoreLog.e("clone OutPlayerReportItem", e);
            obj = new OutPlayerReportItem(this.url, this.count, this.type);
        }
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(type);
        p.writeString(url);
        p.writeInt(count);
    }

    protected OutPlayerReportItem(Parcel p) {
        type = p.readInt();
        url = p.readString();
        count = p.readInt();
    }
}

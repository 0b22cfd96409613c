/*
 * Parcelable creator that passes each parcel to DynamicTemplateInfo's Parcel constructor and
 * builds typed arrays, with the raw createFromParcel and newArray forwarding to the typed methods.
 */
package com.tencent.ads.data;

import android.os.Parcel;
import android.os.Parcelable;

final class DynamicTemplateInfoCreator implements Parcelable.Creator {

    public DynamicTemplateInfo createDynamicTemplateInfo(Parcel p) {
        return new DynamicTemplateInfo(p);
    }

    public DynamicTemplateInfo[] newDynamicTemplateInfoArray(int size) {
        return new DynamicTemplateInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createDynamicTemplateInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newDynamicTemplateInfoArray(size);
    }
}

/*
 * Parcelable holder for a list of ListItem: writeToParcel writes the list with writeList, and
 * CREATOR rebuilds an instance through the protected constructor, which reads the list back using
 * the ListItem class loader.
 */
package com.tencent.qqlivetv.dataparse.bean.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HotLists implements Parcelable {
    private List<ListItem> lists;

    /**
     * Builds a new list before reading, so a restored instance never has a null list.
     */
    protected HotLists(Parcel in) {
        lists = new ArrayList<>();
        in.readList(lists, ListItem.class.getClassLoader());
    }

    public List<ListItem> getLists() {
        return lists;
    }

    public void setLists(List<ListItem> lists) {
        this.lists = lists;
    }

    public static final Creator<HotLists> CREATOR = new Creator<HotLists>() {
        @Override
        public HotLists createFromParcel(Parcel source) {
            return new HotLists(source);
        }

        @Override
        public HotLists[] newArray(int size) {
            return new HotLists[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(lists);
    }
}

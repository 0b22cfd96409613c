/*
 * Holds an id and a title that have getters only; the fields are filled directly, for example by a
 * parser or by Java deserialization.
 */
package com.tencent.qqlivetv.dataparse.bean.search;

import androidx.annotation.Keep;

import java.io.Serializable;

/** One entry of a hot list. */
@Keep
public class SmallItem implements Serializable {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

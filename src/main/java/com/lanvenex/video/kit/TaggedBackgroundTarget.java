/*
 * Adds integer-keyed tag storage to a background target.
 */
package com.lanvenex.video.kit;

public interface TaggedBackgroundTarget extends BackgroundTarget {
    Object getTag(int i);

    void setTag(int i, Object obj);
}

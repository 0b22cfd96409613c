/*
 * Base list behind the listener groups, holding listeners in add order.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine;

import java.util.ArrayList;
import java.util.List;

public class ListenerList<T> {
    /**
     * Duplicates are kept and called once per add; adding while a group is iterating would make
     * the ArrayList iterator throw.
     */
    protected List<T> items = new ArrayList<>();

    public final void addListener(T event) {
        items.add(event);
    }
}

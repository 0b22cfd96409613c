/*
 * Host contract for adding and removing FragmentObserver instances.
 */
package com.tencent.qqlivetv.uikit.widget;

// 管理FragmentObserver的宿主
public interface ObserverHost {
    void removeObserver(FragmentObserver fragmentObserver);

    void addObserver(FragmentObserver fragmentObserver);
}

package com.tencent.qqlivetv.modules.ottglideservice;

import android.view.View;

/**
 * Supplies the width and height to load for a target view.
 */
public interface ViewSizeProvider<T extends View> {
    /**
     * Return the width to load for the target view.
     *
     * @param view Target view to find width.
     */
    int getWidth( T view);

    /**
     * Return the height to load for the target view.
     *
     * @param view Target view to find height.
     */
     int getHeight( T view);
}

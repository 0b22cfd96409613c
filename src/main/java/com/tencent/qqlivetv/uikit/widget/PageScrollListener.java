/*
 * Marker type without methods for a page scroll listener reference.
 */
package com.tencent.qqlivetv.uikit.widget;

public interface PageScrollListener {
}

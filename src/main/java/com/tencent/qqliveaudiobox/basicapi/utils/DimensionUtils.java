/*
 * Resolves the title bar height as a pixel size from the app-wide resources through the
 * LayoutDimens dimension id.
 */
package com.tencent.qqliveaudiobox.basicapi.utils;

import android.app.Activity;

import com.tencent.qqliveaudiobox.basicapi.LayoutDimens;
import com.tencent.qqlivetv.base.utils.AppContext;

public class DimensionUtils {

    // 获取TitleBar的高度
    public static int getTitleBarHeight(Activity context) {
        return AppContext.getContext().getResources().getDimensionPixelSize(LayoutDimens.titleBarHeight);
    }
}

/*
 * Action ids for status bar items: H5, mini pay, app page.
 */
package com.tencent.qqlivetv.dataparse.utils;

public class StatusBarItemActionType {
    public static final int ACTION_ID_H5 = 0;
    public static final int ACTION_ID_MINI_PAY = 1;
    public static final int ACTION_ID_APP_PAGE = 2;
}

/*
 * Hides the soft keyboard for an activity in two ways. It first asks InputMethodManager using the
 * decor root's window token. Then, on Android R and later, it calls the decor view's
 * WindowInsetsController, obtained by reflection. Any failure in the second step is logged and
 * leaves the first request in effect.
 */
package com.tencent.qqliveaudiobox.basicapi.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqlivetv.base.log.KTLog;

import java.lang.reflect.Method;

public class KeyboardUtils {

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) BasicConfig.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        View windowView = activity.getWindow().getDecorView().getRootView();
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        inputManager.hideSoftInputFromWindow(windowView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        try {
            // The lookup runs on every API level. Below R, View has no such method, so
            // NoSuchMethodException lands in the catch; a null controller also ends there.
            Method windowInsetsControllerMethod = View.class.getDeclaredMethod("getWindowInsetsController");
            windowInsetsControllerMethod.setAccessible(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController windowInsetsController = (WindowInsetsController) windowInsetsControllerMethod.invoke(activity.getWindow().getDecorView());
                windowInsetsController.hide(WindowInsets.Type.ime());
            }


        } catch (Exception e) {
            KTLog.e("KeyBoardUtils", "hideSoftKeyBoard failed:" + e);
        }

    }
}

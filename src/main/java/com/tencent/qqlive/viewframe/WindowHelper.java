/*
 * Sets the hardware-acceleration window flag on a live activity on Honeycomb or newer. Null or
 * finishing activities are left alone.
 */
package com.tencent.qqlive.viewframe;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 *
 * 方便打开硬做
 *
 */
public class WindowHelper {
	public static void enableHardwareAcceleration(Activity activity){
        
		if (activity != null && !activity.isFinishing()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
            	activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            	
			}
		}
	}
}

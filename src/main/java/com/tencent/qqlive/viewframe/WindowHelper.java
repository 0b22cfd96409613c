package com.tencent.qqlive.viewframe;

import android.app.Activity;
import android.os.Build;

/**
 *
 * 方便打开硬做
 *
 */
public class WindowHelper {
	public static void enableHardwareAcceleration(Activity activity){
        
		if (activity != null && !activity.isFinishing()){
            // The flag is only added from API 11 on, and never for a finishing activity.
            if (Build.VERSION.SDK_INT > 10)
            {
            	// FLAG_HARDWARE_ACCELERATED
            	activity.getWindow().addFlags(16777216);
            	
			}
		}
	}
}

/*
 * Raises a logo ImageView's alpha toward a maximum each time the timer fires. Each change is
 * applied on a handler thread, and the task stops itself through the Future given to setFuture.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.utils;

import android.os.Build;
import android.widget.ImageView;

import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.util.TimerTask;
import java.util.concurrent.Future;

public class LogoFadeTimerTask extends TimerTask
{
	private int step = 1;
	
	private Future<?> future = null;
	
	private int maxAlpha;
	
	private ImageView imageView;

    /**
     * Constructor of LogoFadeTimerTask
     * @param alpha_percentage alpha percentage,0~100
     */
	public LogoFadeTimerTask(ImageView imageView, int alpha_percentage)
	{
		this.imageView = imageView;
     	
	  	// Maps 0–100 to an alpha of 0–250; for example 80 gives 80*250/100 = 200.
	  	maxAlpha = alpha_percentage * 250 / 100;
	}

	@Override
	public void run()
	{
		HandlerThreadFactory.getInstance().post(new Runnable()
		{
			
			@Override
			public void run()
			{
				
				// Ticks 1 and 2 set alpha to half and then the full maximum (a maximum of 200
				// gives 100, then 200). From tick 3 the task cancels itself once setFuture has
				// been called.
				if(step > 2)
				{
					if(future != null)
					{
						future.cancel(true);
						TVKLogger.info("TVKPlayer", "TVKPlayer[TVKLogoTimerTask]logo timer canceld");
						return;
					}
				}
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				{
					if(maxAlpha > 0)
					{
						imageView.setAlpha( maxAlpha * step / 2);
					}
				}
				else
				{
					if(maxAlpha > 0)
					{
						imageView.setImageAlpha(maxAlpha * step / 2);
					}
				}
				step++;
			}
		});
	}
	
	public void setFuture(Future<?> future)
	{
		this.future = future;
	}
}

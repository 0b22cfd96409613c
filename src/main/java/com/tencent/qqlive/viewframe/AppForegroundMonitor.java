/*
 * Static hub for app foreground and background events. The two dispatch methods relay each event
 * to every live listener in a weak registry, and removeListener drops one. isAppOnTop separately
 * asks ActivityManager whether the top running task belongs to this package.
 */
package com.tencent.qqlive.viewframe;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 全局的窗口切前后台侦听器. app切换到前台/切换到后台时触发相应消息.
 */
public class AppForegroundMonitor {

	/**
	 * Held weakly, so a listener that is never removed can still be garbage collected.
	 */
	private static WeakListenerRegistry<ForegroundListener> listeners = new WeakListenerRegistry<ForegroundListener>();

	/** 用于监听app切前后台事件 */
	public interface ForegroundListener {
		/** app被切到后台时触发此回调 **/
		void onSwitchBackground();

		/** app被切到foreground时触发此回调 **/
		void onForeground();
	}

	/**
	 * 判断当前app是否处于前台
	 */
	public static boolean isAppOnTop(Context context) {
		// A null context or service, a caught exception, or an empty task list all give false.
		if (context == null) {
			return false;
		}
		try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (manager == null) {
				return false;
			}
			String packageName = context.getPackageName();
			List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(10);
			if (taskInfos != null && taskInfos.size() > 0) {
				// Prefix match on the first task's top activity, so a package whose name extends
				// this one also counts.
				return taskInfos.get(0).topActivity.getPackageName().startsWith(packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void dispatchSwitchBackground() {
		listeners.dispatch(new WeakListenerRegistry.NotifyCallback<ForegroundListener>() {
			@Override
			public void onNotify(ForegroundListener listener) {
				listener.onSwitchBackground();
			}
		});
	}

	public static void dispatchForeground() {
		listeners.dispatch(new WeakListenerRegistry.NotifyCallback<ForegroundListener>() {
			@Override
			public void onNotify(ForegroundListener listener) {
				listener.onForeground();
			}
		});
	}

	/**
	 * 移除注册的侦听器
	 * @param listener 要移除的侦听器
	 */
	public static void removeListener(ForegroundListener listener) {
		listeners.removeListener(listener);
	}
}

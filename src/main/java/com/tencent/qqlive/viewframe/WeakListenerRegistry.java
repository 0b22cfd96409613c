/*
 * Registry holding listeners as weak references in a concurrent queue and notifying each live one
 * through a NotifyCallback. dispatch snapshots the queue under a lock and calls back outside it,
 * so callbacks may change the registry without affecting the current pass. Collected references
 * are skipped but stay queued.
 */
package com.tencent.qqlive.viewframe;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 注册表, 通知的线程可能在UI线程, 注册的线程在任何线程
 * 注册的对象以WeakReference保存, 防止内存泄露
 *
 */
public class WeakListenerRegistry<T> {
	public interface NotifyCallback<T> {
		void onNotify(T t);
	}

	/** 若为true, 则当克隆的Listener对象其回调出错时, 主动抛出异常, 使程序崩溃, 便于调试跟踪 */
	private static boolean crashRethrow = false;

	/**
	 * Also the lock guarding the snapshot and removal.
	 */
	private final ConcurrentLinkedQueue<WeakReference<T>> listeners = new ConcurrentLinkedQueue<WeakReference<T>>();

	/**
	 * 由某个线程通知一个注册表
	 * @param callback 对每个仍存活的侦听器调用的回调
	 */
	public void dispatch(NotifyCallback<T> callback) {
		ConcurrentLinkedQueue<WeakReference<T>> clone_listeners = null;
		synchronized (listeners) {
			if (listeners.size() > 0) {
				clone_listeners = new ConcurrentLinkedQueue<WeakReference<T>>(listeners);
			}
		}

		if (clone_listeners == null) return;

		for (final WeakReference<T> ref : clone_listeners) {
			T t = ref.get();
			if (t == null) continue;
			// One failing listener is logged without stopping the rest; if crashRethrow is set,
			// the error is rethrown on the main looper so it crashes there.
			try {
				callback.onNotify(t);
			} catch (final Throwable throwable) {
				throwable.printStackTrace();
				Log.e("crash", throwable.toString(), throwable);

				if (crashRethrow) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							throw new RuntimeException(throwable);
						}
					});
				}
			}
		}
	}

	/**
	 * 移除注册的侦听器
	 * @param listener 要移除的侦听器
	 */
	public void removeListener(T listener) {
		if (listener == null) return;

		synchronized (listeners) {
			Iterator<WeakReference<T>> it = listeners.iterator();

			while (it.hasNext()) {
				WeakReference<T> listenerRef = it.next();
				T mListener = listenerRef.get();
				// Identity match; only the first match is removed.
				if (mListener == listener) {
					it.remove();
					return;
				}
			}
		}
	}
}

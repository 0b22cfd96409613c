/*
 * Wraps a native subtitle engine. initSubtitle creates the native subtitle from a path and stores
 * the returned id, passing a weak reference to this object along with it. The static load handlers
 * take that reference back and forward success or failure to the callback with the stored id.
 * subtitleText and subtitleSeekTo pass calls straight through, turning exceptions into
 * EV_OTHER_ERROR. unInitSubtitle deletes the native side and drops the callback, after which load
 * reports are only logged.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player.self.tvsubtitlenative;

import com.tencent.qqlive.multimedia.tvkcommon.d.k;

import java.lang.ref.WeakReference;

public class TVKSubtitleNative
{

	private static final String		TAG							= "MediaPlayerMgr[TVKSubTitleNative.java]";

	private ITVKSubtitleNativeCallBack	mCallback					= null;
	/**
	 * Holds the id from the latest subtitleCreate call, widened from int, and is the id passed to
	 * every load callback.
	 */
	private long						mSubtitleId					= -1;

	public TVKSubtitleNative(ITVKSubtitleNativeCallBack cb)
	{
		mCallback = cb;
	}

	private long						mNativeContext				= 0;
	private long						mNativeListenerContext		= 0;

	/**
	 * Equals -1, the same value mSubtitleId is reset to, so a null path, a create that reports -1
	 * and a create that throws all return -1 to the caller.
	 */
	public static final int				EV_INVAILD_ARG				= -1;
	public static final int				EV_FALSE					= -101;
	public static final int				EV_PENDING					= -100;
	public static final int				EV_OTHER_ERROR				= -199;
	public static final int				ERROR_END_OF_FILE			= -102;


	public native int subtitleCreate(Object weakthiz, String path);

	public native int getSubText(long subId, int position, byte[] subTitle);

	public native int subSeekTo(long subId, int position);

	public native void subtitleDelete();

	/**
	 * 字幕初始化函数
	 * 
	 * @param: path 字幕路径
	 * @return: subId
	 */	
	public long initSubtitle(String path)
	{
		if (path == null)
		{
			return EV_INVAILD_ARG;
		}
		// Reset before creating so that if subtitleCreate throws, the method returns -1 rather
		// than the id from an earlier subtitle.
		mSubtitleId = -1;
		try
		{
			// Passing a WeakReference means whatever holds it does not keep this object alive; the
			// handlers below check get() for null for that reason.
			mSubtitleId = subtitleCreate(new WeakReference<TVKSubtitleNative>(this), path);
			if (mSubtitleId == EV_INVAILD_ARG)
			{
				return EV_INVAILD_ARG;
			}
		}
		catch (Exception e)
		{
			k.a(TAG, e);
		}
		return mSubtitleId;
	}

	/**
	 * 
	 * 字幕反初始化函数
	 * 
	 * @return:void
	 */
	public void unInitSubtitle()
	{
		try
		{
			subtitleDelete();
		}
		catch (Exception e)
		{
			k.a(TAG, e);
		}
		// With the callback cleared, any later load report reaches the "cb is null" branch and is
		// logged instead of delivered.
		mCallback = null;
	}

	/**
	 * 获取字幕接口
	 * 
	 * @param: subId 字幕ID
	 * @param: position 字幕当前点
	 * @param: subtitleBuf 字幕缓冲区
	 * @return: int
	 */
	public int subtitleText(long subId, int position, byte[] subtitleBuf)
	{
		try
		{
			return getSubText(subId, position, subtitleBuf);
		}
		catch (Exception e)
		{
			k.a(TAG, e);
			// Callers get a return code instead of an exception; -199 is kept apart from the other
			// EV_ codes.
			return EV_OTHER_ERROR;
		}
	}

	/**
	 * seek接口
	 * 
	 * @param: subId 字幕ID
	 * @param: position 字幕当前点
	 * @return: int
	 */

	public int subtitleSeekTo(long subId, int position)
	{
		try
		{
			return subSeekTo(subId, position);
		}
		catch (Exception e)
		{
			k.a(TAG, e);
			return EV_OTHER_ERROR;
		}
	}

	@SuppressWarnings("unused")
	private static void onSuccLoaded(Object object, String path)
	{
		// The cast requires the object to be the WeakReference made in initSubtitle; any other
		// type throws ClassCastException here.
		TVKSubtitleNative sub = (TVKSubtitleNative) ((WeakReference<?>) object).get();
		if (sub == null)
		{
			k.e(TAG, "onSuccLoaded, subtitle is null ");
			return;
		}

		if (sub.mCallback == null)
		{
			k.e(TAG, "onSuccLoaded, cb is null ");
			return;
		}
		k.c(TAG, "onSuccLoaded, subtitle url:" + path);
		// Reports mSubtitleId as it stands now, so if initSubtitle ran again, the newer id is
		// reported.
		sub.mCallback.onSuccessLoaded(sub.mSubtitleId, path);
		return;
	}

	@SuppressWarnings("unused")
	private static void onFailedLoaded(Object object, String path)
	{
		TVKSubtitleNative sub = (TVKSubtitleNative) ((WeakReference<?>) object).get();
		if (sub == null)
		{
			k.e(TAG, "onFailedLoaded, subtitle is null ");
			return;
		}

		if (sub.mCallback == null)
		{
			k.e(TAG, "onFailedLoaded, cb is null ");
			return;
		}
		k.c(TAG, "onFailedLoaded, subtitle url:" + path);
		sub.mCallback.onFailedLoaded(sub.mSubtitleId, path);
		return;
	}
}

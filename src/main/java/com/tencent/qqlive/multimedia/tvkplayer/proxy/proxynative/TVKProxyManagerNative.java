/*
 * Java front for a native proxy manager. A mInitSucceed flag guards init and unInit so native init
 * runs only until it succeeds once, and native unInit runs only after a successful init. The task
 * methods forward a task id to native code without checking that flag. Every native call is
 * wrapped in a catch of Throwable, which also covers linkage errors, and failures are logged and
 * replaced with fallbacks: -1 for a task id, an empty string for a URL and 0 for an error code.
 */
package com.tencent.qqlive.multimedia.tvkplayer.proxy.proxynative;

import com.tencent.qqlive.multimedia.tvkcommon.d.k;

public class TVKProxyManagerNative
{
    private static final String TAG = "MediaPlayerMgr[TVKProxyManagerNative.java]";

    private int mNativeContext = 0;

    /**
     * True only after native_init returned 0; it stays false if native_init fails or throws, so
     * init can be retried.
     */
    private boolean mInitSucceed = false;

    public void init()
    {
        if (mInitSucceed)
        {
            return;
        }

        try
        {
            int ret = native_init();
            if (ret != 0)
            {
                k.e(TAG, "Init proxy manager failed , ret =" + ret);
            }

            // Any non-zero ret, for example -3, leaves the flag false so the next init call tries
            // native_init again.
            mInitSucceed = (ret == 0);
        }
        catch (Throwable t)
        {
            k.e(TAG, "Init proxy manager, has exception:" + t.toString());
        }
    }

    public void unInit()
    {
        if (!mInitSucceed)
        {
            return;
        }

        // Cleared before the native call, so even if native_unInit throws, a second unInit returns
        // early and does not call it again.
        mInitSucceed = false;

        try
        {
            native_unInit();
        }
        catch (Throwable t)
        {
            k.e(TAG, "UnInit proxy manager, has exception:" + t.toString());
        }
    }

    public boolean isInit()
    {
        return mInitSucceed;
    }

    public int startProxyTask(final TVKProxyTaskParams params)
    {
        if (params == null)
        {
            k.e(TAG, "Start proxy task failed, params is invalid");
            return -1;
        }

        // Stays -1 if the native call throws, the same value returned for null params.
        int taskId = -1;

        try
        {
            taskId = native_startProxyTask(params);
        }
        catch (Throwable t)
        {
            k.e(TAG, "Start proxy task, has exception: " + t.toString());
        }

        return taskId;
    }

    /**
     * Does not check mInitSucceed; the call reaches native code whatever the init state.
     */
    public void stopProxyTask(int taskId)
    {
        try
        {
            native_stopProxyTask(taskId);
        }
        catch (Throwable t)
        {
            k.e(TAG, "Stop proxy task, has exception:" + t.toString());
        }
    }

    public String getProxyUrl(int taskId)
    {
        String url = "";

        try
        {
            url = native_getProxyUrl(taskId);
        }
        catch (Throwable t)
        {
            k.e(TAG, "Get proxy url, has exception:" + t.toString());
        }

        return url;
    }

    public int getProxyTaskErrorCode(int taskId)
    {
        // A thrown error yields 0, which cannot be told apart from a native result of 0.
        int errorCode = 0;

        try
        {
            errorCode = native_getProxyTaskErrorCode(taskId);
        }
        catch (Throwable t)
        {
            k.e(TAG, "Get proxy task error code, has exception:" + t.toString());
        }

        return errorCode;
    }

    public native int native_init();

    public native void native_unInit();

    public native int native_startProxyTask(final TVKProxyTaskParams params);

    public native void native_stopProxyTask(int taskId);

    public native String native_getProxyUrl(int taskId);

    public native int native_getProxyTaskErrorCode(int taskId);


}

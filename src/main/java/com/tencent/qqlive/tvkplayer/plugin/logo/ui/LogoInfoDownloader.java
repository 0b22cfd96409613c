/*
 * Fetches a dynamic-logo configuration over HTTP from the URL given at construction and turns it
 * into LogoSceneGroups. download sends one asynchronous GET through the shared HTTP processor. The
 * response body is decoded to a string and parsed by LogoConfigParser, and the outcome goes to the
 * caller's LogoInfoCallback. The callback's executor comes from CallbackExecutors.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.bridge.CallbackExecutors;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoSceneGroups;
import com.tencent.qqlive.tvkplayer.plugin.logo.utils.LogoConfigParser;
import com.tencent.qqlive.tvkplayer.tools.utils.HttpProcessorHolder;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.util.concurrent.Executor;

/**
 * 角标配置下载器。
 */
public class LogoInfoDownloader
{

    private final String url;

    private final String tag = "[DynamicsLogoMgr]TVKDynamicLogoInfoDownload";

    public LogoInfoDownloader(String url)
    {
        this.url = url;
    }

    /**
     * onLoaded receives a non-null parse result. onError receives a parse exception or an HTTP
     * failure. A null parse result triggers neither.
     */
    interface LogoInfoCallback
    {
        void onLoaded(LogoSceneGroups info);

        void onError(Exception e);
    }

    /**
     * Throws before any request when the callback is null or the URL is null or empty, so the
     * callbacks never see those cases.
     */
    public void download(final LogoInfoCallback l) throws IllegalArgumentException
    {
        if (l == null || TextUtils.isEmpty(url))
        {
            throw new IllegalArgumentException();
        }

        HttpProcessorHolder.getProcessor().getAsync(url, null, 15000,
                new ITVKHttpProcessor.ITVKHttpCallback()
                {
                    @Override
                    public void onSuccess(ITVKHttpProcessor.HttpResponse response)
                    {
                        LogoSceneGroups info = null;

                        try
                        {
                            // new String(bytes) uses the platform default charset. A parse
                            // exception is logged and sent to onError, and the return skips
                            // onLoaded.
                            info = LogoConfigParser.parse(new String(response.mData));
                        }
                        catch (Exception e)
                        {
                            TVKLogger.error(tag, e);
                            l.onError(e);

                            return;
                        }

                        if (info != null)
                        {
                            l.onLoaded(info);
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, int errCode, String errMsg)
                    {
                        // Packs response code, error code and message into one Exception message.
                        l.onError(new Exception("response:" + responseCode + ", errCode:" + errCode + ", errMsg:" + errMsg));
                    }

                    @Override
                    public Executor getCallbackExecutor()
                    {
                        return CallbackExecutors.getExecutor(this);
                    }
                });

    }
}

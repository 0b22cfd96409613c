/*
 * Runs PlayErrorHandlers in the order they were added and returns the first non-null tips. Because
 * it is a PlayErrorHandler itself, a chain can be nested inside another chain.
 */
package com.tencent.smartscreen.video.player.pay.err;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerErrorInfo;
import com.tencent.smartscreen.video.api.IKTPlayerKitService;

import java.util.ArrayList;
import java.util.List;

public class ErrorHandlerChain implements PlayErrorHandler {

    private List<PlayErrorHandler> handlers = new ArrayList<>();

    @Override
    public IKTPlayerKitService.PayAuthHandler.PayTipsBuilder handle(KTPlayerErrorInfo info) {
        IKTPlayerKitService.PayAuthHandler.PayTipsBuilder builder;
        // Later handlers are never called once one returns tips, so the order of addHandler calls
        // sets the priority. An empty chain returns null.
        for (int i = 0; i < handlers.size(); i++) {
            builder = handlers.get(i).handle(info);
            if (builder != null) {
                return builder;
            }
        }
        return null;
    }

    public ErrorHandlerChain addHandler(PlayErrorHandler handler) {
        handlers.add(handler);
        return this;
    }
}

/*
 * Routes each incoming VoiceRequest to the first registered handler that accepts it.
 * registerHandlers must run before handleRequest; otherwise dispatch finds an empty list and
 * reports the request as unhandled. The handler chosen by the latest dispatch is kept as
 * currentHandler so callers can look it up later.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk.request;

import com.tencent.qqlive.modules.baseinjector.struct.SingletonHolder;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.ChannelRequestHandler;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.PlayerActionHandler;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.PosterPlayHandler;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.SceneActionHandler;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.SearchActionHandler;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.VideoDetailRequestHandler;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.VoiceRequestHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 当语音指令到达时, 首先分析该语音指令需要执行什么, 然后分发到对应的
 *                Handler来处理
 */
public final class VoiceRequestManager {

    private static SingletonHolder<VoiceRequestManager> instanceHolder = new SingletonHolder<VoiceRequestManager>() {
        @Override
        protected VoiceRequestManager create(Object... params) {
            return new VoiceRequestManager();
        }
    };

    /**
     * The order of this list is the priority order; dispatch checks it from front to back.
     */
    private List<RequestHandler> handlers = new ArrayList<>();

    /**
     * The handler that accepted the most recently dispatched request, or null when none did.
     */
    private RequestHandler currentHandler;

    private VoiceRequestManager() {

    }

    public static VoiceRequestManager getInstance() {
        return instanceHolder.get();
    }

    // 加载各个RequestHandle
    public void registerHandlers() {
        // When several handlers accept the same request, the earlier entry wins. Each call appends
        // all seven handlers again, because the list is never cleared.
        handlers.add(PosterPlayHandler.getInstance());
        handlers.add(VoiceRequestHandler.getInstance());
        handlers.add(ChannelRequestHandler.getInstance());
        handlers.add(PlayerActionHandler.getInstance());
        handlers.add(VideoDetailRequestHandler.getInstance());
        handlers.add(SearchActionHandler.getInstance());
        handlers.add(SceneActionHandler.getInstance());
    }

    /**
     * 接受并处理语音指令的回调
     */
    public boolean handleRequest(VoiceRequest request) {
        TvLog.info("VoiceRequestMgr", "requestType=" + request.getRequestType());
        return dispatch(request);
    }

    /**
     * 把请求分发给对应的handlers去处理
     * canHandle：根据VoiceRequest的类型，判断该handler是否可以处理
     * 如果找到了合适的handler，则立即退出分发
     */
    private boolean dispatch(VoiceRequest request) {
        if (!CommonUtils.isEmptyCollection(handlers)) {
            for (RequestHandler handler : handlers) {
                if (handler == null) {
                    continue;
                }
                //canHandle:首先判断是否可以处理
                if (handler.canHandle(request)) {
                    // Set before handle runs, so getCurrentHandler already returns this handler
                    // while it processes the request.
                    currentHandler = handler;
                    // The handler's result is returned unchanged; a false result does not pass the
                    // request on to later handlers.
                    return handler.handle(request);
                }
            }
        }
        // Reached when the list is empty or no handler accepts, so a handler from an earlier
        // request is not reported as current.
        currentHandler = null;
        return false;
    }

    public RequestHandler getCurrentHandler() {
        return currentHandler;
    }
}

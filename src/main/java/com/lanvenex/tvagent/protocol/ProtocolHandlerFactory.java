/*
 * Chooses how IProtocolHandler instances for voice responses are built: a static Creator builds
 * them when set, otherwise ExportedProtocolHandler is created with the same arguments.
 */
package com.lanvenex.tvagent.protocol;

import com.lanvenex.aiagent.core.JsonCallback;
import com.lanvenex.tvagent.voice.model.v1.VoiceResponse;

/**
 * 协议处理器构造工厂：设置了 {@link Creator} 时由其创建协议处理器{@link IProtocolHandler}，
 * 否则使用默认的 {@link ExportedProtocolHandler}。
 */
public class ProtocolHandlerFactory {

    public interface Creator {

        /**
         * 根据{@link ISceneProtocol}创建协议处理器
         */
        IProtocolHandler<VoiceResponse> create(ISceneProtocol sceneProtocol, JsonCallback protocolCallback);
    }

    public static IProtocolHandler<VoiceResponse> create(ISceneProtocol sceneProtocol, JsonCallback protocolCallback) {
        // Reading the static field once into a local means the null check and the call see the
        // same Creator even if the field changes in between.
        Creator current = creator;
        if (current != null) {
            return current.create(sceneProtocol, protocolCallback);
        }
        return new ExportedProtocolHandler(sceneProtocol, protocolCallback);
    }

    private static Creator creator;
}

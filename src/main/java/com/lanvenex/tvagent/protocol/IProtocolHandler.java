package com.lanvenex.tvagent.protocol;

/**
 * Handles one recognized voice protocol result; true when it was handled.
 */
public interface IProtocolHandler<T> {
    String getTag();

    boolean handleProtocol(T response);

    void onRegistered();

    void onUnregistered();
}

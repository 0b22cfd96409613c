/*
 * Holds a message's id, command and sender; each new head gets a random UUID id.
 */
package com.lanvenex.tvagent.protocol.message;

import java.util.UUID;

public class MessageHead {
    /**
     * 请求唯一id
     */
    public String id;
    public String cmd;
    public String from;

    public MessageHead() {
        id = UUID.randomUUID().toString();
    }
}

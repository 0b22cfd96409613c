/*
 * Wraps a PreviewSeekCommand as the event object PreviewController posts on the player event bus.
 */
package com.tencent.qqliveaudiobox.player.common.preview;

public class SeekCommandWrapper {
    private PreviewSeekCommand command;

    public SeekCommandWrapper(PreviewSeekCommand command) {
        this.command = command;
    }

    public PreviewSeekCommand getCommand() {
        return command;
    }
}

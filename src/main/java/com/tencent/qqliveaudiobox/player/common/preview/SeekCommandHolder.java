/*
 * Holds a single PreviewSeekCommand set at construction and returns it unchanged.
 */
package com.tencent.qqliveaudiobox.player.common.preview;

public class SeekCommandHolder {
    private PreviewSeekCommand command;

    public SeekCommandHolder(PreviewSeekCommand command) {
        this.command = command;
    }

    public PreviewSeekCommand getCommand() {
        return command;
    }
}

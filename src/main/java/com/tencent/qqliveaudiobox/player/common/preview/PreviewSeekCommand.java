/*
 * Carries a seek position and an action type from the preview controller; the one-argument
 * constructor leaves the position at 0.
 */
package com.tencent.qqliveaudiobox.player.common.preview;

public class PreviewSeekCommand {
    private long position;

    public PreviewSeekCommand(int actionType)
    {
        this.actionType = actionType;
    }

    public long getPosition() {
        return position;
    }

    public int getActionType() {
        return actionType;
    }

    public PreviewSeekCommand(long pos, int actionType) {
        this.position = pos;
        this.actionType = actionType;
    }

    private int actionType;
}

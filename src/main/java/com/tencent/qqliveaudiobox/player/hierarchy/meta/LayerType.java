package com.tencent.qqliveaudiobox.player.hierarchy.meta;

/**
 * The kinds of player layers. Core layers are the player's own; overlays are panels shown over it.
 */
public enum LayerType {
    ROOT(false),
    PLAYER(true),
    DANMA(true),
    AUDIO_PLAYER(true),
    AD(true),
    CASTING(true),
    CONTROLLER(true),
    ERROR(true),
    PAY(true),
    SAFE_DRIVER(true),
    OVERLAY_DEFINITION(false),
    OVERLAY_SPEED_PLAY(false),
    OVERLAY_PAY(false),
    OVERLAY_NEW_PAY(false),
    OVERLAY_Plot_Introduction_Layer(false),
    OVERLAY_VIDEO_SELECTION(false);

    private final boolean core;

    LayerType(boolean core) {
        this.core = core;
    }

    public static boolean isCoreLayer(LayerType type) {
        return type != null && type.core;
    }
}

package com.lanvenex.video.kit;

/**
 * Which corners of a view are rounded; the order is the tvc_roundType attribute's value.
 */
public enum RoundType {
    NONE, ALL, LEFT, TOP, RIGHT, BOTTOM, TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT
}

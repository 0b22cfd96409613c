package com.lanvenex.video.kit;

/**
 * Which corners of a view or drawable are rounded; the order is that of the roundType attribute.
 */
public enum RoundType {
    NONE, ALL, LEFT, RIGHT, TOP, BOTTOM, TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT
}

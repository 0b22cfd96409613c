package com.lanvenex.tvagent.ability.face;

/**
 * Stand-in for the agent's face ability (face recognition over the device's camera), which this
 * tree does not hold: with no camera there is no face result, so a voice start has nothing to reset.
 */
public class FaceAbility {

    public static void reset() {
    }
}

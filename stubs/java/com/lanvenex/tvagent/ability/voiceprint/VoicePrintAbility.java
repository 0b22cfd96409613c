package com.lanvenex.tvagent.ability.voiceprint;

/**
 * Stand-in for the agent's voiceprint ability (speaker recognition on the device's voice engine),
 * which this tree does not hold: with no voiceprint engine here, a round without speech has no
 * voiceprint sample to tell it about.
 */
public class VoicePrintAbility {

    public static void onNoSpeech() {
    }
}

/*
 * Holds the suggested action type codes that VoiceResult.parse fills.
 */
package com.lanvenex.tvagent.voice.model;

public class SuggestActions {

    public int[] actionTypes;
}

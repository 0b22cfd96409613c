/*
 * Holds an enabled flag together with a start time and an end time as package-private fields.
 */
package com.tencent.qqlive.tvkplayer.logic;

class SeekState {
    boolean enabled;
    long startTime;
    long endTime;

}

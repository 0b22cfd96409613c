/*
 * Single callback through which each plugin receives an event id, two ints, a string and an
 * object.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public interface PluginListener {
    public void onEvent(int eventId, int arg1, int arg2, String extra, Object object);
}

/*
 * Three shared instances, current, defaults and command, each hold autoStop, muted, exclusive and
 * a hint. applyCurrent copies another instance's name and values into current, so current stays
 * the same object and every holder of getCurrent sees the change. Outside code cannot create
 * instances, and reset puts the flags back to false and the hint to empty.
 */
package com.lanvenex.aiagent.core;

/**
 * @hide
 */
public class SessionSettings {
    private String name;
    private boolean autoStop, muted, exclusive;
    private String hint;

    private static SessionSettings current = new SessionSettings("current");
    private static SessionSettings defaults = new SessionSettings("default");
    private static SessionSettings command = new SessionSettings("command");

    private SessionSettings(String name) {
        this.name = name;
        reset();
    }

    /**
     * Copies every value except name; applyCurrent sets the name separately.
     */
    private void copyFrom(SessionSettings cur) {
        autoStop = cur.autoStop;
        muted = cur.muted;
        exclusive = cur.exclusive;
        hint = cur.hint;
    }

    public static SessionSettings getCurrent() {
        return current;
    }

    public static SessionSettings getCommand() {
        return command;
    }

    public static SessionSettings getDefaults() {
        return defaults;
    }

    public static void applyCurrent(SessionSettings cur) {
        if (cur == null)
            return;
        // After applyCurrent(getCommand()), current's name is "command", not "current".
        current.name = cur.name;
        current.copyFrom(cur);
    }

    public String getHint() {
        return hint;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void reset() {
        autoStop = false;
        muted = false;
        exclusive = false;
        hint = "";
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}

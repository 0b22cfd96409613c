/*
 * Process-wide buffer of named stat events. add appends one event; drain returns every queued
 * event in insertion order and empties the buffer. Both methods lock the class, so an event is
 * never lost or returned twice between them. The params map is stored as given, not copied.
 */
package com.lanvenex.tvagent.stat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatEventQueue {

    public static class StatEvent {
        public String name;
        public Map<String, String> params;
    }
    private static List<StatEvent> records = new ArrayList<>();

    public static synchronized void add(String name, Map<String, String> params) {
        StatEvent event = new StatEvent();
        event.name = name;
        event.params = params;
        records.add(event);
    }

    /**
     * Returns a new list, which is empty when nothing is queued.
     */
    public static synchronized List<StatEvent> drain() {
        List<StatEvent> result = new ArrayList<>();
        if (records != null && !records.isEmpty()) {
            result.addAll(records);
            records.clear();
        }
        return result;
    }

}

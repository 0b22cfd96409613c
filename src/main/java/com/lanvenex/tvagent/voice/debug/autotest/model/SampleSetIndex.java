/*
 * A list of sample-set entries, each with a name and path; entry fields are private with only
 * getters, so they can only be filled reflectively, for example by JSON deserialization.
 */
package com.lanvenex.tvagent.voice.debug.autotest.model;

import java.util.List;

public class SampleSetIndex {
    public List<SetEntry> entries;

    public static class SetEntry {
        private String name;
        private String path;

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }
    }
}

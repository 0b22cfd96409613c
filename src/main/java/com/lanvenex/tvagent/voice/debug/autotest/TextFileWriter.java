/*
 * Writes tab-separated text lines to a single fixed path. writeLine hands one line of strings to
 * FileUtils2.writeStringToFile, while appendLine passes a line of any objects to
 * writeStringToFileWithMode with the append flag set.
 */
package com.lanvenex.tvagent.voice.debug.autotest;

import com.lanvenex.aiagent.base.io.FileUtils2;

public class TextFileWriter {

    private String filePath;

    public TextFileWriter(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * For example, {"a","b"} becomes "a\tb\n", and an empty array becomes just "\n".
     */
    public void writeLine(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append("\t");
            }
            sb.append(parts[i]);
        }
        sb.append("\n");
        FileUtils2.writeStringToFile(filePath, sb.toString());
    }

    /**
     * Each part goes through StringBuilder.append, so numbers print as text and null prints as
     * "null"; for example, (3, null) gives "3\tnull\n".
     */
    public void appendLine(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append("\t");
            }
            sb.append(parts[i]);
        }
        sb.append("\n");
        FileUtils2.writeStringToFileWithMode(filePath, sb.toString(), true);
    }

    /**
     * Fixed extension, available without an instance.
     */
    public static String getFileExtension() {
        return ".txt";
    }
}

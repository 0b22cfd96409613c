package com.tencent.qqlive.tvkplayer.tools.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The process's own CPU time, from /proc/self/stat.
 */
public class DeviceInfo {
    /** User plus system time in clock ticks (fields 14 and 15), -1 when unreadable. */
    public static long getProcessCpuTime() {
        try {
            String stat = new String(Files.readAllBytes(Paths.get("/proc/self/stat")), StandardCharsets.US_ASCII);
            String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}

/*
 * Measures the proportional set size of named app processes through a native call. Each name is
 * mapped to a pid through ProcessUtils and then read natively. A process that is not found, or a
 * native call that throws, gives 0.
 */
package com.tencent.qqliveaudiobox.utils;

import android.content.Context;

import java.util.HashMap;

public class MemoryNativeUtils {

    /**
     * The processes that getPssForProcesses reports on; it holds only the aiagent process name.
     */
    private static final String[] processNames;

    static {
        // The library loads at class init; where it can't, each native read fails and gives 0 (see getPssForPid).
        try {
            System.loadLibrary("qqlivetv3");
        } catch (UnsatisfiedLinkError e) {
            android.util.Log.w("MemoryNativeUtils", "no qqlivetv3: " + e.getMessage());
        }
        // Built at class init, so AppContext must already hold a context when this class is first
        // used.
        processNames = new String[]{
                ProcessUtils.getAiAgentProcessName()
        };
    }

    public static HashMap<String, Integer> getPssForProcesses(Context context) {
        HashMap<String, Integer> pssList = new HashMap<>();
        for (String processName : processNames) {
            int pss = getPssForProcess(context, processName);
            // A process that is not running still gets an entry, with the value 0.
            pssList.put(processName, pss);
        }
        return pssList;
    }

    public static int getPssForPid(int pid) {
        try {
            return getPssForPidImpl(pid);
        } catch (Throwable throwable) {
            return 0;
        }
    }

    public static int getPssForProcess(Context context, String processName) {
        int pid = ProcessUtils.getProcessPid(context, processName);
        if (pid != -1) {
            return getPssForPid(pid);
        }
        return 0;
    }

    private static native int getPssForPidImpl(int pid);
}

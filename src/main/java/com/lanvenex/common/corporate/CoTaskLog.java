/*
 * Static logging front for the task graph: each level forwards to an installed CoLogger with tag
 * "CoTask", or prints a tagged line to standard output when none is set.
 */
package com.lanvenex.common.corporate;

public class CoTaskLog {
    private static CoLogger logger = null;

    public static void debug(String logText) {
        if (logger != null) {
            logger.debug("CoTask", logText);
        } else {
            System.out.println("[" + "CoTask" + "] " + logText);
        }
    }

    public static void error(String logText) {
        if (logger != null) {
            logger.error("CoTask", logText);
        } else {
            System.out.println("[" + "CoTask" + "] " + logText);
        }
    }

    public static void info(String logText) {
        if (logger != null) {
            logger.info("CoTask", logText);
        } else {
            System.out.println("[" + "CoTask" + "] " + logText);
        }
    }

    /**
     * Null is ignored, so once a logger is installed it cannot be removed.
     */
    public static void setLogger(CoLogger l) {
        if (l != null) {
            logger = l;
        }
    }
}

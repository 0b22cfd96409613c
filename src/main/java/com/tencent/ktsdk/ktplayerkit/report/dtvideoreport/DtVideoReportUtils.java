/*
 * Static helpers that turn play types and state codes into the numbers and flags written into
 * DtReportData.
 */
package com.tencent.ktsdk.ktplayerkit.report.dtvideoreport;

public final class DtVideoReportUtils {

    /**
     * Examples: 1→3, 2→1, 3→2 and 5→6. Values 4 and 8 map to themselves, and any other value maps
     * to 0.
     */
    public static int toStateCode(final int playType) {
        switch (playType) {
            case 1:
                return 3;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 6;
            case 8:
                return 8;
            default:
                return 0;
        }
    }

    public static int toReportCode(final int state,
                                   final int offset,
                                   final int dstState) {
        // The source state picks a base of 0, 4, 8 or 12. The destination code adds 0 for 1, 1 for
        // -1, 2 for 8 and 3 for 9, so state 2 leaving for 9 gives 11. An unmatched state or
        // destination returns offset unchanged.
        int reportCode = offset;
        if (0 == state) {
            if (-1 == dstState) {
                reportCode = 1;
            } else if (8 == dstState) {
                reportCode = 2;
            } else if (9 == dstState) {
                reportCode = 3;
            } else if (1 == dstState) {
                reportCode = 0;
            }
        } else if (1 == state) {
            if (-1 == dstState) {
                reportCode = 5;
            } else if (8 == dstState) {
                reportCode = 6;
            } else if (9 == dstState) {
                reportCode = 7;
            } else if (1 == dstState) {
                reportCode = 4;
            }
        } else if (2 == state) {
            if (-1 == dstState) {
                reportCode = 9;
            } else if (8 == dstState) {
                reportCode = 10;
            } else if (9 == dstState) {
                reportCode = 11;
            } else if (1 == dstState) {
                reportCode = 8;
            }
        } else if (3 == state) {
            if (-1 == dstState) {
                reportCode = 13;
            } else if (8 == dstState) {
                reportCode = 14;
            } else if (9 == dstState) {
                reportCode = 15;
            } else if (1 == dstState) {
                reportCode = 12;
            }
        }
        return reportCode;
    }

    public static String boolToFlag(final boolean isTrue) {
        // Used for isAdFlag.
        return isTrue ? "1" : "2";
    }

    public static boolean isMidAdSegment(final int reportCode) {
        // True for the third slot of each group, which toReportCode yields for destination code 8.
        // Offsets 10 and 14 returned unchanged also match.
        return (2 == reportCode
                || 6 == reportCode
                || 10 == reportCode
                || 14 == reportCode);
    }

}

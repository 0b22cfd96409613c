/*
 * Converts an integer error code to another code through a lookup table built on first use; any
 * code not in the table yields 10, so 0, 13 and negative codes all come out as 10.
 */
package com.tencent.smartscreen.video.player.bridge.network;

import android.util.SparseIntArray;

class ErrorCodeMapper {
    private static SparseIntArray codeTable;

    ErrorCodeMapper() {
    }

    static int mapToTvkCode(int errCode) {
        SparseIntArray table = codeTable;
        if (table == null) {
            table = new SparseIntArray();
            table.put(1, 10);
            table.put(2, 1);
            table.put(3, 9);
            table.put(4, 2);
            table.put(5, 3);
            table.put(6, 6);
            table.put(7, 4);
            table.put(8, 7);
            table.put(9, 8);
            table.put(10, 5);
            table.put(12, 11);
            table.put(11, 10);
            codeTable = table;
        }
        return table.get(errCode, 10);
    }
}

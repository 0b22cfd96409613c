/*
 * Callback that takes TimeAlignLog output as error or info lines.
 */
package com.lanvenex.lib.timealign.util;

public interface LogListener {

    void e(String tag, String message);

    void i(String tag, String message);
}

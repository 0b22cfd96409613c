/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.api.exception;

public class TPLoadLibraryException extends Exception {
    public TPLoadLibraryException(String message) {
        super(message);
    }
}

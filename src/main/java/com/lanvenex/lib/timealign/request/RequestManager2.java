/*
 * Supplies the time requester: always DefaultTimeRequester's singleton.
 */
package com.lanvenex.lib.timealign.request;

public class RequestManager2 {

    public static TimeRequester getRequester(){
        return DefaultTimeRequester.getInstance();
    }
}

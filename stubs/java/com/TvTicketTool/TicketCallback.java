/* Stand-in for the TV ticket SDK's callback (com.TvTicketTool). */
package com.TvTicketTool;

public interface TicketCallback {
    void onSuccess(String key, int code);

    void onFailure(int code, String message);
}

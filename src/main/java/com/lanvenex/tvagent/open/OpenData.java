/*
 * One parsed open-intent request: the intent's uri, its token extra, the decoded query parameters
 * and the action taken from them.
 */
package com.lanvenex.tvagent.open;

import android.net.Uri;

import java.util.Map;

public class OpenData {

    public Uri uri;

    public String token;

    public Map<String, String> params;

    public String action;

    @Override
    public String toString() {
        return "{" +
               "uri=" + uri +
               " token=" + token +
               '}';
    }
}

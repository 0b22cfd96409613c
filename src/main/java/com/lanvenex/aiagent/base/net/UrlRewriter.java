/*
 * Applies an optional global URL rewrite hook; with none set, URLs pass through unchanged.
 */
package com.lanvenex.aiagent.base.net;

public class UrlRewriter {

    public interface UrlResolver {

        String rewrite(String url);
    }

    private static UrlResolver rewriter;

    public static String rewrite(String url) {
        // Read once so a concurrent setRewriter cannot null it between the check and the call.
        UrlResolver current = rewriter;
        if (current != null) {
            return current.rewrite(url);
        }
        return url;
    }

    public static void setRewriter(UrlResolver urlRewriter) {
        rewriter = urlRewriter;
    }
}

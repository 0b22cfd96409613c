/*
 * Holds a static table, filled once when the class loads, that maps short route paths to
 * module-qualified ones. RouterAdapter.resolvePath reads this table and falls back to the given
 * path when no entry matches.
 */
package com.tencent.qqliveaudiobox.routeradapter;

import java.util.HashMap;
import java.util.Map;

public class RouteMap {

    private static Map<String, String> paths = new HashMap<String, String>();

    static {

        paths.put("/VideoDetailActivity", "/videodetail/VideoDetailActivity");

        paths.put("/AudioSearchActivity", "/search/AudioSearchActivity");

        paths.put("/HomeActivity", "/home/HomeActivity");

        paths.put("/PersonalFeedActivity", "/personalcenter/PersonalFeedActivity");
    }

    static public Map<String, String> getPaths() {
        return paths;
    }
}

/*
 * Provides a static inject hook for a TvAgent that does nothing.
 */
package com.lanvenex.inject;

import com.lanvenex.tvagent.vendor.TvAgent;

public class KtInjectorOfTvAgent {
    public static void inject(TvAgent tvAgent) {
        // do nothing
    }
}

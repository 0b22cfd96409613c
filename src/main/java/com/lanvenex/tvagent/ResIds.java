package com.lanvenex.tvagent;

/**
 * Some resource ids from the application's R class.
 */
public final class ResIds {
    /**
     * Hard-coded value that must match the generated R id.
     */
    public static final int colorPrimary = 2131099818;
}

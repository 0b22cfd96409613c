package com.tencent.qqlivetv.base.tvid.tvqimei;

/**
 * Abstraction that exposes Qimei fetch/update callbacks.
 */
public interface QimeiProvider {
    /**
     * Callers treat null or empty as no id available yet.
     */
    String getQimei36();

    void registerListener(ServerQimeiListener listener);
}

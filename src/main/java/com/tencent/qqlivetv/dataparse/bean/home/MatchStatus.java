/*
 * Pairs one Match with an integer pollingInterval, both as public fields.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

public class MatchStatus {

    public Match match;
    public int pollingInterval;
}

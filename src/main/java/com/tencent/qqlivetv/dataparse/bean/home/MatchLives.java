/*
 * Holds a list of Match entries together with a currentTime value.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

import java.util.List;

public class MatchLives {

    public List<Match> matchLives;
    public long currentTime;
}

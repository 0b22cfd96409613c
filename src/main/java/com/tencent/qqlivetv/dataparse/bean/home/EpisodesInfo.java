/*
 * Episode information for an album: the total, the latest update text and the paid episodes, all
 * kept as strings.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

public class EpisodesInfo {
    private String episodeAll;
    /**
     * Items and CardContentInfo show episodeUpdated as decor text, while Items.getEpisodesUpdate
     * returns payEpisodes.
     */
    private String episodeUpdated;
    private String payEpisodes;

    public String getEpisodeAll() {
        return episodeAll;
    }

    public String getEpisodeUpdated() {
        return episodeUpdated;
    }

    public String getPayEpisodes() {
        return payEpisodes;
    }

    public void setEpisodeAll(String episodeAll) {
        this.episodeAll = episodeAll;
    }

    public void setEpisodeUpdated(String episodeUpdated) {
        this.episodeUpdated = episodeUpdated;
    }

    public void setPayEpisodes(String payEpisodes) {
        this.payEpisodes = payEpisodes;
    }

}

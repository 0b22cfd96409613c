/*
 * Episode counts and update text for a cover, all kept as strings exactly as sent.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class EpisodesInfoDTO {
    @SerializedName("freeEpisodes")
    public String freeEpisodes;
    @SerializedName("payEpisodes")
    public String payEpisodes;
    @SerializedName("episodeUpdated")
    public String episodeUpdated;
    @SerializedName("episodeAll")
    public String episodeAll;
}

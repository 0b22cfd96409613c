/*
 * Holds one ad's play statistics (vid, oid, CDN IP, play cost, played duration, start and end
 * times) plus a list of AdCoreQuality records, and turns them into JSON. toJson writes only vid,
 * oid, cdnip, playcost and playedduration, leaving out the start and end times, and adds
 * landingStats only when at least one quality record exists.
 */
package com.tencent.ads.service;

import com.tencent.adcore.service.AdCoreQuality;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdStats {
    
    /**
     * addQuality drops nulls, so only non-null records are stored here.
     */
    private ArrayList<AdCoreQuality> qualities = new ArrayList<AdCoreQuality>();
   
    private String vid;
    private String cdnIp;
    private long   oid;
    private long   startTime;
    private long   endTime;
    private long   playCost;
    private long   playedDuration;

    public AdStats(String vid, long oid, String cdnIp) {
        this.vid = vid;
        this.oid = oid;
        this.cdnIp = cdnIp;
    }

    public String getVid() {
        return vid;
    }

    public long getOid() {
        return oid;
    }

    public String getCdnIp() {
        return cdnIp;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** Milliseconds from the load to the start of this ad's play. */
    public void setPlayCost(long playCost) {
        this.playCost = playCost;
    }

    public void setPlayedDuration(long playedDuration) {
        this.playedDuration = playedDuration;
    }

    /**
     * Sums bytes over all quality records; with none it returns 0.
     */
    public long getTotalBytes() {
        long result = 0;
        for (AdCoreQuality quality : qualities) {
            if (quality != null) {
                result += quality.getBytes();
            }
        }
        return result;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json    = new JSONObject();
        json.put("vid", vid);
        json.put("oid", oid);
        json.put("cdnip", cdnIp);
        json.put("playcost", playCost);
        json.put("playedduration", playedDuration);

        JSONArray stats = new JSONArray();
        for (AdCoreQuality quality : qualities) {
            if (quality == null) {
                continue;
            }
            stats.put(quality.toJson());
        }

        // landingStats is left out, not written as an empty array, when there are no quality
        // records.
        if (stats.length() > 0) {
            json.put("landingStats", stats);
        }
        return json;
    }

    /**
     * Produces for example vid=v1,oid=5,cdnip=x#[...], with the quality list in its own toString
     * form.
     */
    public String toString() {
        StringBuilder sb    = new StringBuilder();
        sb.append("vid=").append(vid)
            .append(",oid=").append(oid)
            .append(",cdnip=").append(cdnIp).append("#").append(qualities);
        return sb.toString();
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setCdnIp(String cdnIp) {
        this.cdnIp = cdnIp;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void addQuality(AdCoreQuality quality) {
        if (quality != null) {
            qualities.add(quality);
        }
    }
}

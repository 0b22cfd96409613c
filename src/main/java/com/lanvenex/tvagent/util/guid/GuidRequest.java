/*
 * Payload for a GUID request; GuidManager fills only requestType and requestData.
 */
package com.lanvenex.tvagent.util.guid;

public class GuidRequest {

    public int requestType;
    public String requestData;
    public String signature;
    public String url;
    
}

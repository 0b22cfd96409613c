/*
 * Remembers one ad request together with its response, its error code and the time it was made, so
 * a later request can be matched against it. isSameRequest is the only logic. It treats a request
 * as a repeat only when the ad type, vid, cid and pu all match and the record is younger than
 * CACHE_EXPIRE_MS, measured from requestTime, which callers must set.
 */
package com.tencent.ads.data;

import com.tencent.ads.service.AdResponse;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

public class AdRequestRecord {

    /**
     * 广告数据过期时间: ms
     */
    private static final long CACHE_EXPIRE_MS = 10 * 60 * 1000;
    private AdRequest adRequest;
    private AdResponse adService;
    private ErrorCode errorCode;
    private long requestTime;

    /**
     * @return the adService
     */
    public AdResponse getAdService() {
        return adService;
    }

    /**
     * @return the errorCode
     */
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * @return the adRequest
     */
    public AdRequest getAdRequest() {
        return adRequest;
    }

    /**
     * @return the requestTime
     */
    public long getRequestTime() {
        return requestTime;
    }

    /**
     * @param adService the adService to set
     */
    public void setAdService(AdResponse adService) {
        this.adService = adService;
    }

    /**
     * 同一个视频，同一种广告策略 才认为是同一个请求
     */
    public boolean isSameRequest(AdRequest adRequest) {
        // A null stored or incoming request gives false. A record whose requestTime was never set
        // also fails, because its age is then the whole current epoch time.
        if (this.adRequest != null && adRequest != null) {
            if (this.adRequest.getAdType() != adRequest.getAdType()) {
                return false;
            }
            String vid = this.adRequest.getVid();
            String cid = this.adRequest.getCid();
            int pu = this.adRequest.getPu();

            // For example, with requestTime = T and equal values, a call at T + 599999 ms passes,
            // but at T + 600000 ms it fails because the age check is strict. A null stored vid or
            // cid always fails.
            long currentTime = System.currentTimeMillis();
            // 同一个视频
            if (vid != null && vid.equals(adRequest.getVid())
                    && cid != null && cid.equals(adRequest.getCid())
                    // 10分钟内
                    && (currentTime - requestTime < CACHE_EXPIRE_MS) &&
                    // 同一种广告策略
                    pu == adRequest.getPu()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param errorCode the errorCode to set
     */
    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * @param adRequest the adRequest to set
     */
    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    /**
     * @param requestTime the requestTime to set
     */
    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

}

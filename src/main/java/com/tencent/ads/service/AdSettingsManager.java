/*
 * Holds ad settings for the whole process through one lazily created shared instance. Most getters
 * and setters pass straight through to the AdCoreSessionManager singleton. Only two pieces of
 * state live here: the last cached ad request record and a list of offline ad items. A cached
 * record is handed out only for the request it matches, and isAdAvailable relies on that check.
 * init prepares utility parameters from the Context, then starts a background thread that updates
 * the crash time in AdPlayController.
 */
package com.tencent.ads.service;

import android.content.Context;

import com.tencent.adcore.service.AdCoreSessionManager;
import com.tencent.adcore.service.AsyncDataGetter;
import com.tencent.ads.common.offlineservice.OfflineItem;
import com.tencent.ads.data.AdRequestRecord;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;

import java.util.ArrayList;
import java.util.List;

public class AdSettingsManager {
    /**
     * The single cached ad record, replaced whole by setCachedAd; it stays null until one is set.
     */
    private AdRequestRecord adData = null;
    private static AdSettingsManager instance = null;
    /**
     * Synchronized so two first calls at once cannot build two instances; every later call returns
     * the same object.
     */
    public static synchronized AdSettingsManager getInstance(){
        if (instance == null) {
            instance = new AdSettingsManager();
        }
        return instance;
    }

    
    public int getRetryLimit(){
        return AdCoreSessionManager.getInstance().getRetryLimit();
    }
    
    public String getUserId(){
        return AdCoreSessionManager.getInstance().getUserId();
    }
    
    public int getPlayTimeout(){
        return AdCoreSessionManager.getInstance().getPlayTimeout();
    }
    
    public String getAppKey(){
        return AdCoreSessionManager.getInstance().getAppKey();
    }
    
    public String getChannelId(){
        return AdCoreSessionManager.getInstance().getChannelId();
    }
    
    public String getGuid(){
        return AdCoreSessionManager.getInstance().getGuid();
    }
    
    public String getImei(){
        return AdCoreSessionManager.getInstance().getImei();
    }
    
    public List<String> getBlockedList(){
        return AdCoreSessionManager.getInstance().getBlockedList();
    }
    
    public boolean isAdEnabled(){
        return AdCoreSessionManager.getInstance().isAdEnabled();
    }
    
    public String getCountry(){
        return AdCoreSessionManager.getInstance().getCountry();
    }

    public boolean isVip() {
        return AdCoreSessionManager.getInstance().isVip();
    }
    
    public String getPlatform(){
        return AdCoreSessionManager.getInstance().getPlatform();
    }

    public String getOperator(){
        return AdCoreSessionManager.getInstance().getOperator();
    }
    /**
     * Stays null until addOfflineItems or setOfflineItems runs, so getOfflineItems may return
     * null; setOfflineItems replaces the list with the caller's own object instead of merging.
     */
    private List<OfflineItem> offlineItems = null;

    public List<OfflineItem> getOfflineItems() {
        return offlineItems;
    }

    public String getCarrier() {
        return AdCoreSessionManager.getInstance().getCarrier();
    }

    public void setRetryLimit(int retryLimitValue){
        AdCoreSessionManager.getInstance().setRetryLimit(retryLimitValue);
    }

    public void setSessionId(String sessionIdValue) {
        AdCoreSessionManager.getInstance().setSessionId(sessionIdValue);
    }

    public void setDeviceToken(String deviceToken) {
        AdCoreSessionManager.getInstance().setDeviceToken(deviceToken);
    }

    public void setChannelName(String channelNameValue){
        AdCoreSessionManager.getInstance().setChannelName(channelNameValue);
    }

    public void setGuidValue(String guidValue){
        AdCoreSessionManager.getInstance().setGuidValue(guidValue);
    }

    public void setImeiValue(String imeiValue){
        AdCoreSessionManager.getInstance().setImeiValue(imeiValue);
    }

    public void setOperatorName(String operator){
        AdCoreSessionManager.getInstance().setOperatorName(operator);
    }

    public void setCountryCode(String countryCodeValue){
        AdCoreSessionManager.getInstance().setCountryCode(countryCodeValue);
    }
    
    public void setPlayTimeout(int playTimeoutValue){
        AdCoreSessionManager.getInstance().setPlayTimeout(playTimeoutValue);
    }

    /**
     * True only when a record is cached and isSameRequest reports that it matches this request; a
     * record cached for another request counts as unavailable.
     */
    public boolean isAdAvailable(AdRequest request) {
        return getAdData(request) != null;
    }
    public void setCarrier(String carrier) {
        AdCoreSessionManager.getInstance().setCarrier(carrier);
    }
    /**
     * 加入新的Offline广告项，已存在的不重复加入
     */
    public void addOfflineItems(List<OfflineItem> items) {

        // Null or empty input returns at once, leaving offlineItems as it was, even if it is still
        // null.
        if(items == null || items.size() == 0){
            return;
        }
        if(offlineItems == null){
            offlineItems = new ArrayList<OfflineItem>();
        }
        // An item is added only if no stored item has both the same key and the same subKey under
        // equals. Items added earlier in the same call are checked too, so duplicates within the
        // input collapse to the first: adding (a,1), (a,2), (a,1) to an empty list stores (a,1),
        // (a,2).
        for(OfflineItem is : items){
            boolean isHaveSame = false;
            for(OfflineItem offline :offlineItems){
                if(offline.getKey().equals(is.getKey()) && offline.getSubKey().equals(is.getSubKey())){
                    isHaveSame = true;
                    break;
                }
            }
            if(isHaveSame == false){
                offlineItems.add(is);
            }
        }
    }

    public void setBlockedList(List<String> blocked, boolean scrollFlag) {
        AdCoreSessionManager.getInstance().setBlockedList(blocked, scrollFlag);
    }
    /**
     * Returns the cached record only when it is set and matches the request, otherwise null.
     */
    public AdRequestRecord getAdData(AdRequest request) {
        if(adData != null && adData.isSameRequest(request)){
            return adData;
        }
        return null;
    }
    
    public void setCachedAd(AdRequestRecord requestRecord) {
        adData = requestRecord;
    }

    public void setEnabled(boolean enable){
        AdCoreSessionManager.getInstance().setEnabled(enable);
    }

    public void init(Context ctx){
        // Any Throwable from parameter setup or from starting the thread is caught and dropped, so
        // init never throws; if initParams fails, the crash-time thread is not started.
        try{
            Utils.initParams(ctx);
            // The crash-time update runs on its own named thread, so init returns without waiting
            // for it.
            Thread thread = new Thread(new CrashTimeTask(AdSettingsManager.this), "Ad_SET_CRASH_TIME");
            thread.start();
        }catch(Throwable t){
            
        }
    }

    public void setOfflineItems(List<OfflineItem> items) {
        offlineItems = items;
    }

    public void setDataGetter(AsyncDataGetter getter) {
        AdCoreSessionManager.getInstance().setDataGetter(getter);
    }
}

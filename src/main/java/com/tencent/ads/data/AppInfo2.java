/*
 * Holds one app entry with an image, its MD5, a name, a type, a star rating and an action URL.
 * fromJson builds it from a JSON object, and toString writes it back as JSON text.
 */
package com.tencent.ads.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo2 {

    private String img;

    public String getImgMd5() {
        return imgMd5;
    }

    private String imgMd5;
    private String appName;
    private String appType;
    private double star;

    public String getImg() {
        return img;
    }

    public String getActionUrl() {

        return actionUrl;
    }

    private String actionUrl;

    public String getAppName() {
        return appName;
    }

    public String getAppType() {
        return appType;
    }

    public double getStar() {
        return star;
    }

    /**
     * A null object gives null. Missing string keys become "" through optString, except imgMd5,
     * which becomes null. A missing or non-numeric star becomes -1.0, so -1.0 marks an absent
     * rating.
     */
    public static AppInfo2 fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            return new AppInfo2(jsonObject.optString("img"),
                    jsonObject.optString("imgMd5", null),
                    jsonObject.optString("appName"),
                    jsonObject.optString("appType"),
                    jsonObject.optDouble("star", -1.0),
                    jsonObject.optString("actionUrl"));
        }
        return null;
    }

    public AppInfo2(String img, String imgMd5, String appName, String appType,
                    double star, String actionUrl) {
        this.img = img;
        this.imgMd5 = imgMd5;
        this.appName = appName;
        this.appType = appType;
        this.star = star;
        this.actionUrl = actionUrl;
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setStar(double star) {
        this.star = star;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // In org.json, put with a null value removes the key, so a null field such as imgMd5
            // from fromJson is left out of the text rather than written as null.
            json.put("img", img);
            json.put("imgMd5", imgMd5);
            json.put("appName", appName);
            json.put("appType", appType);
            // put rejects a NaN or infinite star with a JSONException; the catch then returns what
            // was added so far, which lacks star and actionUrl.
            json.put("star", star);
            json.put("actionUrl", actionUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

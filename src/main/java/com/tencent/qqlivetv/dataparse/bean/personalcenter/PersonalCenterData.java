/*
 * Personal center response model with a return code, a message and two URLs read through getters;
 * feedback_url is also a public field, unlike the others.
 */
package com.tencent.qqlivetv.dataparse.bean.personalcenter;

/**
 * 个人中心数据
 */
public class PersonalCenterData {
    private String ret;
    private String msg;
    public String feedback_url;
    private String minipay_url;

    public String getFeedbackUrl() {
        return feedback_url;
    }

    public String getMiniPayUrl() {
        return minipay_url;
    }

    public String getMsg() {
        return msg;
    }

    public String getRet() {
        return ret;
    }
}

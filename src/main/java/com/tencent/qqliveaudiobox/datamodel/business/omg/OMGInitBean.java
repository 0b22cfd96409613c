/*
 * Public mutable holder of five identity strings, each null until set.
 */
package com.tencent.qqliveaudiobox.datamodel.business.omg;

public class OMGInitBean {
    public String mid;
    public String guid;
    public String qq;
    public String wx;
    public String appId;
}

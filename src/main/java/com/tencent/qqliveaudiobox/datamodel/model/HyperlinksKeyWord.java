package com.tencent.qqliveaudiobox.datamodel.model;

/**
 * 关键字/动作对
 */
public final class HyperlinksKeyWord {
    public String word = "";
    public com.tencent.qqlive.modules.jce.Action action = null;
}

/*
 * Pairs a keyword with an Action; word starts empty and action null.
 */
package com.tencent.qqliveaudiobox.datamodel.model;

import com.tencent.qqlive.modules.jce.Action;

/**
 * 关键字/动作对
 */
public final class HyperlinksKeyWord {
    public String word = "";
    public Action action = null;
}

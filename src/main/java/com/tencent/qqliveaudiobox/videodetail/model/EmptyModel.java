package com.tencent.qqliveaudiobox.videodetail.model;

import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpModel;

/**
 * 简述:用来占坑的空MvpModel
 */

public class EmptyModel implements MvpModel {
}

package com.tencent.qqliveaudiobox.personalcenter.model;

import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpModel;

/**
 * 占位模型
 */
public class PersonalPlaceholderModel implements MvpModel {
}

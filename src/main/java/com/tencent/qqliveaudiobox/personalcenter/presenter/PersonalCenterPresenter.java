/*
 * Personal center presenter whose own code only supplies a new PersonalPlaceholderModel through
 * the createModel override of BasePresenter; everything else comes from the base class.
 */
package com.tencent.qqliveaudiobox.personalcenter.presenter;

import com.tencent.qqliveaudiobox.personalcenter.model.PersonalPlaceholderModel;
import com.tencent.qqliveaudiobox.uicomponent.mvp.BasePresenter;
import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpModel;

/**
 * 个人中心的Presenter
 */
public class PersonalCenterPresenter extends BasePresenter implements MvpModel {
    @Override
    protected PersonalPlaceholderModel createModel() {
        return new PersonalPlaceholderModel();
    }
}

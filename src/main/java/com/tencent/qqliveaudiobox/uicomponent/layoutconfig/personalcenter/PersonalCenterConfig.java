/*
 * Adds no members; names HomeLayoutConfig's sizing contract for personal-center cards.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter;

import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;

public interface PersonalCenterConfig extends HomeLayoutConfig {

}

package com.tencent.qqliveaudiobox.uicomponent.layoutconfig.search;

import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;

/**
 * Layout configuration of search result list
 */
public interface SearchLayoutConfig extends HomeLayoutConfig {

}

package com.tencent.qqliveaudiobox.uicomponent.cardfw

/**
 * 卡片及容器Model层里面的数据
 */
abstract class CardModelData()

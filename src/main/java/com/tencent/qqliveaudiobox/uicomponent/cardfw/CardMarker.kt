package com.tencent.qqliveaudiobox.uicomponent.cardfw

/**
 * 卡片Action的辅助参数
 * */
interface CardMarker

package com.tencent.qqliveaudiobox.uicomponent.cardfw

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * 卡片上下文
 * 用来访问Android
 */
data class CardContext(val context: Context, val fragment: Fragment, var extraData: Map<String, Any?>?)

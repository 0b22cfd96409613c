/*
 * Holds a card's model data as LiveData and a shared click listener. The listener runs the
 * subclass's action, wrapped in the event collector's before- and after-click calls.
 */
package com.tencent.qqliveaudiobox.uicomponent.cardfw

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter
import com.tencent.qqliveaudiobox.uicomponent.helper.CardActionHelper
import com.tencent.qqlivetv.dataparse.bean.Action

/**
 * 卡片数据Model
 * @param CARD_MODEL_DATA: 卡片中的不变更的数据源，作为live data，在Card中监听
 */
abstract class CardModel<CARD_MODEL_DATA : CardModelData>: ViewModel() {
    val liveData = MutableLiveData<CARD_MODEL_DATA>()

    protected abstract val action: Action?

    val clickListener: View.OnClickListener = View.OnClickListener { view ->
        EventCollector.getInstance().onViewClickedBefore(view)
        // With no action the click does nothing. An action with an empty url is handled by
        // CardActionHelper. Otherwise the router opens the url.
        action?.let {
            if (it.url.isNullOrEmpty()) {
                CardActionHelper.handleAction(view, it)
            } else {
                RouterAdapter.open(view?.context, it.url)
            }
        }
        EventCollector.getInstance().onViewClicked(view)
    }
}

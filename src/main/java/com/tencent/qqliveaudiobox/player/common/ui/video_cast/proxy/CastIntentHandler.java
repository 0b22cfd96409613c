package com.tencent.qqliveaudiobox.player.common.ui.video_cast.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 处理Cast Activity里的Intent
 */
public interface CastIntentHandler {

    /**
     * @param context 触发Intent的Activity
     * @param intent Intent
     * @return true 是否消费
     */
    boolean handleIntent(Activity context, Intent intent, Bundle savedInstanceState);
}

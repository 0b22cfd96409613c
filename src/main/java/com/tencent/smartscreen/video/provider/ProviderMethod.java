/*
 * Contract for one named operation that the provider dispatches to.
 */
package com.tencent.smartscreen.video.provider;

import android.os.Bundle;

public interface ProviderMethod {

    /**
     * 方法，唯一id
     * */
    String getName();

    /**
     * 并不是所有调用要处理selection和extras，可以是空
     * */
    Bundle invoke(String selection, Bundle extras);
}

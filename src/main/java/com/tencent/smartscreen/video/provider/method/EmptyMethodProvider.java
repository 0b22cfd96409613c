/*
 * Registers, through the MethodProvider annotation, a ProviderMethod under the name "empty" whose
 * invoke ignores the method name and params and returns null.
 */
package com.tencent.smartscreen.video.provider.method;

import android.os.Bundle;

import com.tencent.smartscreen.video.annotation.MethodProvider;
import com.tencent.smartscreen.video.provider.ProviderMethod;

@MethodProvider
public class EmptyMethodProvider implements ProviderMethod {

    @Override
    public Bundle invoke(String methodName, Bundle params) {
        return null;
    }

    @Override
    public String getName() {
        return "empty";
    }
}

// Stand-in for the DSDK Mosaic (QuickJS) engine (outside code): the native JS library cannot load here,
// so engine creation reports the so-load failure and views report an initialize error.
package com.tencent.ams.dsdk.core.mosaic;

import android.content.Context;

import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.mosaic.jsengine.JSEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DKMosaicEngine {

    public static final int ERROR_SO_LOAD_FAILED = 1001;

    private final List<DKMethodHandler> methodHandlers = new ArrayList<>();
    private Object imageLoader;
    private Object customAbilityProvider;

    public void setImageLoader(Object loader) {
        imageLoader = loader;
    }

    public void setCustomAbilityProvider(Object provider) {
        customAbilityProvider = provider;
    }

    public void registerMethodHandler(DKMethodHandler handler) {
        if (handler != null) {
            methodHandlers.add(handler);
        }
    }

    public void createEngine(Context context, Map<String, String> params, OnCreateMosaicEngineListener listener) {
        if (listener != null) {
            listener.onSoLoadStart();
            listener.onSoLoadFailed(ERROR_SO_LOAD_FAILED);
            listener.onEngineInitializeError(ERROR_SO_LOAD_FAILED);
        }
    }

    public void createView(DKEngine.CreateViewInfo info) {
        if (info != null && info.onViewCreateListener != null) {
            info.onViewCreateListener.onViewInitializeError(ERROR_SO_LOAD_FAILED);
        }
    }

    /**
     * Always null in this stub, since no engine is ever created here; the real Mosaic engine
     * returns its JS engine once creation has succeeded.
     */
    public JSEngine getJsEngine() {
        return null;
    }

    public void onDestroy() {
        methodHandlers.clear();
    }
}

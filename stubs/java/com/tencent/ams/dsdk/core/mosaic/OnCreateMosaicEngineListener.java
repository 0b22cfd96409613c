// Stand-in for the DSDK Mosaic engine creation listener (outside code).
package com.tencent.ams.dsdk.core.mosaic;

public interface OnCreateMosaicEngineListener {
    void onSoLoadStart();

    void onSoLoadSuccess(int code);

    void onSoLoadFailed(int code);

    void onWillCreateEngine();

    void onEngineInitializeError(int code);

    void onEngineInitialized();
}

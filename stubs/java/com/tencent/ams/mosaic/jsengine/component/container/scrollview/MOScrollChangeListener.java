// Stand-in for the Mosaic engine's scroll listener (outside code, not served): what its scroll views tell a component.
package com.tencent.ams.mosaic.jsengine.component.container.scrollview;

import android.view.View;

public interface MOScrollChangeListener {

    void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    void onScrollStop(View view);
}

// Stand-in for the Tencent AI Lab speech SDK's event listener (the SDK can't be had here).
package com.tencent.ai.speech.sdk;

import java.util.HashMap;

public interface EventListener {
    void onEvent(String id, HashMap params, byte[] data);
}

// Stand-in for the Tencent AI Lab speech SDK's one-shot (wake word + recognition) service; see
// AISpeechService. It takes the "oneshot.cmd.*" commands, cancel included.
package com.tencent.ai.speech.service.oneshot;

import com.tencent.ai.speech.sdk.AISpeechService;

public class AISpeechServiceOneshot extends AISpeechService {
    public static final String ONESHOT_CMD_CANCEL = "oneshot.cmd.cancel";

    public AISpeechServiceOneshot() {
        super("oneshot");
    }
}

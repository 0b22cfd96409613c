/*
 * Task that shows the text of a buffer in the debug info view, reading the buffer when it runs
 * rather than when it was created.
 */
package com.tencent.ads.v2.videoad;

class TextSetter implements Runnable {
    final StringBuffer sb;
    final VideoAdView videoAdView;

    TextSetter(VideoAdView videoAdView, StringBuffer stringBuffer) {
        this.videoAdView = videoAdView;
        this.sb = stringBuffer;
    }

    @Override
    public void run() {
        this.videoAdView.debugInfoText.setText(this.sb.toString());
    }
}

// Stand-in for the AdCore SDK's landing-page listener (outside code, not served).
package com.tencent.adcore.view;

public interface AdPageListener {
    void onLandingViewWillPresent();

    void onLandingViewPresented();

    void onLandingViewWillClose();

    void onLandingViewClosed();
}

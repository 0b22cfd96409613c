// Stand-in for the AdCore SDK's rich-media (MRAID) view (outside code, not served): a web view that
// loads the rich-media page; the app-state calls it is sent are kept as the page's state.
package com.tencent.adcore.plugin;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class AdCoreBaseMraidAdView extends FrameLayout {

    public enum ActiveType {
        LANDING_PAGE, SCREEN_LIGTH, SCREEN_LOCK
    }

    private final WebView webView;
    private ActiveType resignedBy;
    private int videoDurationSeconds;
    private int networkStatus;

    public AdCoreBaseMraidAdView(Context context) {
        super(context);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadRichAdUrl(String url) {
        webView.loadUrl(url);
    }

    /** Hands a result to the page's callback by its id. */
    public void callback(String callbackId, String result) {
        webView.evaluateJavascript(callbackId + "(" + org.json.JSONObject.quote(result) + ")", null);
    }

    private boolean muted;

    public void mute() {
        muted = true;
    }

    public void unmute() {
        muted = false;
    }

    public boolean isMute() {
        return muted;
    }

    public void onVideoDurationChanged(int seconds) {
        videoDurationSeconds = seconds;
    }

    public void onApplicationResignActive(ActiveType type) {
        resignedBy = type;
    }

    public void onApplicationBecomeActive(ActiveType type) {
        resignedBy = null;
    }

    public void onLandingPageClosed() {
        onApplicationBecomeActive(ActiveType.LANDING_PAGE);
    }

    public void onNetworkStatusChange(int status) {
        networkStatus = status;
    }

    public void destroy() {
        webView.destroy();
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}

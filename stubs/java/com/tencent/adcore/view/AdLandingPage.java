// Stand-in for the AdCore SDK's in-app landing page (outside code, not served): a full-screen
// dialog with a web view that loads the page; the listener hears it open and close.
package com.tencent.adcore.view;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.tencent.adcore.data.AdShareInfo;

public class AdLandingPage {
    private final Context context;
    private final AdPageListener listener;
    private Dialog dialog;
    private WebView webView;
    private String requestId;
    private String oid;
    private AdShareInfo shareInfo;

    public AdLandingPage(Context context, AdPageListener listener, boolean fullscreen, boolean useSafeInterface,
            AdCoreServiceHandler handler) {
        this.context = context;
        this.listener = listener;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setShareInfo(AdShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    private long playedTime;
    private int adIndex;

    /** Where the ad under the page has played to, for the page's return. */
    public void setPlayProgress(long playedTime, int adIndex) {
        this.playedTime = playedTime;
        this.adIndex = adIndex;
    }

    public void open() {
        if (dialog != null) {
            return;
        }
        webView = new WebView(context);
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(d -> {
            dialog = null;
            listener.onLandingViewClosed();
        });
        dialog.show();
        listener.onLandingViewPresented();
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public boolean hasLandingView() {
        return dialog != null;
    }

    public void closeLandingView() {
        if (dialog != null) {
            listener.onLandingViewWillClose();
            dialog.dismiss();
        }
    }
}

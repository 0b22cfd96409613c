/*
 * Shows a web page in an H5BaseView under a title bar that has a refresh tool and a bottom bar
 * with back and forward buttons. onCreate first runs the VRouter injection that fills url. It then
 * binds views through the overridable initViews and makes this activity the view's upload handler
 * owner, download listener and lifecycle listener. Finally it loads resolveUrl(url) unless
 * shouldSkipLoad objects, and an empty resolved URL ends the activity at once. The lifecycle
 * callbacks registered on the view update the title, drive the back and forward buttons from load
 * progress, load overriding URLs in the same view and open schema links through ACTION_VIEW.
 */
package com.tencent.qqliveaudiobox.uicomponent.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView.BackTextView;
import com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView.RefreshIconView;
import com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView.TitleView;
import com.tencent.qqliveaudiobox.webview.webclient.FileChooser;
import com.tencent.qqliveaudiobox.webview.webclient.H5BaseView;
import com.tencent.smtt.sdk.DownloadListener;

@com.evvira.rogers.vrouter.annotation.Route(path = "/uicomponent/H5BaseActivity")
public class H5BaseActivity extends TitleBarActivity implements H5BaseView.RetryClickListener,
    H5BaseView.LifeCycleListener, DownloadListener {
    /**
     * The generated injector fills this from the "url" extra during onCreate. onCreate then
     * replaces it with the result of resolveUrl.
     */
    public String url = "";

    /**
     * Assigned in initViews, which onCreate calls before any other use of the view.
     */
    protected H5BaseView webView;

    private View bottomBar;
    private TextView backButton;
    private TextView forwardButton;
    /**
     * Created in onCreate and given to the view as its upload handler. onActivityResult passes it
     * the results for the chooser's request code.
     */
    private FileChooser fileChooserHandler;

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_h5_base;
    }

    @Override
    protected void setupTitleBar() {
        TitleView titleView = new TitleView(this)
            .setTitle(getTitleText());
        titleBar.setTitleView(titleView);
        BackTextView backTextView = new BackTextView(this)
            .setClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The click is reported to EventCollector both before and after the action,
                    // which brackets it.
                    EventCollector.getInstance().onViewClickedBefore(v);
                    H5BaseActivity.this.finish();
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        titleBar.setBackView(backTextView);
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override protected String getTitleText() {
        return "";
    }

    /**
     * Subclass hook. It runs after the file chooser exists but before any listener is set, so an
     * override must still assign webView.
     */
    protected void initViews() {
        webView = findViewById(IdRes.web_view);
    }

    /**
     * Returns the URL unchanged by default. onCreate checks the result for empty text, stores it
     * back into url and loads it.
     */
    protected String resolveUrl(String url) {
        return url;
    }

    /**
     * Returning true stops onCreate from loading the URL, while the title tool, bottom bar and
     * listeners are still set up.
     */
    protected boolean shouldSkipLoad() {
        return false;
    }

    @Override
    public boolean onRetryClick() {
        return false;
    }

    @Override
    public void onReceiveTitle(Message msg) {
        // msg.obj must hold a String. The title is applied only when the title bar and its title
        // view exist and the text is non-empty, so an empty title keeps the previous one.
        String title = (String) msg.obj;
        if ((null != titleBar) && (null != titleBar.getTitleView()) && (!TextUtils.isEmpty(title))) {
            titleBar.getTitleView().setTitle(title);
        }
    }

    @Override
    public void onReceiveError(Message msg) {
        TvLog.error("H5BaseActivity", "onReceiveError");
    }

    @Override
    public void onPageStarted(Message msg) {
        TvLog.error("H5BaseActivity", "onPageStarted");
    }

    @Override
    public void onPageFinished(Message msg, boolean isSucceed) {
        TvLog.error("H5BaseActivity", "onPageFinished");
    }

    @Override
    public void onPageLoadProgress(Message msg) {
        // Buttons change only once progress is above 40: for example 41 or 100 qualify, but 40
        // does not. Each branch maps the two history flags to the enabled states, and the bar is
        // shown whenever either direction is possible.
        if (msg.arg1 > 40) {
            if (webView.cannotGoBack() && webView.cannotGoForward()) {
                backButton.setEnabled(false);
                forwardButton.setEnabled(false);
                // With no history, the bar is set to GONE only when it is not already visible. A
                // bar shown by earlier progress therefore stays on screen.
                if (bottomBar.getVisibility() != View.VISIBLE) {
                    bottomBar.setVisibility(View.GONE);
                }
            } else if (webView.cannotGoForward() && !webView.cannotGoBack()) {
                backButton.setEnabled(true);
                forwardButton.setEnabled(false);
                bottomBar.setVisibility(View.VISIBLE);
            } else if (!webView.cannotGoForward() && webView.cannotGoBack()) {
                backButton.setEnabled(false);
                forwardButton.setEnabled(true);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                backButton.setEnabled(true);
                forwardButton.setEnabled(true);
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onUrlOverride(Message msg) {
        // A non-empty overriding URL is loaded into the same view. Any exception from the load is
        // printed and swallowed.
        String webUrl = (String) msg.obj;
        TvLog.error("H5BaseActivity", "webUrl = " + webUrl);
        if (!CommonUtils.isEmptyText(webUrl)) {
            try {
                webView.loadUrl(webUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageRetry(Message message) {
    }

    @Override
    public void onStartSchema(Message msg) {
        TvLog.info("H5BaseActivity", "onStartSchema " + msg.obj);
        try {
            // Any scheme is handed to the system as an ACTION_VIEW intent in a new task. A parse
            // failure, or having no app that can handle it, is logged at debug level and not
            // rethrown.
            final Uri uri = Uri.parse((String) msg.obj);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            TvLog.debug("H5BaseActivity", e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The monitor hook runs before any handling of the result.
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        // request code of the upload file chooser
        if (requestCode == 60001) {
            // The chooser gets the result only if it exists, and super still receives every
            // request code.
            if (fileChooserHandler != null) {
                fileChooserHandler.onActivityResult(resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Hardware back steps through web history first. It leaves the activity only once the view
        // cannot go back.
        if (webView.cannotGoBack()) {
            super.onBackPressed();
        } else {
            webView.goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before resolveUrl, because it is what fills url from the intent.
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
        // Created before initViews so it can be handed to the view right after webView is bound.
        fileChooserHandler = new FileChooser(this);
        initViews();
        webView.setUploadHandler(fileChooserHandler);
        webView.setDownloadListener(this);
        webView.setH5LifeCycleListener(this);
        String tempUrl = resolveUrl(url);
        // When the URL is empty the method returns here, so the refresh tool and the bottom bar
        // below are never set up.
        if (CommonUtils.isEmptyText(tempUrl)) {
            finish();
            return;
        }
        this.url = tempUrl;
        if (!shouldSkipLoad()) {
            webView.loadUrl(this.url);
            TraceDispatcher.trace("H5BaseActivity", "", "mUrl = " + this.url);
        }

        // The refresh tool reloads whatever page the view currently shows.
        titleBar.setToolView(new RefreshIconView(this)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        webView.reload();
                        EventCollector.getInstance().onViewClicked(v);
                    }
                }));

        bottomBar = findViewById(IdRes.bottom_bar);
        // Starts hidden. onPageLoadProgress shows it once the history allows going back or
        // forward.
        bottomBar.setVisibility(View.GONE);
        backButton = findViewById(IdRes.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                webView.goBack();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        forwardButton = findViewById(IdRes.forward_button);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                webView.goForward();
                EventCollector.getInstance().onViewClicked(view);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroyWebView();
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The download is handed to an external app using the URL and MIME type. If no app accepts
        // it, the error is logged with its stack and the page stays open.
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setDataAndType(uri, mimetype);
        try {
            startActivity(intent);
        } catch (Exception e) {
            TvLog.errorWithStack("H5BaseActivity", e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Resume is passed to the view's onStart with true, and pause is passed to its
            // onPause.
            webView.onStart(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is reported to EventCollector before dispatch with result false, then again
        // with the real result, which is returned unchanged.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The monitor hook sees the new intent before the framework handles it.
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onUserInteraction() {
        // The monitor is notified before the default interaction handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}

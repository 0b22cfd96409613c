/*
 * Hosts one X5 or system web page in an inflated layout that holds a content container, an error
 * panel and a progress bar. The view builds an H5ViewManager plus message-based chrome and web
 * clients, and these post numbered messages to a main-looper Handler. The handler switches the
 * panels, tracks loadFailed and errorCode, forwards each event to an optional LifeCycleListener,
 * and passes unknown codes to MessageHandler. A failure is recorded by an error message or by a
 * missing network at start, but it is shown only when the finished message arrives. destroyWebView
 * tears everything down and unregisters the view from WebViewRegistry.
 */
package com.tencent.qqliveaudiobox.webview.webclient;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.module.jsapi.api.JsApiInterface;
import com.tencent.qqlive.module.jsapi.webview.CustomMttWebView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.FontUtils;
import com.tencent.qqlive.utils.NetworkState;
import com.tencent.qqliveaudiobox.basicapi.BasicApplication;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.webview.ErrorImageRes;
import com.tencent.qqliveaudiobox.webview.ErrorTextRes;
import com.tencent.qqliveaudiobox.webview.LayoutRes;
import com.tencent.qqliveaudiobox.webview.Styleables;
import com.tencent.qqliveaudiobox.webview.ViewIds;
import com.tencent.qqliveaudiobox.webview.webclient.callback.JsAlertCallback;
import com.tencent.qqliveaudiobox.webview.webclient.mtt.MessageChromeClient;
import com.tencent.qqliveaudiobox.webview.webclient.mtt.MessageWebViewClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.WebView;

public class H5BaseView extends RelativeLayout implements H5ViewManager.OverScrollCallback{

    private H5ViewManager webViewWrapper;
    private ViewGroup errorContainer;
    private ViewGroup contentContainer;
    private ProgressBar progressBar;
    private MessageChromeClient mttChromeClient;
    private MessageWebViewClient mttWebViewClient;
    private MessageHandler messageHandler;
    private LifeCycleListener lifeCycleListener;
    private RetryClickListener retryClickListener;
    /**
     * Read from the layout attribute in init; when false, destroyWebView wipes the cache, the
     * history and the web databases.
     */
    private boolean useCache  = false;
    /**
     * Set by an error message or by a missing network at page start, and cleared when a new page
     * starts or a retry reloads; it decides whether a finished page shows the content or the error
     * panel, and it stops progress updates.
     */
    private boolean loadFailed = false;
    private boolean progressEnabled = true;
    /**
     * Holds arg1 of the last error message and is reset to 0 on each page start.
     */
    private int errorCode = 0;
    /**
     * Never reassigned in this class; it is passed to the H5ViewManager constructor as the start
     * URL.
     */
    private String initialUrl = "";

    /**
     * Bound to the main looper so every page event from the clients is handled on the UI thread,
     * where these view changes are allowed.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On page finish, the listener sees the failure flag first, then the view shows
                // the error panel if loadFailed is set and the content otherwise, so an error that
                // arrived earlier in the same load takes effect here.
                case 1:
                    TvLog.error("H5BaseView", "PAGE_FINISHED");
                    if (lifeCycleListener != null) {
                        lifeCycleListener.onPageFinished(msg, loadFailed);
                    }
                    if(loadFailed){
                        showError(getContext().getString(ErrorTextRes.loadFailedContentMessage));
                    }else {
                       showContent();
                    }
                    break;
                // On page start, a String payload is passed to setGuid; the failure flag is reset
                // and then set again at once when there is no network, so an offline start shows
                // the error panel without waiting for the finished message.
                case 2:
                    TvLog.error("H5BaseView", "PAGE_STARTED");
                    if (lifeCycleListener != null) {
                        lifeCycleListener.onPageStarted(msg);
                    }
                    if (msg.obj instanceof String) {
                        WebViewModule.getCallbacks().setGuid((String) msg.obj);
                    }
                    loadFailed = false;
                    if (!NetworkState.isConnected()) {
                        loadFailed = true;
                        showError(getContext().getString(ErrorTextRes.loadFailedContentMessage));
                    } else {
                        showLoading();
                    }
                    errorCode = 0;
                    break;
                // On a load error, the code is kept and the web view is stopped and cleared so the
                // broken page is not shown; the panels stay as they are until the finished message
                // shows the error.
                case 3:
                    TvLog.error("H5BaseView", "PAGE_RECEIVE_ERROR");
                    if (lifeCycleListener != null) {
                        lifeCycleListener.onReceiveError(msg);
                    }
                    errorCode = msg.arg1;
                    if (webViewWrapper != null) {
                        webViewWrapper.stopLoading();
                        webViewWrapper.clearView();
                    }
                    loadFailed = true;
                    break;
                // arg1 is a load percentage, and values under 40 or any progress after a failure
                // are ignored, so the bar stays at the 0 set by showLoading. For example, 35 is
                // dropped, 60 shows the bar at 60, and 100 hides it.
                case 5:
                    TvLog.error("H5BaseView", "PAGE_LOAD_PROGRESS");
                    if (lifeCycleListener != null) {
                        lifeCycleListener.onPageLoadProgress(msg);
                    }
                    int curPosition = msg.arg1;
                    if (!loadFailed && curPosition >= 40) {
                        showProgress(msg.arg1);
                    }
                    break;
                // A retry, posted by a tap on the error panel, shows loading and then either falls
                // back to the error panel when offline or stops, reloads and clears loadFailed;
                // offline, loadFailed keeps its old value.
                case 6:
                    TvLog.error("H5BaseView", "PAGE_RETRY_LOAD");
                    if (lifeCycleListener != null) {
                        lifeCycleListener.onPageRetry(msg);
                    }
                    showLoading();
                    if (!NetworkState.isConnected()) {
                        showError(getContext().getString(ErrorTextRes.loadFailedContentMessage));
                    } else {
                        if (webViewWrapper != null) {
                            webViewWrapper.stopLoading();
                            webViewWrapper.reload();
                        }
                        loadFailed = false;
                    }
                    break;
                // A schema start only switches to the loading state.
                case 10:
                    TvLog.error("H5BaseView", "MSG_START_SCHEMA");
                    if (lifeCycleListener != null) {
                        lifeCycleListener.onStartSchema(msg);
                    }
                    showLoading();
                    break;
                case 11:
                    TvLog.error("H5BaseView", "MSG_RECEIVE_TITLE");
                    if (lifeCycleListener != null) {
                        lifeCycleListener.onReceiveTitle(msg);
                    }
                    break;
                // When a listener is registered it takes over the navigation; without one, the URL
                // in msg.obj is loaded in this view.
                case 12:
                    TvLog.error("H5BaseView", "MSG_OVERRIDE_URL");
                    if (lifeCycleListener != null) {
                        lifeCycleListener.onUrlOverride(msg);
                    } else {
                        webViewWrapper.loadUrl((String) msg.obj);
                    }
                    break;
                // Codes not handled above go to the optional MessageHandler, which lets callers
                // handle other codes the clients send.
                default:
                    if (messageHandler != null) {
                        messageHandler.onMessage(msg);
                    }
                    break;
            }
        }
    };

    public H5BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context,attrs);
    }

    /**
     * Returns null when the view was built with a non-Activity context, and the JS API and chrome
     * client then get no activity.
     */
    private Activity getActivity(){
        if(getContext() instanceof Activity){
            return (Activity)getContext();
        }else {
            return null;
        }
    }

    /**
     * Deletes the two web databases by name from the app's private storage; it is called only when
     * caching is off.
     */
    private void clearWebCache() {
        getContext().deleteDatabase("webview.db");
        getContext().deleteDatabase("webviewCache.db");
    }

    /**
     * The layout must already be inflated, since the error panel and the progress bar are looked
     * up by id. A tap on the error panel first offers the retry to retryClickListener, and the
     * view posts its own retry message (6) only when there is no listener or it returns false.
     */
    private void bindViews(){
        errorContainer = (ViewGroup)findViewById(ViewIds.errorContainer);
        errorContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (retryClickListener != null && retryClickListener.onRetryClick()) {
                    // The listener has handled the retry.
                } else {
                    handler.sendEmptyMessage(6);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        progressBar = (ProgressBar)findViewById(ViewIds.progressBar);
        // Stays hidden until showLoading or showProgress makes it visible.
        progressBar.setVisibility(INVISIBLE);
    }

    protected JsApiInterface jsApi;
    /**
     * The order is required: inflate, bind the views, read the styled attributes, then build the
     * web view, because setupWebView reads useCache and needs the content container. Without
     * attributes, both flags stay false.
     */
    private void init(Context context,AttributeSet attrs){
        boolean isUseWebView = false;
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(LayoutRes.layoutH5Base,this);

        bindViews();

        if(attrs != null){
            TypedArray a =  context.obtainStyledAttributes(attrs, Styleables.h5BaseView);
            isUseWebView = a.getBoolean(Styleables.h5BaseViewUseWebView, false);
            useCache = a.getBoolean(Styleables.h5BaseViewUseCache, false);
            a.recycle();
        }
        TvLog.info("H5BaseView","isUseCache:"+useCache);
        setupWebView(isUseWebView);
        WebViewRegistry.register(this);
    }

    private void setupWebView(boolean isUseWebView){
        contentContainer = (ViewGroup) findViewById(ViewIds.contentContainer);
        // useCache and initialUrl must already be set, because they are passed into the wrapper
        // here.
        webViewWrapper = new H5ViewManager(getContext(),useCache,initialUrl,isUseWebView,false);
        webViewWrapper.setScrollCallback(this);
        contentContainer.addView(webViewWrapper.getCustomWebView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Loading is shown before any page event, so the first frame has the content area visible
        // and the progress bar reset.
        showLoading();
        jsApi = getJsApiImpl();
        // The chrome client exposes jsApi to pages under the bridge name "TenvideoJSBridge" and
        // posts its events to handler.
        mttChromeClient = new MessageChromeClient(getActivity(), "TenvideoJSBridge", jsApi, handler, null);
        mttChromeClient.setWebView(webViewWrapper.getCustomWebView().getWebView());

        mttWebViewClient = new MessageWebViewClient(handler, false, true);
        webViewWrapper.setWebViewClient(mttWebViewClient);
        webViewWrapper.setWebChromeClient(mttChromeClient);
        // Replaces the 1800-second retry interval set in WebViewModule.initTbs with 1000 seconds
        // once a view is built.
        TbsDownloader.setRetryIntervalInSeconds(BasicApplication.getInstance(), 1000);
        updateCacheState(webViewWrapper);
    }

    /**
     * X5 use is reported only when the inner view is a CustomMttWebView, as whether an X5
     * extension is present; web-view use is then reported as true in every case.
     */
    private void updateCacheState(H5ViewManager webViewWrapper) {
        if (webViewWrapper.getCustomWebView() != null && webViewWrapper.getCustomWebView().getWebView() != null) {
            if(webViewWrapper.getCustomWebView().getWebView() instanceof CustomMttWebView){
                WebView webView = ((CustomMttWebView)webViewWrapper.getCustomWebView().getWebView());
                WebViewModule.getCallbacks().setX5Use(webView.getX5WebViewExtension() !=null);
            }
        }
        WebViewModule.getCallbacks().setWebViewUse(true);
    }

    /**
     * Returns null when the wrapper has no inner view; the cast expects the inner view to be an X5
     * WebView.
     */
    public WebView getInnerWebview() {
        if (webViewWrapper != null && webViewWrapper.getCustomWebView() != null) {
            return (WebView)webViewWrapper.getCustomWebView().getWebView();
        }
        return null;
    }

    /**
     * Subclasses override this to supply their own JS API. It runs from the constructor through
     * init and setupWebView, so an override executes before the subclass's own fields are
     * initialised.
     */
    protected JsApiInterface getJsApiImpl(){
        return new ActivityJsApi(getActivity());
    }

    public void goBack() {
        if (webViewWrapper == null) {
            return;
        }
        webViewWrapper.goBack();
    }

    public void goForward() {
        if (webViewWrapper == null) {
            return;
        }
        webViewWrapper.goForward();
    }
    /**
     * Also returns true when no wrapper exists, so a missing view counts as having no history.
     */
    public boolean cannotGoBack(){
        if (webViewWrapper == null) {
            return true;
        }
        return !webViewWrapper.canGoBack();
    }

    public boolean cannotGoForward(){
        if (webViewWrapper == null) {
            return true;
        }
        return !webViewWrapper.canGoForward();
    }

    public void loadUrl(String url) {
        if (webViewWrapper == null) {
            return;
        }
        webViewWrapper.loadUrl(url);
    }

    /**
     * Teardown order: load a blank page and stop loading first. Without cache, clear the cache and
     * history and delete the web databases. Then drop pending handler messages, so no late page event touches removed
     * views. Finally empty the container before the wrapper destroys its view.
     */
    public void destroyWebView() {
        if (webViewWrapper != null) {
            webViewWrapper.loadUrl("about:blank");
            webViewWrapper.stopLoading();
            if (!useCache) {
                webViewWrapper.clearCache(true);
                webViewWrapper.clearHistory();
                clearWebCache();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            try {
                if (contentContainer != null) {
                    contentContainer.removeAllViews();
                }
            } catch (Exception ex) {
                TvLog.errorWithStack("H5BaseView", ex);
            }
            webViewWrapper.removeWebViewChildren();
            webViewWrapper.freeMemory();
            webViewWrapper.destroyWebView();
        }
        // The JS API is released after the web view is torn down, whether or not a wrapper
        // existed.
        if (jsApi != null){
            jsApi.release();
        }
        WebViewRegistry.unregister(this);

    }

    /**
     * The web view is paused only where FontUtils reports lifecycle support, and page event 1 is
     * then sent to the JS API.
     */
    public void onPause() {
        if(webViewWrapper !=null && FontUtils.supportsWebViewLifecycle()){
            webViewWrapper.onPause();
        }
        if(jsApi !=null) {
            jsApi.dispatchPageEvent(1);
        }
    }

    public void setDownloadListener(DownloadListener listener){
        webViewWrapper.setDownloadListener(listener);
    }

    public void setH5LifeCycleListener(LifeCycleListener lifeCycleListener){
        this.lifeCycleListener = lifeCycleListener;
    }

    public void setRetryClickListener(RetryClickListener retryClickListener){
        this.retryClickListener = retryClickListener;
    }

    public void setUploadHandler(FileChooser fileChooser){
        if(mttChromeClient !=null) {
            this.mttChromeClient.setChooserHandler(fileChooser);
        }
    }

    public void setWebChromeClientCallback(JsAlertCallback callback) {
        if(mttChromeClient !=null) {
            this.mttChromeClient.setJsAlertCallback(callback);
        }
    }

    /**
     * Resumes under the same support check as onPause, and page event 2 is sent to the JS API only
     * when isForeground is true.
     */
    public void onStart(boolean isForeground){
        if (webViewWrapper !=null && FontUtils.supportsWebViewLifecycle()) {
            webViewWrapper.onResume();
        }
        if (isForeground) {
            jsApi.dispatchPageEvent(2);
        }
    }

    public void reload(){
        if(webViewWrapper == null){
            return;
        }
        webViewWrapper.reload();
    }

    public interface MessageHandler{

        void onMessage(Message msg);
    }

    public interface RetryClickListener{
        boolean onRetryClick();
    }

    public interface LifeCycleListener {

        void onPageStarted(Message msg);

        void onPageLoadProgress(Message msg);

        void onPageRetry(Message msg);

        void onUrlOverride(Message msg);

        void onReceiveTitle(Message msg);

        void onReceiveError(Message msg);

        void onPageFinished(Message msg,boolean failed);

        void onStartSchema(Message msg);

    }

    /**
     * showError, showContent, showLoading and showProgress each set the error panel, the content
     * container and the progress bar together, so the last call decides what is visible; only
     * showError also refreshes the error image and text.
     */
    public void showError(String msg){
        if(errorContainer != null) {
            ((ImageView)errorContainer.findViewById(ViewIds.errorImage)).setImageResource(ErrorImageRes.errorWebImage);
            ((TextView) errorContainer.findViewById(ViewIds.errorText)).setText(msg);
            errorContainer.setVisibility(VISIBLE);
        }
        if (contentContainer != null) {
            contentContainer.setVisibility(INVISIBLE);
        }
        if(progressBar != null){
            progressBar.setVisibility(INVISIBLE);
        }
    }

    public void showContent(){
        if(errorContainer != null){
            errorContainer.setVisibility(INVISIBLE);
        }
        if (contentContainer != null) {
            contentContainer.setVisibility(VISIBLE);
        }
        if(progressBar != null){
            progressBar.setVisibility(INVISIBLE);
        }
    }

    public void showLoading(){
        if(errorContainer != null){
            errorContainer.setVisibility(INVISIBLE);
        }

        if (contentContainer != null) {
            contentContainer.setVisibility(VISIBLE);
        }

        // The bar restarts at 0 each time loading is shown.
        if(progressBar != null && progressEnabled){
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(0);
        }
    }

    public void showProgress(int progress){
        if(errorContainer != null){
            errorContainer.setVisibility(INVISIBLE);
        }

        if (contentContainer != null) {
            contentContainer.setVisibility(VISIBLE);
        }

        if(progressBar !=null && progressEnabled){
            // 100 means the load is done, so the bar hides while still recording the value.
            if(progress == 100){
                progressBar.setVisibility(INVISIBLE);
            }else {
                progressBar.setVisibility(VISIBLE);
            }
            progressBar.setProgress(progress);
        }
    }

    /**
     * Left empty: the view registers itself as the wrapper's scroll callback but ignores
     * over-scroll.
     */
    @Override
    public void onOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

    }
}

/*
 * Opens the UI kit's screens through the router, VRouter or the event bus, and checks what each
 * one shows and does. The QR screen's bitmap is decoded with ZXing back to its URL. H5 pages are
 * checked through the WebView shadow's loaded URL, history, back and reload counters. An
 * account-expired event brings up a dialog that opens the personal centre. A local file loads only
 * from the app's files folder. A dialog's positive button also closes the activity that hosts it.
 * pageUrl starts the app and backend through HomeTestEnv on its first call in each test instance,
 * and AppPages.startedPage returns the activity that the last route opened.
 */
package com.tencent.qqliveaudiobox.uicomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.qqliveaudiobox.personalcenter.AppPages;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalCenterActivity;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.activity.H5BaseActivity;
import com.tencent.qqliveaudiobox.uicomponent.activity.H5SimpleActivity;
import com.tencent.qqliveaudiobox.uicomponent.activity.QRCodeActivity;
import com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView.BaseTitleBar;
import com.tencent.qqliveaudiobox.uicomponent.event.AccountExpiredEvent;
import com.tencent.qqliveaudiobox.webview.webclient.H5BaseView;
import com.tencent.qqliveaudiobox.home.HomeTestEnv;
import com.tencent.qqlivetv.BaseTestEnv;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;
import java.util.Collections;

import backend.BackendServer;

/** The app kit's screens as the router and the system open them: QR, H5, the account-expired dialog, deep links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until pageUrl first runs in this instance.
     */
    private BackendServer backend;

    /** The backend's page; the first call starts the app as the consent does (the deep-link test begins before it). */
    private String pageUrl() throws Exception {
        if (backend == null) {
            backend = HomeTestEnv.start();
        }
        return "http://127.0.0.1:" + backend.httpPort() + "/tools/support/view?guid=g1";
    }

    private QRCodeActivity openQrScreen() throws Exception {
        // The page URL is encoded because it becomes the value of the route's url parameter;
        // unencoded, its own "?" and "=" would merge into the route's query.
        RouterAdapter.open(app, "txaudiobox://v.qq.com/uicomponent/QRCodeActivity?title=Scan&url="
                + URLEncoder.encode(pageUrl(), "UTF-8"));
        return AppPages.startedPage();
    }

    @Test
    public void qrScreenShowsTheCodeOfItsUrlUnderItsTitleAndBackCloses() throws Exception {
        QRCodeActivity screen = openQrScreen();
        ImageView image = screen.findViewById(IdRes.qrCodeImage);
        // The code image is set later, not at launch; the assert fails if await gives up before a
        // drawable appears.
        assertTrue(BaseTestEnv.await(() -> image.getDrawable() != null));

        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // One int per pixel, read with a row stride equal to the width, so the luminance source
        // sees the whole bitmap.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // PURE_BARCODE tells ZXing the image holds only the code, and the decoded text must equal
        // the exact URL.
        assertEquals(pageUrl(), new QRCodeReader().decode(scanned,
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
        assertTrue(AppPages.shows(screen.getWindow().getDecorView(), "Scan"));

        BaseTitleBar titleBar = screen.findViewById(IdRes.titleBar);
        // The title bar's back control must finish the screen.
        titleBar.getBackViewContainer().performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void expiredAccountAsksAndOkOpensThePersonalCentre() throws Exception {
        // A QR screen is opened first so an activity is in front when the event arrives.
        openQrScreen();
        EventBus.getDefault().post(new AccountExpiredEvent());
        // The dialog is checked right after the post with no looper idle, so it must show during
        // the post itself.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(IdRes.accountExpiredConfirm).performClick();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), next.getComponent().getClassName());
        // The personal centre is told that it was opened for an expired account.
        assertEquals("true", next.getStringExtra("isAccountExpired"));
    }

    @Test
    public void h5ScreenLoadsTheBackendPageAndBackCloses() throws Exception {
        RouterAdapter.openH5Page(app, URLEncoder.encode(pageUrl(), "UTF-8"), "feedback");
        H5SimpleActivity screen = AppPages.startedPage();
        WebView web = screen.findViewById(IdRes.web_view);
        // The URL went in encoded and must be loaded decoded.
        assertEquals(pageUrl(), shadowOf(web).getLastLoadedUrl());

        BaseTitleBar titleBar = screen.findViewById(IdRes.titleBar);
        titleBar.getBackViewContainer().performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backKeyOnAnH5PageWithHistoryGoesBackInsideIt() throws Exception {
        RouterAdapter.openH5Page(app, URLEncoder.encode(pageUrl(), "UTF-8"), "feedback");
        H5SimpleActivity screen = AppPages.startedPage();
        WebView web = screen.findViewById(IdRes.web_view);
        shadowOf(web).pushEntryToHistory(pageUrl());
        // Two history entries give the WebView a page to go back to.
        shadowOf(web).pushEntryToHistory(pageUrl() + "#next");

        View root = screen.getWindow().getDecorView();
        // A full down and up back press goes to the decor view; with history, the page goes back
        // inside the WebView and stays open.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void h5PageThatFailsShowsTheErrorAndRetryReloadsIt() throws Exception {
        RouterAdapter.openWithoutContext("txaudiobox://v.qq.com/uicomponent/H5BaseActivity?url="
                + URLEncoder.encode(pageUrl(), "UTF-8"));
        H5BaseActivity screen = AppPages.startedPage();
        H5BaseView page = screen.findViewById(IdRes.web_view);
        // The page wraps another web view; the platform WebView inside it is the one the shadow
        // records.
        WebView web = ((com.tencent.smtt.sdk.WebView) page.getInnerWebview()).getSystemWebView();
        assertEquals(pageUrl(), shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Replays a failed load on the page's own client in the order a browser reports it: start,
        // host lookup error, finish.
        client.onPageStarted(web, pageUrl(), null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", pageUrl());
        client.onPageFinished(web, pageUrl());
        // Idling lets any UI update posted by those callbacks run before the error view is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        View error = page.findViewById(com.tencent.qqliveaudiobox.webview.ViewIds.errorContainer);
        assertTrue(error.isShown());

        // The reload count is read before the click, so the check needs exactly one more reload
        // whatever happened earlier.
        int reloads = shadowOf(web).getReloadInvocations();
        error.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(error.isShown());
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void h5PageLoadsALocalFileOnlyFromTheAppsFilesFolder() throws Exception {
        // Called only to start the app and backend; the URL is not used.
        pageUrl();
        File inside = new File(app.getFilesDir(), "page.html");
        File outside = new File(app.getCacheDir(), "page.html");
        // createNewFile returns false if a file already exists, so each run needs two new empty
        // files.
        assertTrue(inside.createNewFile() && outside.createNewFile());
        for (File file : new File[] {inside, outside}) {
            RouterAdapter.openWithoutContext("txaudiobox://v.qq.com/uicomponent/H5BaseActivity?url="
                    + URLEncoder.encode(Uri.fromFile(file).toString(), "UTF-8"));
            H5BaseView page = AppPages.<H5BaseActivity>startedPage().findViewById(IdRes.web_view);
            WebView web = ((com.tencent.smtt.sdk.WebView) page.getInnerWebview()).getSystemWebView();
            // The file under the files folder loads as its file URL, while the one under the cache
            // folder ends on about:blank.
            assertEquals(file == inside ? Uri.fromFile(file).toString() : "about:blank",
                    shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void dialogKitAnswersAndItsDismissClosesTheHostScreen() throws Exception {
        // The route opens an activity that shows a kit dialog by itself.
        VRouter.getInstance().build("/app/AccountSwitchActivity").navigation(app);
        Activity host = AppPages.startedPage();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's window must show this label text.
        assertTrue(AppPages.shows(dialog.getWindow().getDecorView(), "取消"));

        ((com.tencent.qqliveaudiobox.uicomponent.dialog.custom.AudioBoxDialog) dialog)
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so work posted by the click runs; after that the dialog is dismissed and its host
        // activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(host.isFinishing());
    }
}

/*
 * Runs the video SDK's jobs against the backend from SdkTestEnv, which starts the SDK once per
 * process and signs users in by QR scan. Each test signs in the user it needs, acts through
 * VideoServiceLocator's services or AccountApi, and polls with BaseTestEnv.await for callbacks or
 * for the backend's copy of the data. The call and accountListener helpers speak the remote
 * service's binder protocol directly: interface token, arguments, then a reply read past its
 * exception. Because the SDK and its sign-in state are shared, tests that log out leave the SDK
 * signed out for whichever test runs next.
 */
package com.tencent.smartscreen.video.api;

import static com.tencent.smartscreen.video.SdkTestEnv.cloud;
import static com.tencent.smartscreen.video.SdkTestEnv.signIn;
import static com.tencent.smartscreen.video.SdkTestEnv.startSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.smartscreen.video.SdkTestEnv;
import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.account.cobinding.param.CoAccountParam;
import com.tencent.smartscreen.video.account.cobinding.param.CoBindingParam;
import com.tencent.smartscreen.video.account.cobinding.param.CoBindingQueryParam;
import com.tencent.smartscreen.video.login.LoginWebLayout;
import com.tencent.smartscreen.video.remote.AccountApi;
import com.tencent.smartscreen.video.remote.service.KTVideoRemoteService;
import com.tencent.smartscreen.video.web.DefaultJsApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import backend.BackendServer;

/**
 * The video SDK's jobs against the stand-in backend: init, QR sign-in with VIP, renewal and
 * logout, partner-account binding, per-definition pre-auth, watch history and follows with their
 * cloud copies, the login page's JS API, the feedback page and the remote service other apps bind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkJobsTest {
    /**
     * Steps are sorted before comparing because initializers may report in any order; "end 0" is
     * SdkTestEnv's record of the end callback with code 0.
     */
    @Test
    public void initRunsEveryStepThenReportsTheEnd() throws Exception {
        startSdk();
        assertEquals(Arrays.asList("CommonLogInitializer", "CrashInitializer", "DependenciesInitializer",
                "DeviceFunctionInitializer", "GlobalConfigInitializer", "NetworkInitializer", "ReportInitializer",
                "TimeAlignInitializer", "TvidInitializer", "end 0"),
                SdkTestEnv.steps.stream().sorted().collect(Collectors.toList()));
        // A GUID exists once init has finished.
        assertFalse(VideoServiceLocator.getInstance().getGuid().isEmpty());
    }

    @Test
    public void qrSignInBindsTheScannedAccountAndVipFollowsTheBackend() throws Exception {
        BackendServer backend = startSdk();
        KTLoginQRCode qr = signIn("20001");
        // The QR bytes must decode as an image.
        assertNotNull(BitmapFactory.decodeByteArray(qr.qrCodeBytes, 0, qr.qrCodeBytes.length));
        IKTAccountManager accounts = VideoServiceLocator.getAccountService();
        assertTrue(accounts.isLoggedIn());
        assertEquals("车主小林", accounts.getAccount().nickname);
        // The user starts without VIP until the backend is told otherwise.
        assertFalse(accounts.isVip());

        // The backend change shows up only after refreshAccount fetches the account again.
        backend.setVip("20001", true);
        accounts.refreshAccount();
        assertTrue(BaseTestEnv.await(accounts::isVip));

        // Renewal must replace the session string; the old value is kept for the comparison.
        String session = AccountManager.getInstance().getVuSession();
        AccountManager.getInstance().startAccountRenewal();
        assertTrue(BaseTestEnv.await(() -> !session.equals(AccountManager.getInstance().getVuSession())));

        // logout clears both the login and the VIP flag before it returns, as the next two checks
        // read them at once.
        accounts.logout();
        assertFalse(accounts.isLoggedIn());
        assertFalse(accounts.isVip());
    }

    /**
     * Pre-auths one episode for the three definitions sd, hd and fhd and maps each track name to
     * its trackIndex. A failure is stored under "error" with its code, so it surfaces as a map
     * mismatch. The map is concurrent because the callback may come from another thread than the
     * polling test.
     */
    private static Map<String, Integer> playable(String cid, String vid) throws InterruptedException {
        PlayStartInfo info = new PlayStartInfo();
        info.cid = cid;
        info.vid = vid;
        info.clarity = "sd,hd,fhd";
        Map<String, Integer> definitions = new ConcurrentHashMap<>();
        VideoServiceLocator.getPreAuthService().requestPreAuth(info, new PreAuthGuidCallback() {
            @Override
            public void onSuccess(KTAudioTrackList result) {
                for (KTAudioTrack track : result.tracks) {
                    definitions.put(track.trackName, track.trackIndex);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                definitions.put("error", errCode);
            }
        });
        assertTrue(BaseTestEnv.await(() -> !definitions.isEmpty()));
        return definitions;
    }

    @Test
    public void preAuthTellsEachDefinitionsPlayabilityFromThePayStatusAndMembership() throws Exception {
        BackendServer backend = startSdk();
        signIn("20002");
        // trackIndex 1 marks a playable definition and 0 a blocked one; for this user without VIP,
        // c_river allows sd and hd but not fhd.
        assertEquals(Map.of("sd", 1, "hd", 1, "fhd", 0), playable("c_river", "c_river_1"));
        assertEquals(Map.of("sd", 0, "hd", 0, "fhd", 0), playable("c_harbor", "c_harbor_1"));
        backend.setVip("20002", true);
        // After the backend grants VIP, the same episode that was fully blocked becomes playable
        // in every definition.
        assertEquals(Map.of("sd", 1, "hd", 1, "fhd", 1), playable("c_harbor", "c_harbor_1"));
    }

    @Test
    public void historyIsSavedLocallyAndInTheCloudSyncedOnLoginAndDeleted() throws Exception {
        startSdk();
        signIn("20002");
        HistoryService history = VideoServiceLocator.getHistoryService();
        KTHistoryInfo watched = new KTHistoryInfo();
        watched.coverId = "c_river";
        watched.videoId = "c_river_3";
        watched.historyPosition = 300;
        // OPERATE_CLOUD makes the save go to the backend as well, where cmd 6 reads the total.
        watched.operate = KTHistoryInfo.OPERATE_CLOUD;
        history.save(watched);
        assertTrue(BaseTestEnv.await(() -> cloud("view_history", "{\"cmd\":6}").get("total").getAsInt() == 1));
        // The title comes from the backend, not from the saved record.
        assertEquals("长河之上 第3集", history.findHistory("c_river").videoTitle);

        // Command 1 writes a record straight into the cloud copy, and syncOnLogin must pull it
        // into local history.
        cloud("view_history", "{\"cmd\":1,\"viewInfo\":[{\"cid\":\"c_harbor\",\"vid\":\"c_harbor_2\",\"strTime\":\"120\"}]}");
        history.syncOnLogin();
        assertTrue(BaseTestEnv.await(() -> history.findHistory("c_harbor") != null));
        assertEquals("c_harbor_2", history.findHistory("c_harbor").videoId);

        // Read again once the delete is told: a read while it runs reloads the store's old rows.
        AtomicReference<IKTHistoryUpdatedListener.KTHistoryAction> told = new AtomicReference<>();
        history.registerListener(new IKTHistoryUpdatedListener() {
            @Override
            public void onHistoryUpdated(KTHistoryAction action, boolean success, int errorCode, String errorMessage) {
            }

            @Override
            public void onHistoryChanged(KTHistoryAction action) {
                told.set(action);
            }
        });
        // Every local entry is deleted; the test then waits for the HISTORY_DELETE notice before
        // reading.
        history.deleteHistory(history.getHistoryList(), true);
        assertTrue(BaseTestEnv.await(() -> told.get() == IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_DELETE));
        assertNull(history.getHistoryList());
        assertTrue(BaseTestEnv.await(() -> cloud("view_history", "{\"cmd\":6}").get("total").getAsInt() == 0));
    }

    /** The partner app's query runs off the main thread, whose looper carries the answers. */
    private static KTCoBindingInfo queryCoBinding(String coAccount) throws InterruptedException {
        CoAccountParam param = new CoAccountParam();
        param.coAppid = "car_app";
        param.coSign = "car_key";
        param.coAccountId = coAccount;
        // The query's result passes from the worker thread to the test through this holder.
        AtomicReference<KTCoBindingInfo> info = new AtomicReference<>();
        new Thread(() -> info.set(AccountApi.getInstance().queryCoBinding(param))).start();
        assertTrue(BaseTestEnv.await(() -> info.get() != null));
        return info.get();
    }

    @Test
    public void aPartnerAccountIsBoundToTheSignedInUserQueriedAndUnbound() throws Exception {
        startSdk();
        signIn("20001");
        AtomicReference<String> told = new AtomicReference<>();
        AccountApi.getInstance().setRemoteCoBindingListener(new IKTDownloadListener2() {
            @Override
            public void onDownloadUpdated(String traceId, int ret, String coAccount, String vuid) {
                told.set("bind " + ret + " " + coAccount + " " + vuid);
            }

            @Override
            public void onDownloadFailed(String traceId, int ret, String coAccount) {
                told.set("unbind " + ret + " " + coAccount);
            }
        });
        CoBindingParam bind = new CoBindingParam();
        bind.coAppid = "car_app";
        bind.coSign = "car_key";
        bind.coAccountId = "car-001";
        bind.vuid = "20002";
        // Binding to 20002 while 20001 is signed in is refused with ret -2150001.
        AccountApi.getInstance().startCoBinding(bind);
        assertTrue(BaseTestEnv.await(() -> told.get() != null && told.get().startsWith("bind -2150001")));
        bind.vuid = "20001";
        AccountApi.getInstance().startCoBinding(bind);
        assertTrue(BaseTestEnv.await(() -> "bind 0 car-001 20001".equals(told.get())));
        KTCoBindingInfo info = queryCoBinding("car-001");
        assertEquals("20001", info.bindingVuid);
        // The query reads back the pair that was bound.
        assertEquals("car-001", info.bindingCoAccount);

        CoBindingQueryParam unbind = new CoBindingQueryParam();
        unbind.coAppid = "car_app";
        unbind.coSign = "car_key";
        unbind.coAccountId = "car-001";
        AccountApi.getInstance().cancelCoBinding(unbind);
        assertTrue(BaseTestEnv.await(() -> "unbind 0 car-001".equals(told.get())));
        info = queryCoBinding("car-001");
        // After the unbind, the query still returns an object, but both binding fields are null.
        assertNull(info.bindingVuid);
        assertNull(info.bindingCoAccount);
    }

    @Test
    public void followsAreAddedRemovedAndSynced() throws Exception {
        startSdk();
        signIn("20001");
        FollowService follows = VideoServiceLocator.getFollowService();
        KTFollowInfo show = new KTFollowInfo();
        show.coverId = "c_lantern";
        AtomicReference<IKTFollowResultCallback.KTFollowAction> done = new AtomicReference<>();
        IKTFollowResultCallback callback = new IKTFollowResultCallback() {
            @Override
            public void onFollowError(int errcode, String errorMessage) {
            }

            @Override
            public void onFollowChanged(KTFollowAction action, List<KTFollowInfo> list) {
                done.set(action);
            }
        };
        // The callback reports the action; the local list must reflect it, and the cloud total
        // must follow.
        follows.follow(show, callback);
        assertTrue(BaseTestEnv.await(() -> done.get() == IKTFollowResultCallback.KTFollowAction.FOLLOW_ACTION_ADD));
        assertTrue(follows.isFollowing("c_lantern", ""));
        assertTrue(BaseTestEnv.await(() -> cloud("follow_video", "{\"cmd\":6}").get("total").getAsInt() == 1));

        follows.unfollow(show, callback);
        assertTrue(BaseTestEnv.await(() -> done.get() == IKTFollowResultCallback.KTFollowAction.FOLLOW_ACTION_DELETE));
        assertFalse(follows.isFollowing("c_lantern", ""));
        assertTrue(BaseTestEnv.await(() -> cloud("follow_video", "{\"cmd\":6}").get("total").getAsInt() == 0));

        // A follow added straight to the cloud appears locally only after refreshFollowList.
        cloud("follow_video", "{\"cmd\":1,\"vidlist\":[{\"cid\":\"c_river\"}]}");
        follows.refreshFollowList(callback);
        assertTrue(BaseTestEnv.await(() -> follows.isFollowing("c_river", "")));
    }

    @Test
    public void theLoginPageLoadsUnderTheOttDomainAndItsJsApiSignsIn() throws Exception {
        startSdk();
        IKTAccountManager accounts = VideoServiceLocator.getAccountService();
        // Logging out first makes the page start signed out, so getUserInfo reports state 1.
        accounts.logout();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginWebLayout page = accounts.createLoginWebLayout(activity, 400, 400, 150, null);
        activity.setContentView(page);
        // The WebView is the layout's first child; its last loaded URL must sit under the OTT
        // domain.
        WebView web = (WebView) page.getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(HttpUrlHelper.getOttUrl() + "/"));
        // The page's JS bridge is registered under the name "TVAPI".
        DefaultJsApi api = (DefaultJsApi) shadowOf(web).getJavascriptInterface("TVAPI");
        assertEquals(1, new JSONObject(api.getUserInfo("{}")).getJSONObject("data").getInt("state"));

        JSONObject cookie = new JSONObject().put("vuserid", "20002").put("vusession", "web-session")
                .put("access_token", "web-token").put("openid", "open20002").put("nick_name", "路上的阿周");
        // The same login data, marked as coming from another WeChat app id, is refused with ret
        // -1.
        JSONObject otherWxApp = new JSONObject(cookie.toString()).put("login_type", "wx").put("appid", "wx_other");
        String refused = api.setInfo(new JSONObject().put("key", "login").put("value", otherWxApp).toString());
        assertEquals(-1, new JSONObject(refused).getInt("ret"));
        // An onlogin call carrying only an openid must not sign in; idling the main looper runs
        // any posted work before the check.
        api.onlogin("{\"openid\":\"o1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(accounts.isLoggedIn());
        // The full login data signs in as 20002, and getUserInfo then reports state 0 and the
        // nickname.
        api.setInfo(new JSONObject().put("key", "login").put("value", cookie).toString());
        assertTrue(BaseTestEnv.await(accounts::isLoggedIn));
        assertEquals("20002", AccountManager.getInstance().getVUserId());
        JSONObject user = new JSONObject(api.getUserInfo("{}")).getJSONObject("data");
        assertEquals(0, user.getInt("state"));
        assertEquals("路上的阿周", user.getString("nick"));
        // Leaves the shared SDK signed out.
        accounts.logout();
    }

    /**
     * The interface tokens that call writes first; each must match the stub it is sent to.
     */
    public static final String VIDEO = "com.tencent.smartscreen.video.remote.IKTVideoRemoteServiceAidl";
    public static final String ACCOUNT = "com.tencent.smartscreen.video.remote.IKTAccountRemoteAidl";
    private static final String HISTORY = "com.tencent.smartscreen.video.remote.IKTHistoryRemoteAidl";
    private static final String GENERAL = "com.tencent.smartscreen.video.remote.IKTGeneralRemoteAidl";

    /** One call as another app's proxy makes it: the interface token, the arguments, the reply past its exception. */
    public static Parcel call(IBinder binder, String descriptor, int code, Object... args) throws RemoteException {
        // Integer arguments go in as int and IBinder arguments as a strong binder; anything else
        // is cast to String.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        for (Object arg : args) {
            if (arg instanceof Integer) {
                data.writeInt((Integer) arg);
            } else if (arg instanceof IBinder) {
                data.writeStrongBinder((IBinder) arg);
            } else {
                data.writeString((String) arg);
            }
        }
        // Flag 0 makes the transaction synchronous, so the reply is complete when transact
        // returns.
        binder.transact(code, data, reply, 0);
        // Rewinds the reply so that readException and the caller's reads start at the beginning;
        // readException throws if the service wrote an exception.
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    /** Another app's account listener, as its stub reads each callback: the login state and account, a sign-out, else the callback's code. */
    public static Binder accountListener(Consumer<String> told) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Rejects a parcel whose interface token is not the account listener's.
                data.enforceInterface("com.tencent.smartscreen.video.remote.IKTAccountListenerAidl");
                if (code == 1) {
                    boolean login = data.readInt() != 0;
                    // The account follows only when a nonzero presence int comes before it.
                    KTAccountInfo info = data.readInt() != 0 ? KTAccountInfo.CREATOR.createFromParcel(data) : null;
                    told.accept(login + " " + (info == null ? null : info.vUserId));
                } else if (code == 3) {
                    told.accept("signed out " + (data.readInt() != 0) + " " + data.readString());
                } else {
                    told.accept("callback " + code);
                }
                // Every callback is answered with no exception and an int 0, and is reported as
                // handled.
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            }
        };
    }

    @Test
    public void anOutsideAppSignsInReadsHistoryAndCallsCommandsThroughTheRemoteService() throws Exception {
        BackendServer backend = startSdk();
        // Binding with an empty intent returns the root video binder.
        IBinder service = Robolectric.buildService(KTVideoRemoteService.class).create().get().onBind(new Intent());
        call(service, VIDEO, 1);
        // Codes 3, 4 and 5 on the root binder return the account, history and general binders;
        // code 1 is called before them.
        IBinder account = call(service, VIDEO, 3).readStrongBinder();
        IBinder history = call(service, VIDEO, 4).readStrongBinder();
        IBinder general = call(service, VIDEO, 5).readStrongBinder();
        List<String> told = new CopyOnWriteArrayList<>();
        // Account code 1 registers the listener; its callbacks are collected into a list that
        // other threads can write to safely.
        call(account, ACCOUNT, 1, accountListener(told::add));

        AtomicReference<Parcel> qr = new AtomicReference<>();
        // The QR request runs on its own thread and the test polls for its reply parcel.
        new Thread(() -> {
            try {
                qr.set(call(account, ACCOUNT, 5));
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }).start();
        assertTrue(BaseTestEnv.await(() -> qr.get() != null));
        // A 1 comes before the QR code in the reply, then the code itself is read from the parcel.
        assertEquals(1, qr.get().readInt());
        byte[] image = KTLoginQRCode.CREATOR.createFromParcel(qr.get()).qrCodeBytes;
        assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
        assertNotNull(backend.scan(null, "20001"));
        IKTAccountManager accounts = VideoServiceLocator.getAccountService();
        // After the scan, the listener must be told that 20001 is logged in.
        assertTrue(BaseTestEnv.await(() -> told.contains("true 20001")));
        assertTrue(accounts.isLoggedIn());

        KTHistoryInfo watched = new KTHistoryInfo();
        watched.coverId = "c_lantern";
        watched.videoId = "c_lantern_1";
        watched.historyPosition = 60;
        VideoServiceLocator.getHistoryService().save(watched);
        assertTrue(BaseTestEnv.await(() -> VideoServiceLocator.getHistoryService().findHistory("c_lantern") != null));
        // History code 1 gives the count, and code 2 with the arguments 0 and 50 gives a list that
        // must have that many entries.
        int count = call(history, HISTORY, 1).readInt();
        List<KTHistoryInfo> page = call(history, HISTORY, 2, 0, 50).createTypedArrayList(KTHistoryInfo.CREATOR);
        assertEquals(count, page.size());
        assertTrue(page.stream().anyMatch(h -> "c_lantern_1".equals(h.videoId)));

        // General code 2 with the module "player", the action "play" and an empty JSON object
        // answers with a null string.
        assertNull(call(general, GENERAL, 2, "player", "play", "{}").readString());

        // Account code 2 logs out; idling the looper delivers the callback, which must arrive
        // exactly once for 20001.
        call(account, ACCOUNT, 2);
        assertFalse(accounts.isLoggedIn());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("signed out true 20001"), told.stream().filter(t -> t.startsWith("signed out")).collect(Collectors.toList()));
        // Root code 2 is the last call, made after the account binder has logged out.
        call(service, VIDEO, 2);
    }

    @Test
    public void theFeedbackPageIsServedForThisDeviceAndItsUser() throws Exception {
        startSdk();
        signIn("20002");
        String url = VideoServiceLocator.getFeedbackService().getInfo();
        // The feedback URL must carry the signed-in user's id.
        assertTrue(url, url.contains("&vuserid=20002"));
        // The page is fetched over a plain URL stream and must name this device's GUID.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("guid " + VideoServiceLocator.getInstance().getGuid()));
    }

    /** AccountApi reads the host's account as another app would: a query of the SDK's provider. */
    @Test
    public void theProviderTellsOtherAppsTheSignedInAccount() throws Exception {
        // After logout, the provider must report no user id, either null or empty.
        startSdk();
        signIn("20001");
        assertEquals("20001", AccountApi.getInstance().getVuid());
        assertEquals("20001", AccountApi.getInstance().getAccount().vUserId);
        VideoServiceLocator.getAccountService().logout();
        assertTrue(TextUtils.isEmpty(AccountApi.getInstance().getVuid()));
    }
}

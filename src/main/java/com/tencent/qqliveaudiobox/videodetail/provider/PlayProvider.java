/*
 * Exposes a content provider whose only active entry is call(), which this app and a peer app use
 * to run a watch-together handshake over four method strings. The peer is reached at authority
 * "<package>.PlayProvider", with the package supplied by a PeerConfig from ProxyLocator.
 * requestPlayStatus asks the peer whether it can join; a usable foreground player answers
 * ECHO_CAN_WATCH_TOGETHER, and that answer shows the confirm dialog, after which the question is
 * not asked again in this process. requestWatchTogether asks the peer directly; the peer confirms
 * at once when backgrounded or after the user confirms its dialog, and the confirmation posts a
 * PayEventStub to the current player's event bus.
 */
package com.tencent.qqliveaudiobox.videodetail.provider;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.voice.VoicePlayerControlDelegate;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr.PayEventStub;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailStrings;
import com.tencent.qqliveaudiobox.voice.voicematch.global.CustomNotifyDialog;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.videolite.android.component.lifecycle.ActivityTracker;

public class PlayProvider extends ContentProvider {

    /**
     * Method names sent through call(); both sides must use the same strings, since call() matches
     * them exactly.
     */
    private static final String REQUEST_WATCH_TOGETHER = "REQUEST_WATCH_TOGETHER";

    private static final String ECHO_WATCH_TOGETHER = "ECHO_WATCH_TOGETHER";

    private static final String REQUEST_PLAY_STATUS = "REQUEST_PLAY_STATUS";

    private static final String ECHO_CAN_WATCH_TOGETHER = "ECHO_CAN_WATCH_TOGETHER";

    private static final String TAG = "PlayProvider";

    /**
     * Dialog currently shown by this provider instance; only touched on the main thread and
     * cleared when dismissed.
     */
    private CustomNotifyDialog confirmDialog;

    /**
     * Set once an echo has shown the dialog; nothing in this class resets it, so requestPlayStatus
     * stops asking the peer for the rest of the process.
     */
    private static boolean hasEchoPlayed = false;

    static void sendFeedback(String action) {
        callPeerProvider(action);
    }

    private static void callPeerProvider(final String action) {
        // Posted to a worker thread because call() is a cross-process request; the client is
        // released in finally whether or not the call throws.
        HandlerUtils.postToWork(new Runnable() {
            @Override
            public void run() {
                ContentProviderClient providerClient = getPeerProvider();
                if (null == providerClient) {
                    TvLog.error(TAG, "can't get peer provider when feedback");
                    return;
                }
                try {
                    providerClient.call(action, null, null);
                } catch (Exception e) {
                    TvLog.error(TAG, "feedback with exception:" + e);
                } finally {
                    providerClient.release();
                }
            }
        });
    }

    /**
     * Returns null when no PeerConfig is registered or no provider answers on that authority; an
     * unstable client keeps a crash of the peer process from killing this one.
     */
    private static ContentProviderClient getPeerProvider() {
        PeerConfig peerConfig = ProxyLocator.getInstance(PeerConfig.class);
        if (peerConfig == null) {
            TvLog.error(TAG, "didn't config peer pkg, please config first");
            return null;
        }
        String uriText = "content://" + ProxyLocator.getInstance(PeerConfig.class).getPkgName() + ".PlayProvider";
        return AppContext.getContext().getContentResolver().acquireUnstableContentProviderClient(Uri.parse(uriText));
    }

    /**
     * A player counts as unavailable when there is no context, no activity, a finishing activity,
     * or a detached hierarchy.
     */
    private static boolean isPlayerUnavailable(PlayerContext playerContext) {
        return playerContext == null ||
                playerContext.getActivity() == null ||
                playerContext.getActivity().isFinishing() ||
                playerContext.getHierarchyListener().isDetached();
    }

    /**
     * Ignored while the app has no started activity; otherwise shows the dialog and sets
     * hasEchoPlayed.
     */
    private void processEchoPlayingNow() {
        if (!ActivityTracker.hasStartedActivity()){
            TvLog.error(TAG, "[processEchoPlayingNow]app is background");
            return;
        }
        showWatchTogetherDialog();
        hasEchoPlayed = true;
    }

    private void processPlayStatusRequest() {
        if (!ActivityTracker.hasStartedActivity()){
            TvLog.error(TAG, "[processPlayStatusRequest]app is background");
            return;
        }
        // Replies only when a usable player exists in the foreground; otherwise the peer gets no
        // answer at all.
        PlayerContext playerContext = VoicePlayerControlDelegate.getInstance().getPlayerContext();
        if (isPlayerUnavailable(playerContext)){
            TvLog.error(TAG, "[processPlayStatusRequest]is finish or pay now,can't handle");
            return;
        }
        TvLog.info(TAG, "[processPlayStatusRequest]feedback");
        callPeerProvider(PlayProvider.ECHO_CAN_WATCH_TOGETHER);
    }

    private void processWatchTogetherRequest(){
        // A backgrounded app accepts at once without asking the user.
        if (!ActivityTracker.hasStartedActivity()) {// 后台
            TvLog.info(TAG, "app is not on front");
            callPeerProvider(ECHO_WATCH_TOGETHER);
        } else {//前台
            TvLog.info(TAG, "app is on front, show confirm dialog");
            showWatchTogetherDialog();
        }
    }

    /**
     * Static so requestWatchTogether can fall back to it locally; the event is posted on the main
     * thread with the context captured at check time.
     */
    private static void processWatchTogetherResponse(){
        if (!ActivityTracker.hasStartedActivity()){
            TvLog.error(TAG, "[processWatchTogetherRsp]app is background");
            return;
        }
        final PlayerContext playerContext = VoicePlayerControlDelegate.getInstance().getPlayerContext();
        if (isPlayerUnavailable(playerContext)) {
            TvLog.error(TAG, "[processWatchTogetherRsp]is finish or pay now,can't handle");
            return;
        }
        HandlerUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                playerContext.getEventBus().post(new PayEventStub());
            }
        });
    }

    /**
     * Runs the IPC call on the caller's thread, unlike callPeerProvider; any answer arrives later
     * as a separate call() into this provider.
     */
    public static void requestPlayStatus() {
        if (hasEchoPlayed){
            TvLog.info(TAG, "has echo playing one time,ignore next request");
            return;
        }
        ContentProviderClient providerClient = getPeerProvider();
        if (null == providerClient) {
            TvLog.error(TAG, "[requestPlayStatus]can't get peer provider");
            return;
        }
        try {
            TvLog.info(TAG, "[requestPlayStatus]call");
            providerClient.call(REQUEST_PLAY_STATUS, null, null);
        } catch (Exception e) {
            TvLog.error(TAG, "[requestPlayStatus] with exception:" + e);
        } finally {
            providerClient.release();
        }
    }

    /**
     * If the peer cannot be reached or the call throws, the request is treated as accepted and
     * handled locally.
     */
    public static void requestWatchTogether() {
        ContentProviderClient providerClient = getPeerProvider();
        if (null == providerClient) {
            TvLog.error(TAG, "[requestWatchTogether]can't get peer provider");
            processWatchTogetherResponse();
            return;
        }
        try {
            providerClient.call(REQUEST_WATCH_TOGETHER, null, null);
        } catch (Exception e) {
            TvLog.error(TAG, "[requestWatchTogether] with exception:" + e);
            processWatchTogetherResponse();
        } finally {
            providerClient.release();
        }
    }

    private void showWatchTogetherDialog() {
        HandlerUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                // Prevents stacking a second dialog while one is showing.
                if (null != confirmDialog && confirmDialog.isShowing()){
                    return;
                }
                // Attaches to the top activity, since a provider has no window of its own.
                Activity topActivity = ActivityListManager.getTopActivity();
                if (null == topActivity || topActivity.isFinishing()) {
                    TvLog.error(TAG, "topActivity is null or finishing");
                    return;
                }
                confirmDialog = new CustomNotifyDialog(topActivity);
                confirmDialog.setTitle(VideoDetailStrings.WATCH_TOGETHER_TITLE);
                confirmDialog.hideMessage();
                confirmDialog.setPositiveButton(VideoDetailStrings.WATCH_TOGETHER_CONFIRM, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventCollector.getInstance().onViewClickedBefore(view);
                        // Confirming sends ECHO_WATCH_TOGETHER back to the peer; cancelling only
                        // dismisses, so the peer never hears a refusal.
                        sendFeedback(ECHO_WATCH_TOGETHER);
                        confirmDialog.dismiss();
                        EventCollector.getInstance().onViewClicked(view);
                    }
                });
                confirmDialog.setNegativeButton(VideoDetailStrings.WATCH_TOGETHER_CANCEL, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventCollector.getInstance().onViewClickedBefore(view);
                        confirmDialog.dismiss();
                        EventCollector.getInstance().onViewClicked(view);
                    }
                });
                // Clearing the field on any dismiss lets the next request build a fresh dialog.
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        confirmDialog = null;
                    }
                });
                confirmDialog.show();
            }
        });
    }

    /**
     * Supplies the peer's package name used to build its provider authority.
     */
    public interface PeerConfig {
        String getPkgName();
    }

    /**
     * Returns true with no setup, since the state here is static or built on demand.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    /**
     * The handshake goes only through call(); the data methods return null, an empty string or 0.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Dispatches on the method name; unknown names are only logged, and every branch returns null,
     * so callers get no result bundle.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        TvLog.info(TAG, "get remount call:" + method);
        if (REQUEST_WATCH_TOGETHER.equals(method)) {
            processWatchTogetherRequest();
        }else if (ECHO_WATCH_TOGETHER.equals(method)) {
            processWatchTogetherResponse();
        }else if (REQUEST_PLAY_STATUS.equals(method)){
            processPlayStatusRequest();
        }else if (ECHO_CAN_WATCH_TOGETHER.equals(method)){
            processEchoPlayingNow();
        }
        return null;
    }
}

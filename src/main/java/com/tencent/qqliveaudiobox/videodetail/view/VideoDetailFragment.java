/*
 * Hosts the video detail page. It reads a serialized bundle from the arguments and binds it to the
 * presenter. In onActivityCreated it either finishes the activity when the bundle is missing or
 * invalid, or starts live-status or video loading and then playback. Going to the background may
 * open a floating window over the shared play context; onStart and onDestroy release that window
 * and put the page's saved video view back. Casting and mirroring share one lazily built
 * presentation controller, and a car controller takes over both requests when one is registered.
 * onDestroy releases the window, presenter, reporter state, dialog and cast controller, in that
 * order.
 */
package com.tencent.qqliveaudiobox.videodetail.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqlive.utils.ForegroundNotifier;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateHolder;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateReporter;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.business_config.BusinessConfig;
import com.tencent.qqliveaudiobox.carfeature.CarControllerHolder;
import com.tencent.qqliveaudiobox.carfeature.CarStateListener;
import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.common.event.player_events.OnConfigurationChangeEvent;
import com.tencent.qqliveaudiobox.player.common.ui.dialog.CastChooseDialog;
import com.tencent.qqliveaudiobox.player.common.ui.floating_window.FloatViewComponent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.VideoPresentationProxy;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr.PayEventPlaceholder;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr.PayEventStub;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.report.ReportTimer;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.player.utils.AudioFocusHelper;
import com.tencent.qqliveaudiobox.proxy.ProxyMarker;
import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.AudioBoxDialog;
import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.SpanUtils;
import com.tencent.qqliveaudiobox.uicomponent.fragment.BaseMvpFragment;
import com.tencent.qqliveaudiobox.uicomponent.permission.PermissionManager;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailColors;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailLayout;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailStrings;
import com.tencent.qqliveaudiobox.videodetail.data.VideoDetailBundleBean;
import com.tencent.qqliveaudiobox.videodetail.presenter.VideoDetailPresenter;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceMatchHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceControl;
import com.tencent.qqliveaudiobox.watchrecordimpl.WatchRecordManager;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

@com.evvira.rogers.vrouter.annotation.Route(path = "/videodetail/VideoDetailFragment")
public class VideoDetailFragment extends BaseMvpFragment<VideoDetailPresenter> implements VideoDetailView, ForegroundNotifier.ForegroundListener, WatchRecordManager.Listener {
    private static final String TAG = "VideoDetailFragment";
    /**
     * Parsed from the arguments in onCreate. It stays null when no bundle was passed, which makes
     * onActivityCreated finish the activity.
     */
    private VideoDetailBundleBean bundleBean;
    /**
     * Non-null only while a floating window exists. onSwitchBackground creates at most one, and
     * releaseFloatingWindow clears it.
     */
    private FloatViewComponent floatingWindow = null;
    /**
     * Built lazily by showCastDialog and reused on later calls until releaseResources drops it.
     */
    private @Nullable
    Dialog dialog;
    /**
     * One controller serves both cast and mirror starts; setMirrorMode is set again on every start
     * to pick the mode.
     */
    private @Nullable
    VideoPresentationProxy castController;
    private View rootView;

    private final ProxyMarker voiceMarker = new VoiceMatchHandler() {
    };

    /**
     * 进入页面时弹出无权限展示悬浮窗视频的toast提示。
     */
    private void checkFloatPermissionTips() {
        if (AppConfig.getInstance().isFloatingWindow()) {
            if (BusinessConfig.FLOAT_WINDOW_SWITCH.get()) {
                BooleanKvConfig cfg = new BooleanKvConfig("key_float_no_permission_tips", true);
                // The toast shows once: the stored flag defaults to true and is set to false after
                // the toast, so later page entries stay silent even if overlay permission is still
                // missing.
                if (BusinessConfig.FLOAT_WINDOW_SWITCH.get() && !PermissionManager.getInstance().canDrawOverlays(getActivity()) && cfg.get()) {
                    ToastHelper.showShortToast(getContext(), getResources().getString(VideoDetailStrings.float_no_permission_tips));
                    cfg.setValue(false);
                }
            }
        }
    }

    /**
     * True only for a non-null context whose player is playing while background play is enabled.
     * onPause uses it to keep audio focus when playback should go on.
     */
    public boolean shouldShowFloatingWindow(PlayerContext playContext) {
        return playContext != null && playContext.getPlayerInfo().isPlaying() && AppConfig.getInstance().isBackgroundPlayEnabled();
    }

    /**
     * Builds the dialog on the first call: the choose dialog when mirroring is enabled, the
     * confirm dialog otherwise. Later calls show the cached dialog, so a change of the mirror
     * setting has no effect until releaseResources clears it. Returns silently when the activity
     * is gone or finishing.
     */
    public void showCastDialog() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            if (AppConfig.getInstance().isMirrorEnabled()) {
                showCastChooseDialog(activity);
            } else {
                showCastConfirmDialog(activity);
            }
        }
        dialog.show();
    }

    /**
     * Stops without releasing or clearing the field, so a later start reuses the same controller
     * instance.
     */
    public void stopCast() {
        if (castController != null) {
            castController.stop();
        }
    }

    /**
     * Local cast path, taken when no car controller is registered. Nothing starts while a
     * presentation is already active, because isCasting is checked on the class rather than on
     * this instance.
     */
    private void startCast() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Built on first use with the presenter's play context at that moment; later calls keep
        // that context.
        if (castController == null) {
            castController = new VideoPresentationProxy(activity, presenter.getPlayContext());
        }
        castController.setMirrorMode(false);
        if (!VideoPresentationProxy.isCasting()) {
            // The player is handed the cast view before start(), so it stays there even when start()
            // throws; the failure path's stop event hands it back.
            presenter.attachMirrorView(VideoPresentationProxy.getMirrorVideoView());
            try {
                castController.start();
                // A registered car controller is told the display id of the new presentation.
                if (CarControllerHolder.getController() != null) {
                    CarControllerHolder.getController().onCastStarted(castController.getDisplayId());
                }
                ToastHelper.showShortToastResource(activity, VideoDetailStrings.cast_started);
            } catch (Throwable t) {
                TvLog.error("VideoCast", "start cast error:" + t);
                ToastHelper.showShortToast(activity, "投屏失败请重新尝试");
                presenter.sendInitialUiEvents();
            }
        }
    }

    /**
     * Both entry points go through castOrMirror, which chooses between the car path and the local
     * path.
     */
    private void castToDevice() {
        castOrMirror(false);
    }

    private void startMirror() {
        castOrMirror(true);
    }

    private void unbindPresenterAndVoice() {
        // Unregisters under the same mirror flag that onActivityCreated used to register, then
        // releases the presenter.
        if (AppConfig.getInstance().isMirrorEnabled() && presenter.getPlayerController() != null) {
            presenter.getPlayerController().unregisterEventBus(this);
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    private void releaseCastController() {
        if (castController != null) {
            castController.stop();
            castController.release();
        }
        // Nulled even when it was already null, so the next cast or mirror builds a fresh
        // controller.
        castController = null;
    }

    private void castOrMirror(boolean mirror) {
        Activity activityContext = getActivity();
        if (activityContext == null || activityContext.isFinishing()) {
            TvLog.error("VideoCast", "activityContext == null");
            return;
        }
        // Without a car controller the local mirror or cast path runs and the method returns.
        // Otherwise the car controller gets a callback plus the activity's display id and handles
        // the start itself.
        if (CarControllerHolder.getController() == null) {
            if (mirror) {
                startMirrorDisplay();
            } else {
                startCast();
            }
            return;
        }
        CarControllerHolder.getController().onPlaybackChanged(new CarStateListener.CarCallbackBase() {
            @Override
            public void onCastSuccess() {
                // Mirror results are silent here; only the outcome of a cast is shown to the user.
                if (!mirror) {
                    ToastHelper.showShortToastResource(activityContext, VideoDetailStrings.cast_started);
                }
            }

            @Override
            public void onCastFailed(int errCode) {
                if (!mirror) {
                    ToastHelper.showShortToast(activityContext, "投屏失败请重新尝试");
                }
            }
        }, activityContext.getDisplay().getDisplayId());
    }

    /**
     * Same shared controller as startCast, switched to mirror mode. A failure here is logged with
     * no toast, and the presenter callback hands the video view back to the page.
     */
    private void startMirrorDisplay() {
        Activity activityContext = getActivity();
        if (activityContext == null || activityContext.isFinishing()) {
            TvLog.error(TAG, "startMirrorDisplay activityContext == null");
            return;
        }
        // Reuses an existing cast controller; the mode flag set next decides whether start()
        // mirrors or casts.
        if (castController == null) {
            castController = new VideoPresentationProxy(activityContext, presenter.getPlayContext());
        }
        castController.setMirrorMode(true);
        // Skipped while any presentation is active, so a second mirror request does nothing.
        if (!VideoPresentationProxy.isCasting()) {
            // Unlike startCast, this path attaches the plain video view before start().
            presenter.attachVideoView(VideoPresentationProxy.getVideoView());
            try {
                castController.start();
            } catch (Exception e) {
                TvLog.error(TAG, "startMirrorDisplay failed" + e);
                presenter.sendInitialUiEvents();
            }
        }
    }

    /**
     * No-op when there is no window. After release, the video view saved in onSwitchBackground is
     * put back into the play context and the player core is asked to update its view. This only
     * happens when the presenter, its saved view, the context and the player info all exist.
     */
    private void releaseFloatingWindow() {
        if (floatingWindow == null) {
            return;
        }
        floatingWindow.release();
        floatingWindow = null;
        if (presenter != null && presenter.getVideoView() != null && presenter.getPlayContext() != null && presenter.getPlayContext().getPlayerInfo() != null) {
            presenter.getPlayContext().setVideoView(presenter.getVideoView());
            presenter.getPlayContext().getPlayerCore().updateVideoView();
        }
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> map) {
        // Forwards only when the host is VideoDetailActivity; any other host drops the map.
        if (getActivity() instanceof VideoDetailActivity) {
            ((VideoDetailActivity) getActivity()).onSceneMapLoaded(map);
        }
    }

    /**
     * 展示弹框投屏或镜像
     */
    private void showCastChooseDialog(Activity activity) {
        final CastChooseDialog castDialog = new CastChooseDialog(activity);
        castDialog.setTitle(VideoDetailStrings.cast_choose_title);
        castDialog.hideMessage();
        // Each button dismisses the dialog before starting, and each click is wrapped by the event
        // collector's before and after calls.
        castDialog.setPositiveButton(VideoDetailStrings.cast_to_device, v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            castDialog.dismiss();
            castToDevice();
            EventCollector.getInstance().onViewClicked(v);
        });
        castDialog.setNegativeButton(VideoDetailStrings.mirror_display, v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            castDialog.dismiss();
            startMirror();
            EventCollector.getInstance().onViewClicked(v);
        });
        castDialog.setFirstCommand("0_open_cast");
        castDialog.setSecondCommand("0_open_mirror");
        castDialog.setCanceledOnTouchOutside(true);
        // Every dismissal, by a button or by a touch outside, makes the presenter resume playback.
        castDialog.setOnDismissListener(dialog -> presenter.setPlaying());
        // Stored but not shown here; showCastDialog shows it.
        dialog = castDialog;
    }

    /**
     * 展示确认是否弹框投屏
     */
    private void showCastConfirmDialog(Activity activity) {
        // Casting is wired to BUTTON_NEGATIVE. BUTTON_POSITIVE never casts; it only resumes a
        // paused player when the config flag is on.
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> castToDevice();
        int redColor = getResources().getColor(VideoDetailColors.dialog_text_primary);
        final CharSequence content = new SpanUtils().append(AppContext.get().getString(VideoDetailStrings.cast_confirm_content))
                .setFontSize(34, true).setForegroundColor(redColor).create();
        dialog = new AudioBoxDialog.Builder(activity)
                .setMessage(content)
                .setButton(DialogInterface.BUTTON_POSITIVE, new SpanUtils().append(AppContext.get().getString(VideoDetailStrings.cast_confirm_positive))
                        .setForegroundColor(redColor).create(), (dialog, which) -> {
                    // Resumes only when the flag is on and the player state is known to be paused;
                    // any other state is left as it is.
                    if (AppConfig.getInstance().isResumeAfterCastDialog()) {
                        if (presenter.getPlayContext() != null && presenter.getPlayContext().getPlayerInfo() != null && PlayerState.isPaused(presenter.getPlayContext().getPlayerInfo().getState())) {
                            presenter.setPlaying();
                        }
                    }
                })
                .setButton(DialogInterface.BUTTON_NEGATIVE, new SpanUtils().append(AppContext.get().getString(VideoDetailStrings.cast_confirm_negative))
                        .setBold().setForegroundColor(getResources().getColor(VideoDetailColors.dialog_text_secondary)).create(), onClickListener).create();
    }

    /**
     * Order: any floating window is released first, then the presenter is destroyed, then the
     * state reporter gets "state_stop". The
     * dialog reference is dropped so a later page builds a new one, and the cast controller is
     * stopped and released.
     */
    private void releaseResources() {
        // Runs before the presenter is released, so the play context can still take back the
        // page's video view.
        releaseFloatingWindow();
        unbindPresenterAndVoice();

        PlayerStateReporter playerStateReporter = PlayerStateHolder.getReporter();
        if (playerStateReporter != null) {
            playerStateReporter.setVideoId("state_stop");
        }
        dialog = null;
        releaseCastController();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 页面没有数据，这个时候需要销毁页面 未传递数据、
        if (bundleBean == null && getActivity() != null) {
            getActivity().finish();
            return;
        }

        // Attached before the controller check. When the controller is still null afterwards,
        // nothing is loaded and no events are registered.
        presenter.attachPlayerView(rootView);

        if (presenter.getPlayerController() == null){
            return;
        }
        if (!bundleBean.isValid() && getActivity() != null) {
            getActivity().finish();
            return;
        }
        // The live path needs live info plus a competition or match id; any current playback is
        // stopped before live status is requested. All other cases reload the current video.
        if (presenter.hasLiveInfo() && (!TextUtils.isEmpty(bundleBean.competitionID) || !TextUtils.isEmpty(bundleBean.matchID))) {
            if(presenter.getPlayContext() != null){
                presenter.getPlayerController().stop();
            }
            presenter.requestLiveStatus();
        } else {
            presenter.reloadCurrentVideo();
        }
        // Runs on both paths. With live info it updates the player metadata instead of starting
        // playback.
        startOrResumePlayback();
        // Registers for the cast and mirror start events below only under the mirror flag,
        // matching the unregister in unbindPresenterAndVoice.
        if (AppConfig.getInstance().isMirrorEnabled() && presenter.getPlayerController() != null) {
            presenter.getPlayerController().registerEventBus(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each link of the player chain must exist before the event is posted; otherwise the
        // change is ignored.
        if (presenter == null) {
            return;
        }
        if(presenter.getPlayerController() == null){
            return;
        }
        if (presenter.getPlayerController().getPlayerContext() == null) {
            return;
        }

        if (AppConfig.getInstance().isConfigChangeEventEnabled()) {
            presenter.getPlayContext().getEventBus().post(new OnConfigurationChangeEvent(newConfig));
        }
        // Only the choose dialog follows night mode; the confirm dialog keeps its built styling.
        if (dialog instanceof CastChooseDialog) {
            CastChooseDialog choose = (CastChooseDialog) dialog;
            choose.setImmersive(NightModeHelper.isNightMode(newConfig));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first, so the presenter has the bundle before the listeners are
        // registered.
        readArguments();
        // Both listeners added here are removed in onDestroy.
        ForegroundNotifier.addListener(this);
        WatchRecordManager.getInstance().register(this);
        checkFloatPermissionTips();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and returned again on later calls, so the view given to attachPlayerView
        // stays the page's view.
        if (rootView == null) {
            rootView = inflater.inflate(VideoDetailLayout.fragment_video_detail, container, false);
        }
        PlayerTracer.traceMark("PlayerTrace_Main_HostPageRender");
        View view = rootView;
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        ForegroundNotifier.removeListener(this);
        WatchRecordManager.getInstance().unregister(this);
    }

    @Override
    public void onForeground() {

    }

    @Subscribe
    public void onMainControllerVisibilityEvent(PlayerStateCode event) {
        VideoDetailActivity videoDetailActivity = (VideoDetailActivity) getActivity();
        TvLog.info("VideoDetailFragment", "onMainControllerVisibilityEvent needHide = " + event.needHide());
        event.needHide();
    }

    @Override
    public void onPause() {
        super.onPause();
        VoiceControl.removeListener(this);
        // Gives up audio focus on pause only when the flag is on and no background playback is
        // expected. A player that is playing with background play enabled keeps focus.
        if (AppConfig.getInstance().isReleaseAudioOnPause() && !shouldShowFloatingWindow(presenter.getPlayContext())) {
            AudioFocusHelper.getInstance().abandonFocus();
        }
        if (presenter != null) {
            presenter.pauseSessionSync();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: the voice listener and the session sync are started again.
        VoiceControl.addListener(this);
        presenter.resumeSessionSync();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back to the foreground closes any floating window opened by onSwitchBackground
        // and restores the page's video view.
        releaseFloatingWindow();
    }

    @Subscribe
    public void onStartCastVideoEvent(PayEventPlaceholder event) {
        TvLog.info("VideoDetailFragment", "onStartCastVideoEvent");
        // Runs whatever the mirror flag is, though this subscription only exists when that flag
        // was on during onActivityCreated.
        castToDevice();
    }

    @Subscribe
    public void onStartMirrorVideoEvent(PayEventStub event) {
        TvLog.info("VideoDetailFragment", "onStartMirrorVideoEvent");
        // Checked again when the event arrives, so turning mirroring off after registration blocks
        // mirror starts.
        if (AppConfig.getInstance().isMirrorEnabled()) {
            startMirror();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSwitchBackground() {
        // do/while(false) allows early breaks; any failed check leaves without a window. The
        // checks run in order: feature flag, business switch, no existing window, presenter and
        // context, overlay permission, live activity.
        do {
            if (!AppConfig.getInstance().isFloatingWindow()) {
                break;
            }
            if (!BusinessConfig.FLOAT_WINDOW_SWITCH.get()) {
                break;
            }
            if (floatingWindow != null) {
                break;
            }
            if (presenter == null || presenter.getPlayContext() == null) {
                break;
            }
            if (!PermissionManager.getInstance().canDrawOverlays(getActivity())) {
                TvLog.info(TAG, "does not get float view play permission.");
                break;
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                TvLog.info(TAG, "activity is finish state");
                break;
            }
            // The page's video view is saved before the floating window takes over the player context.
            presenter.setVideoView(presenter.getPlayContext().getVideoView());

            floatingWindow = new FloatViewComponent(getActivity(),
                    presenter.getPlayContext());
        } while (false);
    }

    /**
     * Starts the report timer, then refreshes metadata for live content or starts normal playback.
     */
    private void startOrResumePlayback() {
        if (presenter != null) {
            ReportTimer.startTrace();
            if (presenter.hasLiveInfo()) {
                presenter.updatePlayerMeta();
            } else {
                presenter.startPlayback();
            }
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Without a serialized bundle, bundleBean stays null and the presenter is not bound.
        if (bundle != null && bundle.getSerializable("VideoDetailBundleBean") != null) {
            bundleBean = (VideoDetailBundleBean) bundle.getSerializable("VideoDetailBundleBean");
            presenter.bindBundle(bundleBean);
        }
    }

    /**
     * Same cover and column ids keep the page. In that case a "refreshDetailPage" source forces
     * update and reload, an equal video id is ignored, an id not held by the presenter causes
     * update and reload, and a known id goes to onNewIntent. Different ids always update and
     * reload. Example: cid and lid unchanged, vid goes from A to B, and B is held by the
     * presenter, so onNewIntent runs.
     */
    public void refreshCurrentVideo(VideoDetailBundleBean bundleBean) {
        if (presenter == null) {
            return;
        }
        String currentVid = presenter.getCurrentVideoId();
        String cid = presenter.getCoverId();
        String lid = presenter.getLanmuId();

        String newVid = bundleBean.vid;
        String newCid = bundleBean.cid;
        String newLid = bundleBean.lid;
        String newFromPage = bundleBean.fromPage;

        TraceDispatcher.trace(TAG, "refreshCurrentVideo", "vid = " + currentVid + " cid = " + cid + " newVid = " + newVid + " newCid = " + newCid);
        // TextUtils.equals counts two nulls as equal, so missing ids on both sides take this
        // branch.
        if (TextUtils.equals(cid, newCid) && TextUtils.equals(lid, newLid)) {
            if (TextUtils.equals(newFromPage, "refreshDetailPage")) {
                presenter.updateCurrentVideo(bundleBean);
                presenter.reloadCurrentVideo();
                return;
            }
            if (TextUtils.equals(currentVid, newVid)) {
                return;
            }
            if (presenter != null && !presenter.containsVideo(newVid)) {
                presenter.updateCurrentVideo(bundleBean);
                presenter.reloadCurrentVideo();
                return;
            }
            presenter.onNewIntent(bundleBean);
        } else {
            TraceDispatcher.trace(TAG, "refreshCurrentVideo", "deeplink = " + bundleBean.deeplink);
            presenter.updateCurrentVideo(bundleBean);
            presenter.reloadCurrentVideo();
        }
    }

    @Override
    public void onChanged() {
        TvLog.info(TAG, "onHistoryInited");
        if (presenter == null) {
            return;
        }
        // Watch-record callback: when records change, the player metadata is refreshed unless the
        // presenter is already gone.
        presenter.updatePlayerMeta();
    }

    @Override
    protected VideoDetailPresenter createPresenter() {
        return new VideoDetailPresenter();
    }

    @Override
    public VideoDetailFragment getFragment() {
        return this;
    }
}

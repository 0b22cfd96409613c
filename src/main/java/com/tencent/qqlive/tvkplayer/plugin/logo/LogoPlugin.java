/*
 * Bridges player events to a logo renderer managed by LogoManager, doing the logo work on a
 * dedicated handler thread. onEvent maps each player event id to an internal message code and
 * posts it with the original arguments, and LogoEventHandler dispatches each code to one private
 * method. Changes that affect layout post LOGO_REFRESH, which is debounced into a delayed
 * LOGO_DRAW. The draw checks visibility and asks for another refresh, up to maxRetries times,
 * while the logo is not shown. LOGO_RELEASE drops pending messages and returns the thread to
 * HandlerThreadFactory, after which onEvent posts nothing.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.BooleanState;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoHolder;
import com.tencent.qqlive.tvkplayer.plugin.PluginListener;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoResource;
import com.tencent.qqlive.tvkplayer.plugin.logo.utils.LogoConfigParser;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

/**
 * 负责管理台标
 *
 */
public class LogoPlugin implements PluginListener {
    /**
     * Upper bound on consecutive refreshes that drawLogo requests while the logo stays hidden.
     */
    private static int maxRetries = 5;
    private static String LOG_TAG = "TVKPlayer";
    private static String LOG_PREFIX = "[TVKLogoPlugin.java]";

    /**
     * Internal message codes for LogoEventHandler; LOGO_REFRESH and LOGO_DRAW are only posted from
     * inside this class and are never mapped from a player event.
     */
    private static final int LOGO_START = 1001;
    private static final int LOGO_UPDATE_INFO = 1002;
    private static final int LOGO_REFRESH = 1003;
    private static final int LOGO_DRAW = 1004;
    private static final int LOGO_RESET = 1005;
    private static final int LOGO_SET_DISPLAY_MODE = 1006;
    private static final int LOGO_VIDEO_SIZE_CHANGE = 1007;
    private static final int LOGO_UPDATE_VIEW = 1008;
    private static final int LOGO_INFO_CHANGE = 1009;
    private static final int LOGO_VIEW_SIZE_CHANGE = 1010;
    private static final int LOGO_RESET_REALTIME = 1011;
    private static final int LOGO_UPDATE_PLAY_TIME = 1012;
    private static final int LOGO_RELEASE = 1013;

    private HandlerThread handlerThread = null;
    private LogoEventHandler eventHandler = null;


    private LogoManager logoManager = null;
    // 播放场景
    private int logoScene = 0;
    /**
     * Counts refreshes requested by drawLogo since a draw last found the logo visible.
     */
    private int retryCount = 0;


    public LogoPlugin(Context context, ViewGroup group) {
        // The thread comes from a shared factory and is handed back to it in release.
        handlerThread = HandlerThreadFactory.getInstance().obtainHandlerThread();
        eventHandler = new LogoEventHandler(handlerThread.getLooper());

        logoManager = new LogoManager(context, group);
    }

    private void release() {
        eventHandler.removeCallbacksAndMessages(null);
        HandlerThreadFactory.getInstance().recycle(handlerThread, eventHandler);
        eventHandler = null;
        logoManager = null;
    }

    @Override
    public void onEvent(int what, int arg1, int arg2, String arg3, Object o) {
        // An event id not listed below leaves what at 0, which handleMessage ignores.
        Message message = Message.obtain();
        switch (what) {
            case TVKEventId.PLAYER_STATE_START_PLAY: {
                message.what = LOGO_START;
            }
            break;
            case TVKEventId.PLAYER_STATE_SEEK_COMPLETE: {
                message.what = LOGO_RESET_REALTIME;
            }
            break;
            case TVKEventId.PLAYER_STATE_GETVINFO_RESPONSE: {
                message.what = LOGO_UPDATE_INFO;
            }
            break;
            case TVKEventId.PLAYER_STATE_SWITCHDEFLOADING_DONE: {
                message.what = LOGO_RESET_REALTIME;
            }
            break;
            case TVKEventId.PLAYER_STATE_ENTER_FRONT_GROUND: {
                message.what = LOGO_RESET_REALTIME;
            }
            break;
            case TVKEventId.PLAYER_STATE_PLAYER_RELEASE: {
                message.what = LOGO_RELEASE;
            }
            break;
            case TVKEventId.PLAYER_STATE_RESET: {
                message.what = LOGO_RESET;
            }
            break;
            case TVKEventId.PLAYER_STATE_VIEW_SIZE_CHANGE: {
                message.what = LOGO_VIEW_SIZE_CHANGE;
            }
            break;
            case TVKEventId.PLAYER_STATE_UPDATE_SCALE_MODE: {
                message.what = LOGO_SET_DISPLAY_MODE;
            }
            break;
            case TVKEventId.PLAYER_STATE_UPDATE_VIEW: {
                message.what = LOGO_UPDATE_VIEW;
            }
            break;
            case TVKEventId.PLAYER_STATE_VIDEO_SIZE_CHANGE: {
                message.what = LOGO_VIDEO_SIZE_CHANGE;
            }
            break;
            case TVKEventId.PLAYER_STATE_MID_AD_STOP: {
                message.what = LOGO_UPDATE_VIEW;
            }
            break;
            case TVKEventId.PLAYER_STATE_MID_AD_END_COUNT_DOWN:
            case TVKEventId.PLAYER_STATE_POSTROLL_AD_START: {
                message.what = LOGO_UPDATE_VIEW;
                o = null;
            }
            break;
            case TVKEventId.PLAYER_STATE_POSITION_UPDATE: {
                message.what = LOGO_UPDATE_PLAY_TIME;
            }
            break;
            case TVKEventId.PLAYER_STATE_REAL_TIME_INFO_CHANGE: {
                message.what = LOGO_INFO_CHANGE;
            }
            break;
            default:
                break;
        }
        // Arguments and payload are passed through unchanged, except that the two ad events above
        // drop the payload so that the renderer is detached.
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = o;
        // Null after release, so events arriving afterwards are dropped.
        if (eventHandler != null) {
            eventHandler.sendMessage(message);
        }
    }

    private void scheduleDraw() {
        // Removing any pending draw first merges a burst of refreshes into one draw, which runs
        // after 10 ms when logoScene is 1 and after 300 ms otherwise.
        eventHandler.removeMessages(LOGO_DRAW);
        if (logoScene == 1) {
            eventHandler.sendEmptyMessageDelayed(LOGO_DRAW, 10);
        } else {
            eventHandler.sendEmptyMessageDelayed(LOGO_DRAW, 300);
        }
    }

    private void resetLogo() {
        // Releases the renderer but keeps the LogoManager, so a later LOGO_UPDATE_INFO followed by
        // LOGO_START can build and initialize a new one.
        if (logoManager != null)
            logoManager.release();
    }

    private void resetRealtimeLogo() {
        // Hides the current logo; the refresh that follows leads to a draw that checks visibility
        // again.
        logoManager.refresh();
        eventHandler.sendEmptyMessage(LOGO_REFRESH);
    }

    private void onViewSizeChanged(int width, int height) {
        logoManager.onViewSizeChanged(width, height);
        eventHandler.sendEmptyMessage(LOGO_REFRESH);
    }

    private void onUpdateInfo(NetVideoHolder info) {
        // A holder without net video info leaves the current logo unchanged.
        if (info.netVideoInfo == null) {
            TVKLogger.info(LOG_TAG, LOG_PREFIX + "onDownload obj is null");
            return;
        }
        // Hiding clears the logo info, which tears down the renderer in LogoManager.
        if (shouldHideLogo(info)) {
            logoManager.setLogoInfo(null);
            return;
        }
        try {
            LogoResource logInfo = LogoConfigParser.parse(info.netVideoInfo);
            // A null parse result is still passed on and removes the renderer, the same as hiding
            // it.
            if (logInfo == null) {
                TVKLogger.info(LOG_TAG, LOG_PREFIX + "onDownload no logo info");
            }
            logoManager.setLogoInfo(logInfo);
        } catch (Exception e) {
            TVKLogger.info(LOG_TAG, LOG_PREFIX + "onDownload " + e.toString());
        }
    }
    

    private void onVideoSizeChanged(int width, int height) {
        logoManager.setVideoSize(width, height);
        eventHandler.sendEmptyMessage(LOGO_REFRESH);
    }

    private void onRealTimeInfoChange(Object obj, int what) {
        TVKLogger.info(LOG_TAG, LOG_PREFIX + "PLAYER_STATE_REAL_TIME_INFO_CHANGE:" + what);
        // Only info id 8 carrying an Integer changes logoScene. That value becomes the display
        // mode for renderers built later and picks the draw delay in scheduleDraw.
        if (what == 8 && obj != null) {
            try {
                if (obj instanceof Integer) {
                    logoScene = (int) obj;
                    TVKLogger.info(LOG_TAG, "LogoScene:" + logoScene);
                    logoManager.setDisplayMode(logoScene);
                }
            } catch (Exception ex) {
                TVKLogger.error(LOG_TAG, "real time info change:" + ex.toString());
            }
        }
    }

    private void drawLogo() {
        // Example with maxRetries 5: five hidden draws in a row each request a refresh and raise
        // retryCount to 5, and the sixth hidden draw requests none. The count returns to 0 only
        // when a draw finds the logo visible.
        if (logoManager.isVisible()) {
            retryCount = 0;
        } else if (retryCount < maxRetries) {
            ++retryCount;
            eventHandler.sendEmptyMessage(LOGO_REFRESH);
        }
    }
    

    private boolean shouldHideLogo(NetVideoHolder netVideoHolder) {
        return isLogoHiddenByConfig(netVideoHolder.playerVideoInfo) || is3dVideo(netVideoHolder.netVideoInfo);
    }

    private boolean isLogoHiddenByConfig(TVKPlayerVideoInfo playerVideoInfo) {
        // hide_logo is read from the caller's config map with default "0", and only the exact
        // value "1" hides the logo.
        return playerVideoInfo != null && playerVideoInfo.getConfigMapValue("hide_logo", "0").equals("1");
    }

    private boolean is3dVideo(TVKNetVideoInfo netVideoInfo) {
        // A missing video info or definition counts as not 3D.
        return netVideoInfo != null && netVideoInfo.getCurDefinition() != null && TextUtils.equals(netVideoInfo.getCurDefinition().getDefn(), "3d");
    }

    private void onUpdateView(Object obj) {
        // A new container is attached and a redraw is scheduled. null, which the two ad events in
        // onEvent send, is passed on as the container without a refresh; any other payload is
        // ignored.
        if (obj instanceof ViewGroup) {
            logoManager.setContainer((ViewGroup) obj);
            eventHandler.sendEmptyMessage(LOGO_REFRESH);
        } else if (obj == null) {
            logoManager.setContainer((ViewGroup) obj);
        }
    }

    private void onStart(Object object) {
        // The logo is initialized only for a BooleanState payload whose enabled flag is true; any
        // other payload leaves it uninitialized.
        if (object == null)
            return;

        if (object instanceof BooleanState) {
            BooleanState state = (BooleanState) object;
            if (state.enabled) {
                logoManager.initLogo();
                eventHandler.sendEmptyMessage(LOGO_REFRESH);
            } else {
                TVKLogger.info(LOG_TAG, LOG_PREFIX + "onStart return direct,no first!");
            }
        }

    }

    private void onDisplayModeChanged(int mode) {
        logoManager.setScreenMode(mode);
        eventHandler.sendEmptyMessage(LOGO_REFRESH);
    }


    private void onPlayTime(long playTime) {
        if(logoManager != null) {
            logoManager.setPlayTime(playTime);
        }
    }



    /**
     * Runs on the plugin's handler thread, so apart from its construction every LogoManager call,
     * and every access to logoScene and retryCount, happens on that thread.
     */
    private class LogoEventHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGO_START:
                    TVKLogger.info(LOG_TAG, "[TVKLogoEventHandler]LOGO_START");
                    onStart(msg.obj);
                    break;
                case LOGO_UPDATE_INFO:
                    TVKLogger.info(LOG_TAG, "[TVKLogoEventHandler]LOGO_UPDATE_INFO");
                    onUpdateInfo((NetVideoHolder) msg.obj);
                    break;
                case LOGO_REFRESH:
                    TVKLogger.info(LOG_TAG, "[TVKLogoEventHandler]LOGO_REFRESH");
                    scheduleDraw();
                    break;
                case LOGO_DRAW:
                    TVKLogger.info(LOG_TAG, "[TVKLogoEventHandler]LOGO_DRAW");
                    drawLogo();
                    break;
                case LOGO_RESET:
                    TVKLogger.info(LOG_TAG, "[TVKLogoEventHandler]LOGO_RESET");
                    resetLogo();
                    break;
                case LOGO_SET_DISPLAY_MODE:
                    TVKLogger.info(LOG_TAG, "[TVKLogoEventHandler]LOGO_SET_DISPLAY_MODE");
                    onDisplayModeChanged(msg.arg1);
                    break;
                case LOGO_VIDEO_SIZE_CHANGE:
                    TVKLogger.info(LOG_TAG, "[TVKLogoEventHandler]LOGO_VIDEO_SIZE_CHANGE");
                    onVideoSizeChanged(msg.arg1, msg.arg2);
                    break;
                case LOGO_UPDATE_VIEW:
                    TVKLogger.info(LOG_TAG, "[TVKLogoEventHandler]LOGO_UPDATE_VIEW");
                    onUpdateView(msg.obj);
                    break;
                case LOGO_INFO_CHANGE:
                    TVKLogger.info(LOG_TAG, "[TVKLogoEventHandler]LOGO_INFO_CHANGE");
                    onRealTimeInfoChange(msg.obj, msg.arg1);
                    break;
                case LOGO_VIEW_SIZE_CHANGE:
                    TVKLogger.info(LOG_TAG, "[TVKLogoEventHandler]LOGO_VIEW_SIZE_CHANGE");
                    onViewSizeChanged(msg.arg1, msg.arg2);
                    break;
                case LOGO_RESET_REALTIME:
                    TVKLogger.info(LOG_TAG, "[TVKLogoEventHandler]LOGO_RESET_REALTIME");
                    resetRealtimeLogo();
                    break;
                case LOGO_UPDATE_PLAY_TIME:
                    // The position payload is unboxed to long, so PLAYER_STATE_POSITION_UPDATE
                    // must carry a non-null Long.
                    onPlayTime((long) msg.obj);
                    break;
                case LOGO_RELEASE:
                    TVKLogger.info(LOG_TAG, "[TVKLogoEventHandler]LOGO_RELASE");
                    // Messages queued before LOGO_RELEASE are handled first; release removes any
                    // queued after it.
                    release();
                    break;
                default:
                    break;

            }
        }

        LogoEventHandler(Looper looper) {
            super(looper);
        }
    }

}

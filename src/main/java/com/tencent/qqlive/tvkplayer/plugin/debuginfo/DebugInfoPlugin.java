/*
 * Turns player events into messages on a dedicated handler thread and uses them to drive a
 * DebugInfoManager. onEvent maps each relevant event id to a request code and sends it.
 * handleMessage checks the payload type and calls the matching manager method. Showing the overlay
 * starts a refresh loop that runs about once a second. A release request clears the queue, returns
 * the thread to HandlerThreadFactory and drops the handler and manager, after which new events are
 * discarded.
 */
package com.tencent.qqlive.tvkplayer.plugin.debuginfo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.DefinitionItem;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoHolder;
import com.tencent.qqlive.tvkplayer.plugin.PluginListener;
import com.tencent.qqlive.tvkplayer.plugin.SwitchState;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

/**
 * <p>诊断信息插件(DebugInfoPlugin)</p>
 * <p>
 * 主要功能用于展示播放信息。
 * 诊断信息根据 PluginListener#onEvent 事件收集，然后展示在播放器界面上
 */
public class DebugInfoPlugin implements PluginListener {

    /**
     * These codes are the what values EventHandler switches on. The refresh loop also reposts
     * REFRESH_FPS_INTERVAL to itself.
     */
    private static final int REFRESH_FPS_INTERVAL = 1001;
    private static final int REQUEST_SHOW = 1002;
    private static final int REQUEST_HIDE = 1003;
    private static final int REQUEST_INSTALL_CONTAINER = 1004;
    private static final int REQUEST_SHOW_PLAYER_TYPE = 1005;
    private static final int REQUEST_POST_PLAYER_INFO = 1006;

    private static final int REQUEST_POST_FRAME = 1007;
    private static final int REQUEST_RELEASE = 1008;


    private DebugInfoManager manager;
    private EventHandler handler;
    private final HandlerThread handlerThread;

    public DebugInfoPlugin(Context context, ViewGroup initialContainer) {
        this.manager = new DebugInfoManager(context, initialContainer);

        // The thread comes from the factory pool, and release returns it together with this
        // handler.
        this.handlerThread = HandlerThreadFactory.getInstance().obtainHandlerThread();
        this.handler = new EventHandler(handlerThread.getLooper());
    }

    private void requestRefresh() {
        handler.sendEmptyMessage(REFRESH_FPS_INTERVAL);
    }

    @Override
    public void onEvent(int what, int arg1, int arg2, String extra, Object obj) {
        Message msg = Message.obtain();
        // -1 marks an event that has no request, and such a message is never sent.
        msg.what = -1;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;

        switch (what) {
            case TVKEventId.PLAYER_STATE_CREATE_DONE:
                msg.what = REQUEST_SHOW_PLAYER_TYPE;
                break;
            case TVKEventId.PLAYER_STATE_START_PLAY:
                msg.what = REQUEST_SHOW;
                break;
            case TVKEventId.PLAYER_STATE_STOP:
                msg.what = REQUEST_HIDE;
                break;
            case TVKEventId.PLAYER_STATE_GETVINFO_RESPONSE:
                msg.what = REQUEST_POST_PLAYER_INFO;
                break;
            case TVKEventId.PLAYER_STATE_SWITCHDEF_START:
                // A definition switch hides the overlay only when the SwitchState count equals 2.
                // Any other count or payload sends nothing.
                if (obj instanceof SwitchState) {
                    if (((SwitchState) obj).count == 2) {
                        msg.what = REQUEST_HIDE;
                    }
                }
                break;
            case TVKEventId.PLAYER_STATE_PLAYER_RELEASE:
                msg.what = REQUEST_RELEASE;
                break;
            case TVKEventId.PLAYER_STATE_UPDATE_VIEW:
                msg.what = REQUEST_INSTALL_CONTAINER;
                break;
            case TVKEventId.PLAYER_STATE_LOW_FRAME_RATE:
                msg.what = REQUEST_POST_FRAME;
                break;
            default:
                break;
        }

        // handler is read once into a local because release sets the field to null. After release,
        // every event is dropped here.
        Handler currentHandler = handler;
        if (null != currentHandler) {
            if (msg.what != -1) {
                currentHandler.sendMessage(msg);
            }
        }
    }

    private void onShow() {
        if (this.manager != null) {
            manager.show();
            requestRefresh();
        }
    }

    private void onHide() {
        if (this.manager != null) {
            manager.hide();
        }
    }


    /**
     * Errors from updateInfo are logged so the loop keeps running. Pending refresh messages are
     * removed before the next one is posted 1000 ms later, so repeated show requests still leave a
     * single loop. Hide does not stop it; release clears it.
     */
    private void onUpdateFps() {
        if (this.manager == null) {
            return;
        }

        try {
            manager.updateInfo();
        } catch (Exception e) {
            TVKLogger.error("TVKPlayer", e, "updateSurfaceFpsInfo error");
        }
        handler.removeMessages(REFRESH_FPS_INTERVAL);
        handler.sendEmptyMessageDelayed(REFRESH_FPS_INTERVAL, 1000);
    }

    private void onFrame(long timeMs, float fps) {
        if (manager != null) {
            manager.reportFrame(timeMs, fps);
        }
    }

    private void onPlayerInfo(NetVideoHolder netVideoHolder) {
        if (this.manager != null && netVideoHolder != null) {
            manager.setVideoInfo(netVideoHolder.netVideoInfo);
        }
    }

    private void onPlayerType(DefinitionItem definitionItem) {
        if (this.manager != null) {
            manager.setPlayerType(definitionItem);
        }
    }

    private void onContainer(ViewGroup container) {
        if (this.manager == null) {
            return;
        }
        manager.setContainer(container);
    }

    /**
     * Reached from REQUEST_RELEASE on the handler thread. Clearing all messages first ends the
     * refresh loop before the thread and handler are recycled.
     */
    private void release() {
        this.handler.removeCallbacksAndMessages(null);
        HandlerThreadFactory.getInstance().recycle(this.handlerThread, this.handler);
        this.handler = null;
        this.manager = null;
    }

    public class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_FPS_INTERVAL:
                    onUpdateFps();
                    break;
                case REQUEST_SHOW:
                    onShow();
                    break;
                case REQUEST_HIDE:
                    onHide();
                    break;
                case REQUEST_INSTALL_CONTAINER:
                    if (msg.obj instanceof ViewGroup) {
                        onContainer(((ViewGroup) msg.obj));
                    }
                    break;
                case REQUEST_SHOW_PLAYER_TYPE:
                    if (msg.obj instanceof DefinitionItem) {
                        onPlayerType(((DefinitionItem) msg.obj));
                    }
                    break;
                case REQUEST_POST_PLAYER_INFO:
                    if (msg.obj instanceof NetVideoHolder) {
                        onPlayerInfo(((NetVideoHolder) (msg.obj)));
                    }
                    break;
                case REQUEST_POST_FRAME:
                    // The frame time is taken when the message is handled, not when the event
                    // arrived. fps stays -1 when the payload is not a Float.
                    long timeMs = System.currentTimeMillis();
                    float arg = -1;

                    if (msg.obj instanceof Float) {
                        arg = (Float) msg.obj;
                    }

                    onFrame(timeMs, arg);
                    break;
                case REQUEST_RELEASE:
                    release();
                    break;
                default:
                    break;
            }
        }
    }

}

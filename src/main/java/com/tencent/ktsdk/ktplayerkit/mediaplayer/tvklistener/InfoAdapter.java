/*
 * Adapts TVK info events to the KT info listener, rewriting the payload for two codes before
 * forwarding. For code 81 the extra is read as live m3u8 text, and the newest qualifying tagged
 * line is decoded into a LiveStreamAction. A valid action replaces the payload with a JSON string
 * and schedules a delayed stop on the player. Code 82 converts rich media info to KTRichMediaInfo.
 * Every code also passes through BufferingState, which may send a synthetic code 22 to the
 * listener before the original event is forwarded.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTRichMediaInfo;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.richmedia.objects.TVKRichMediaInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InfoAdapter extends BaseListener implements ITVKMediaPlayer.OnInfoListener {
    private final IKTMediaPlayer.OnInfoListener listener;
    private final BufferingState state;

    public InfoAdapter(KtMediaPlayerInstance mediaPlayer, IKTMediaPlayer.OnInfoListener listener) {
        super(mediaPlayer);
        this.listener = listener;
        this.state = new BufferingState();
    }

    @Override
    public final boolean onInfo(ITVKMediaPlayer iTvkMediaPlayer, int what, Object extra) {
        KTPlayerLog.info(TAG, "### onInfo:" + what + ", extra:" + extra);
        Object infoObj = extra;
        if (81 == what) {
            LiveStreamAction action = new LiveStreamAction();
            // A non-String extra, or text with no usable event, leaves actionType at -1, so the
            // listener receives a null payload.
            parseLiveEvent(extra, action);
            if (LiveStreamAction.isActionValid(action.actionType)) {
                String jsonLiveSteamData = action.toString();
                infoObj = jsonLiveSteamData;
                KTPlayerLog.info(TAG, "### stop live play:" + jsonLiveSteamData);
                // Both valid action types, jump and stop, schedule the delayed stop.
                mediaPlayer.scheduleDelayStop();
            } else {
                infoObj = null;
            }
        } else if (82 == what) {
            // TVKRichMediaInfo convert to KTRichMediaInfo
            if (extra instanceof TVKRichMediaInfo) {
                TVKRichMediaInfo tvkRichInfo = (TVKRichMediaInfo) extra;
                KTRichMediaInfo ktRichMediaInfo = new KTRichMediaInfo();
                if (tvkRichInfo != null) {
                    // Only aiSpeedFlag is carried over to the KT object; its other fields keep
                    // their defaults.
                    ktRichMediaInfo.aiSpeedFlag = tvkRichInfo.aiSpeedFlag;
                }
                KTPlayerLog.info(TAG, "### aiSpeedFlag:" + ktRichMediaInfo.aiSpeedFlag);
                infoObj = ktRichMediaInfo;
            } else {
                infoObj = null;
            }
        }
        // Runs before forwarding, so a synthetic code 22 raised for codes 41 or 47 reaches the
        // listener ahead of the original event.
        this.state.onInfo(what);
        return listener.onInfo(mediaPlayer, what, infoObj);
    }

    /**
     * 解析直播事件
     *
     * @param obj 直播m3u8内容
     */
    private static void parseLiveEvent(Object obj, LiveStreamAction action) {
        if (!(obj instanceof String)) {
            return;
        }
        String[] lines = ((String) obj).split("\n");
        parseLiveEventReal(lines, action);
    }

    /**
     * 实际处理事件的逻辑，解析有效事件返回true
     */
    private static boolean parseLiveEventReal(String[] lines, LiveStreamAction action) {
        try {
            // Scans from the last line backwards, so the newest tagged line that qualifies decides
            // the action and ends the scan.
            for (int index = lines.length - 1; index >= 0; index--) {
                String event = lines[index];
                if (event == null || !event.contains("#EXT-QQHLS-AD")) {
                    continue;
                }
                KTPlayerLog.info(TAG, event);
                // Everything after the first '@' is decoded as Base64; with no '@', indexOf gives
                // -1 and the whole line is decoded.
                int _index = event.indexOf("@");
                event = event.substring(_index + 1);
                final byte[] bytes = Base64.decode(event, Base64.DEFAULT);
                String liveM3U8Content = new String(bytes, StandardCharsets.UTF_8);
                KTPlayerLog.info(TAG, "### liveM3U8Content:" + liveM3U8Content);
                JSONObject object = new JSONObject(liveM3U8Content);
                String eventId = object.optString("eventId");
                // Lines whose decoded eventId differs from the literal 1008 are skipped, and the
                // scan moves on to the earlier line.
                if (!TextUtils.equals(eventId, "1008")) {
                    KTPlayerLog.info(TAG, "not TV EVENT");
                    continue;
                }
                boolean isShowApp = false;
                String curSdkApp = TVKSDKMgr.getPlatform();
                JSONArray showApps = object.optJSONArray("showApp");
                // A line counts only if its showApp array exists and holds the current TVK
                // platform string; a missing array skips the line as well.
                if (showApps != null) {
                    for (int i = 0; i < showApps.length(); i++) {
                        // A non-String element throws ClassCastException here, which the outer
                        // catch turns into a false result that ends the whole scan.
                        String showApp = (String) showApps.get(i);
                        if (TextUtils.equals(curSdkApp, showApp)) {
                            isShowApp = true;
                            break;
                        }
                    }
                    if (!isShowApp) {
                        KTPlayerLog.info(TAG, "!isShowApp");
                        continue;
                    }
                } else {
                    KTPlayerLog.info(TAG, "showAppArray is null");
                    continue;
                }
                String eventMsg = object.optString("eventMsg");
                JSONObject jsonObject = new JSONObject(eventMsg);
                // optInt yields 0 when act is absent, which matches neither case; the method still
                // returns true and leaves the action invalid.
                int act = jsonObject.optInt("act");
                String seqId = object.optString("seqId");
                KTPlayerLog.info(TAG, "act: " + act + "; seqId: " + seqId);
                switch (act) {
                    case LiveStreamAction.ACTION_JUMP: // 跳转
                        JSONObject extObject = jsonObject.optJSONObject("ext");
                        // A jump with no ext object also returns true with the action unset, so
                        // onInfo forwards null.
                        if (extObject != null) {
                            String pid = extObject.optString("pid");
                            String sid = extObject.optString("sid");
                            KTPlayerLog.info(TAG, "pid: " + pid + "; sid: " + sid);
                            action.setAction(LiveStreamAction.ACTION_JUMP, pid, sid);
                        }
                        break;
                    case LiveStreamAction.ACTION_STOP_PLAY: // 停播
                        action.setAction(LiveStreamAction.ACTION_STOP_PLAY, "", "");
                        break;
                }
                return true;
            }
        } catch (Exception e) {
            KTPlayerLog.e(TAG, e.toString());
        }
        return false;
    }

    private static final class LiveStreamAction {
        private static final int ACTION_JUMP = 1;
        private static final int ACTION_STOP_PLAY = 2;
        /**
         * Starts at -1, which isActionValid rejects, so an untouched action means no event was
         * found.
         */
        int actionType = -1;
        String actionPid = "";
        String actionSid = "";

        static boolean isActionValid(int actionType) {
            return (ACTION_JUMP == actionType) || (ACTION_STOP_PLAY == actionType);
        }

        /**
         * 设置各项动作的值
         */
        final void setAction(int actionType, String actionPid, String actionSid) {
            this.actionType = actionType;
            this.actionPid = actionPid;
            this.actionSid = actionSid;
        }

        @Override
        public final String toString() {
            if (!isActionValid(this.actionType)) {
                return null;
            }
            // For a stop action this gives
            // {"unisdk_live_stream_data":{"act_type":2,"act_pid":"","act_sid":""}}; a jump carries
            // the parsed pid and sid instead.
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject data = new JSONObject();
                data.put("act_type", actionType);
                data.put("act_pid", actionPid);
                data.put("act_sid", actionSid);
                jsonObject.put("unisdk_live_stream_data", data);
            } catch (Exception e) {
                KTPlayerLog.info(TAG, "jsonLiveStreamData toString ex:" + e.toString());
            }
            return jsonObject.toString();
        }
    }

    /**
     * Tracks whether a code-21 event still awaits its code 22: TRUE after 21, FALSE after 22, null
     * after 50. It is non-static so it can reach the adapter's listener and player.
     */
    final class BufferingState {
        Boolean trialFlag;

        final void onInfo(int infoCode) {
            switch (infoCode) {
                case 21:
                    trialFlag = Boolean.TRUE;
                    break;
                case 22:
                    trialFlag = Boolean.FALSE;
                    break;
                case 41:
                case 47:
                    sendBufferingEnd(infoCode);
                    break;
                case 50:
                    trialFlag = null;
                    break;
            }
        }

        final void sendBufferingEnd(int what) {
            // Fires only while the flag is TRUE and a listener exists. Clearing the flag
            // afterwards means one synthetic 22 per 21. Example: after 21 then 47, one 22 is sent,
            // and a later 41 sends nothing.
            if (InfoAdapter.this.listener == null || trialFlag == null || !trialFlag)
                return;
            KTPlayerLog.e(TAG, "player info, what : player_info_buffering_end . "
                    + "(sent by playerkit because missing 'buffer end'  when retry done. what = "
                    + what + " )");
            InfoAdapter.this.listener.onInfo(mediaPlayer, 22,
                    null);
            trialFlag = Boolean.FALSE;
        }
    }
}

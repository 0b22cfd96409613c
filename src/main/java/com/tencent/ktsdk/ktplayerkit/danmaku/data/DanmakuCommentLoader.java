/*
 * Takes the raw reply to a comment-list request and parses its JSON into a CommentListResult. It
 * turns each comment into a DanmakuRenderer that carries a start time and a DanmakuLayoutNode,
 * then hands the result to a weakly held DanmakuDataManager through onCommentResponse. The
 * requestId, position and sessionId fixed at construction go along with it. onSuccess drives the
 * whole path: parseCommentResponse builds the raw items, then each item is wrapped in a model
 * DanmakuItem, given timing, and given colors and image stubs for drawing. An empty string, a
 * reply without "result", a non-zero error code or any JSONException ends in a null result, which
 * is also what onFailed reports.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.data;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuDataLoader;
import com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuRenderer;
import com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuSpec;
import com.tencent.ktsdk.ktplayerkit.danmaku.node.DanmakuLayoutNode;
import com.tencent.ktsdk.ktplayerkit.danmaku.node.ImageStub;
import com.tencent.ktsdk.ktplayerkit.danmaku.setting.DanmakuConfig;
import com.tencent.ktsdk.ktplayerkit.danmaku.setting.DanmakuSettingManager;
import com.tencent.ktsdk.ktplayerkit.danmaku.utils.PlaybackClock;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹幕评论列表请求回调：解析响应并转换为渲染数据后通知监听者
 */
public final class DanmakuCommentLoader implements IKTDanmakuDataLoader.IDataLoaderCallback {
    /**
     * Held weakly so a pending request does not keep the manager reachable; if the manager is
     * collected before the reply arrives, neither callback reports anything.
     */
    private WeakReference<DanmakuDataManager> listenerRef;

    private String sessionKey;
    /**
     * True when the session key was non-empty at construction; it becomes every model item's
     * visible flag, and that flag gates the clock-relative start-time calculation in onSuccess.
     */
    private final boolean hasSessionKey;
    /**
     * Becomes the altDrawable of every model item built in onSuccess, while rightIcon becomes its
     * drawable.
     */
    private Drawable leftIcon;
    private Drawable rightIcon;
    /**
     * 请求id
     */
    private String requestId;
    private int position;
    private long sessionId;
    /**
     * Base time in the same unit as each item's point time (seconds); 0 and 1 are treated as
     * unset, which makes each item start one second after the clock's current time.
     */
    private long startTime = 1;

    public DanmakuCommentLoader(DanmakuDataManager listener, String requestId, String sessionKey,
                                int position, long sessionId, long startTime,
                                Drawable leftIcon, Drawable rightIcon) {
        super();
        this.listenerRef = new WeakReference<>(listener);
        this.requestId = requestId;
        this.sessionKey = sessionKey;
        this.startTime = startTime;
        this.hasSessionKey = !TextUtils.isEmpty(sessionKey);
        this.position = position;
        this.sessionId = sessionId;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
    }

    /**
     * Copies the top-level paging fields and every entry of commentList into a CommentListResult.
     * The get* calls throw JSONException when a required key is missing or mistyped, and onSuccess
     * turns that into a null result. Only ddwLastStamp (default 1) and strSessionKey (default
     * empty) are optional.
     */
    private static CommentListResult parseCommentResponse(JSONObject dataJson) throws JSONException {
        CommentListResult dmCommentListResponse = new CommentListResult();
        dmCommentListResponse.intervalSeconds = dataJson.getInt("dwNextTimeDur");
        dmCommentListResponse.pageIndex = dataJson.getInt("bContinued");
        dmCommentListResponse.startTime = dataJson.optLong("ddwLastStamp", 1L);
        dmCommentListResponse.sessionKey = dataJson.optString("strSessionKey", "");
        JSONArray items = dataJson.getJSONArray("commentList");
        int len = items.length();
        List<DanmakuItem> itemData = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            JSONObject data = items.getJSONObject(i);
            DanmakuItem commentItem = new DanmakuItem();
            commentItem.danmakuId = data.getLong("ddwCommentId");
            commentItem.timeMs = data.getLong("ddwTargetId");
            commentItem.content = data.getString("sContent");
            commentItem.sendTime = data.getLong("ddwUin");
            commentItem.colorValue = data.getInt("dwIsFriend");
            commentItem.fontSize = data.getInt("dwIsOp");
            commentItem.displayType = data.getInt("dwIsSelf");
            commentItem.rowIndex = data.getInt("dwTimePoint");
            commentItem.flags = data.getInt("dwUpCount");
            commentItem.duration = data.getInt("ddwPostTime");
            commentItem.userId = data.getString("strNickName");
            commentItem.nickname = data.getString("strHeadUrl");
            commentItem.avatarUrl = data.getString("strQQHeadUrl");
            commentItem.extra = data.getString("strGiftUrl");
            commentItem.level = data.getInt("dwFirstTag");
            commentItem.tag = data.getString("highlightColor");
            commentItem.picUrl = data.getString("textColor");
            commentItem.link = data.getString("strHlwLevelPic");
            commentItem.title = data.getString("strBubbleId");
            commentItem.source = data.getString("strDanmuBackPic");
            commentItem.senderName = data.getString("strDanmuBackColor");
            commentItem.senderAvatar = data.getString("strDanmuBackHeadPic");
            commentItem.width = data.getInt("dwDanmuContentType");
            commentItem.height = data.getInt("dwPriority");
            itemData.add(commentItem);
        }
        dmCommentListResponse.items = itemData;
        return dmCommentListResponse;
    }

    @Override
    public void onSuccess(String jsonString, boolean saveToCache) {
        CommentListResult dmCommentListResponse = null;
        // The strong reference is taken before parsing, so a manager still present at this point
        // stays reachable through the whole parse and the callback.
        DanmakuDataManager listener = listenerRef.get();
        try {
            if (TextUtils.isEmpty(jsonString)) {
                KTPlayerLog.e("KTPlayer-DM[DMLog]", "DanmakuStepRequest empty string! s=" + jsonString);
            } else {
                JSONObject root = new JSONObject(jsonString);
                // A reply without a "result" object skips parsing and leaves the result null; if
                // "result" exists but "data" does not, getJSONObject throws and the catch below
                // also yields null.
                if (root.has("result")) {
                    JSONObject jsonData = root.getJSONObject("data");
                    // Both data.errCode and result.ret must be 0; a missing ret defaults to -1 and
                    // so counts as failure.
                    if (jsonData.getInt("errCode") == 0 && root.getJSONObject("result").optInt("ret", -1) == 0) {
                        dmCommentListResponse = parseCommentResponse(jsonData);
                        List<DanmakuItem> commentItems = dmCommentListResponse.items;
                        ArrayList<DanmakuRenderer> danmakuRenderers = new ArrayList<>();
                        for (DanmakuItem commentItem : commentItems) {
                            // 协议信息转模型数据
                            com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuItem.DanmakuItemBuilder builder =
                                    com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuItem.builder();
                            builder.data = commentItem;
                            // Model visibility comes from whether a session key was supplied, not
                            // from any per-item field.
                            builder.visible = hasSessionKey;
                            builder.timestamp = startTime;
                            // Converts the reply's interval from seconds to milliseconds; for
                            // example, dwNextTimeDur 30 gives a 30000 ms window that bounds the
                            // start offsets below.
                            builder.duration = dmCommentListResponse.intervalSeconds * 1000;
                            builder.drawable = rightIcon;
                            builder.altDrawable = leftIcon;
                            com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuItem danmakuItem =
                                    new com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuItem(builder);

                            // 解析弹幕数据为渲染layout逻辑层数据
                            DanmakuRenderer danmaku = new DanmakuRenderer(danmakuItem.data.danmakuId, danmakuItem.data.content);
                            DanmakuItem data = danmakuItem.data;
                            // op=2 或 op=6
                            boolean visible = data.fontSize == 2 || data.fontSize == 6;
                            int pointTime = data.rowIndex;
                            // Default start: the absolute point time in milliseconds, e.g. point
                            // time 100 gives 100000; it is kept when the point time is 0 or no
                            // session key was given.
                            long pts = pointTime * 1000L;// 绝对时间，单位毫秒
                            // With a non-zero point time and a session key, the start is rebased
                            // onto the playback clock instead of using the absolute point time.
                            if (pointTime != 0
                                    && danmakuItem.visible
                            ) {
                                long timestamp = danmakuItem.timestamp;
                                // An unset base is replaced by one second before the point time;
                                // e.g. pointTime 100 with base 1 becomes base 99, giving a 1000 ms
                                // offset.
                                if (timestamp == 0 || timestamp == 1L) {
                                    timestamp = pointTime - 1;
                                }
                                long startInterval = (pointTime - timestamp) * 1000L;
                                // An offset past the window or before zero is replaced by a random
                                // one modulo the window. For example, pointTime 100, base 60 and a
                                // 30000 ms window give 40000, so a random offset is used instead.
                                if (startInterval > danmakuItem.duration || startInterval < 0) {
                                    startInterval = Math.abs(com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuItem.random.nextInt()) % danmakuItem.duration;
                                }
                                // Start time is the clock's current time plus the offset, so
                                // rebased items land within one window from now.
                                pts = PlaybackClock.getInstance().now() + startInterval;
                            }
                            danmaku.lastUsedTime = danmakuItem.data.timeMs;
                            danmaku.visible = visible;
                            danmaku.setStartTime(pts);
                            // dwFirstTag=1 的弹幕从 0 开始且不过期
                            danmaku.hasDrawn = data.level == 1;
                            if (danmaku.hasDrawn) {
                                danmaku.setStartTime(0);
                                danmaku.endTime = Integer.MAX_VALUE;
                                danmaku.expireTime = Integer.MAX_VALUE;
                            }

                            // 解析弹幕数据为渲染layout Ui层数据
                            DanmakuConfig danmakuConfig = DanmakuSettingManager.getInstance().getConfig();
                            String avatarUrl = null;
                            ImageStub imageStub = null;
                            boolean isFriend = danmaku.visible;
                            DanmakuSpec.ItemHolder holder = new DanmakuSpec.ItemHolder(danmakuItem.data, isFriend, danmakuItem.drawable,
                                    danmakuItem.altDrawable);
                            DanmakuSpec danmakuSpec = new DanmakuSpec();
                            // Text color: picUrl (filled from textColor) is parsed by
                            // DanmakuSpec.parseColor with 255 and opaque white as its extra
                            // arguments, and opaque white 0xFFFFFFFF is used when picUrl is empty.
                            danmakuSpec.type =
                                    !TextUtils.isEmpty(holder.data.picUrl) ?
                                            DanmakuSpec.parseColor(holder.data.picUrl, 255, 0xFFFFFFFF) : 0xFFFFFFFF;
                            // At level 1 no background colors or alternate image stub are set; the
                            // avatar URL prefers avatarUrl, then nickname, and is loaded without a
                            // frame bitmap.
                            if (holder.data.level == 1) { // 仅加载头像
                                if (!TextUtils.isEmpty(holder.data.avatarUrl)) {
                                    avatarUrl = holder.data.avatarUrl;
                                } else if (!TextUtils.isEmpty(holder.data.nickname)) {
                                    avatarUrl = holder.data.nickname;
                                }
                                if (!TextUtils.isEmpty(avatarUrl)) {
                                    imageStub = new ImageStub();
                                    imageStub.setBitmapSource(avatarUrl, null);
                                }
                                danmakuSpec.imageStub = imageStub;
                            } else {
                                // senderName is split on single spaces. Two non-empty parts give
                                // two colors with alpha 242 and one non-empty part gives one color
                                // with alpha 204. Anything else leaves colors null, e.g. "a  b"
                                // with a double space splits into three parts and "" into one
                                // empty part.
                                String[] split = holder.data.senderName.split(" ");
                                int[] colors = null;
                                Bitmap frameBitmap = null;
                                if (split.length == 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                                    colors = new int[2];
                                    colors[0] = DanmakuSpec.parseColor(split[0], 242, 0xF2CE008A);
                                    colors[1] = DanmakuSpec.parseColor(split[1], 242, 0xF2FF3A6E);
                                    KTPlayerLog.i("KTPlayer-DM[DMLog]", "[DM] getDanmakuItem with double color " + holder.data.avatarUrl + ", " + "op=" + holder.data.fontSize);
                                } else if (split.length == 1 && !TextUtils.isEmpty(split[0])) {
                                    colors = new int[1];
                                    colors[0] = DanmakuSpec.parseColor(split[0], 204, 0xCCFFCC33);
                                }

                                danmakuSpec.colors = colors;
                                // Same avatar preference as the level-1 branch: avatarUrl first,
                                // nickname as fallback, no stub when both are empty.
                                if (!TextUtils.isEmpty(holder.data.avatarUrl)) {
                                    avatarUrl = holder.data.avatarUrl;
                                } else if (!TextUtils.isEmpty(holder.data.nickname)) {
                                    avatarUrl = holder.data.nickname;
                                }
                                if (!TextUtils.isEmpty(avatarUrl)) {
                                    imageStub = new ImageStub();
                                    // holder.enabled picks a circle-cropped URL load; otherwise
                                    // holder.secondDrawable's bitmap, used only when it is a
                                    // BitmapDrawable, goes in as the frame, and the frame is null
                                    // for other drawables.
                                    if (holder.enabled) {
                                        imageStub.setCircleUrl(avatarUrl);
                                    } else {
                                        Drawable maskDrawable = holder.secondDrawable;
                                        if (maskDrawable != null && maskDrawable instanceof BitmapDrawable) {
                                            frameBitmap = ((BitmapDrawable) maskDrawable).getBitmap();
                                        }
                                        imageStub.setBitmapSource(avatarUrl, frameBitmap);
                                    }
                                }

                                danmakuSpec.imageStub = imageStub;
                                ImageStub altStub;
                                // A separate image stub is made from senderAvatar when it is
                                // non-empty, and is left null otherwise.
                                if (!TextUtils.isEmpty(holder.data.senderAvatar)) {
                                    altStub = new ImageStub();
                                    altStub.setBitmapSource(holder.data.senderAvatar, null);
                                } else {
                                    altStub = null;
                                }

                                danmakuSpec.altImageStub = altStub;
                            }
                            // backgroundStub and borderStub are not assigned anywhere in this
                            // method, so the node receives whatever a fresh DanmakuSpec holds for
                            // them.
                            DanmakuLayoutNode item = new DanmakuLayoutNode(
                                    danmakuSpec.colors, danmakuSpec.imageStub,
                                    danmakuSpec.altImageStub, danmakuSpec.backgroundStub,
                                    danmakuItem.data.content, isFriend,
                                    danmakuSpec.type, danmakuConfig, danmakuSpec.borderStub);
                            // Each non-null stub gets a NodeDirtyListener bound to the node just
                            // built, so events from that stub are tied to this particular node.
                            if (danmakuSpec.imageStub != null) {
                                danmakuSpec.imageStub.listener = new com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuItem.NodeDirtyListener(item);
                            }
                            if (danmakuSpec.altImageStub != null) {
                                danmakuSpec.altImageStub.listener = new com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuItem.NodeDirtyListener(item);
                            }
                            danmaku.node = item;
                            danmakuRenderers.add(danmaku);
                        }
                        // Models are attached only when both error codes were 0; other replies
                        // leave the result null.
                        dmCommentListResponse.models = danmakuRenderers;
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error anywhere, even partway through the list, discards every item built so
            // far and reports null.
            e.printStackTrace();
            dmCommentListResponse = null;
        }

        KTPlayerLog.i("KTPlayer-DM[DMLog]", "[DM][NET][loadCommentList][response] onSuccess; " +
                "dmCommentListResponse = " + dmCommentListResponse);

        // If the manager was collected before the reply arrived, the parsed result is dropped
        // without a callback.
        if (listener == null) {
            return;
        }
        if (dmCommentListResponse == null) {
            listener.onCommentResponse(dmCommentListResponse, requestId, position, sessionId);
            return;
        }
        listener.onCommentResponse(dmCommentListResponse, requestId, position, sessionId);
    }

    /**
     * A transport-level failure is reported to the manager the same way as a bad reply: a null
     * result together with the original request identifiers.
     */
    @Override
    public void onFailed(IKTDanmakuDataLoader.DanmakuDataLoaderError e) {
        KTPlayerLog.e("KTPlayer-DM[DMLog]", "[DM][NET][loadCommentList][response]  onFailed; " +
                "errcode = " + e.errCode + ", errMsg = " + e.errMsg);
        DanmakuDataManager listener = listenerRef.get();
        if (listener != null) {
            listener.onCommentResponse(null, requestId, position, sessionId);
        }
    }
}

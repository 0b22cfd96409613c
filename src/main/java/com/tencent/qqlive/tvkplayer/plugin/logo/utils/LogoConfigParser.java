/*
 * Turns logo data into config objects and then into on-screen places. The parse methods read the
 * video info, a server's JSON or a dynamic logo's JSON; selectLogoBindings picks the bindings made
 * for the picture size; computeLogoPositions places each one. The resulting LogoPosition list is
 * then either added as views with addLogoViews or drawn onto a canvas with drawLogos. Placement
 * goes through picture(), which finds where the video sits in the container, and computePosition,
 * which maps a logo's x, y, w and h into container pixels. All methods are static and keep no
 * state.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoBinding;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoItem;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoPosition;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoResource;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoScene;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoSceneGroup;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoSceneGroups;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoSet;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoSlotGroup;
import com.tencent.qqlive.tvkplayer.plugin.logo.ui.LogoImageView;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads logo configs (the video info's logos, a logo server's scene groups, a dynamic logo's
 * slots) and lays logos out: a logo keeps its margins from the top right of the picture, scaled
 * with the picture, which fits the container (scale mode 2 fills it).
 */
public class LogoConfigParser {
    /**
     * The scaleMode value for which the picture is stretched over the whole container; any other
     * value keeps the video's aspect ratio and centres it.
     */
    private static final int SCALE_MODE_FILL = 2;

    private LogoConfigParser() {
    }

    /** The static logos of the video's current definition, for its picture size; null with none. */
    public static LogoResource parse(TVKNetVideoInfo info) {
        // No info or an empty logo list gives null, so callers treat both as no static logo.
        if (info == null || info.getLogoList().isEmpty()) {
            return null;
        }
        LogoResource resource = new LogoResource();
        // A copy of the list, so the resource does not follow later changes to the info's list.
        resource.logoInfos = new ArrayList<>(info.getLogoList());
        resource.definition = info.getCurDefinition() == null ? "" : info.getCurDefinition().getDefn();
        // Only a TVKVideoInfo carries a picture size; for other infos width and height keep their
        // defaults.
        if (info instanceof TVKVideoInfo) {
            resource.width = ((TVKVideoInfo) info).getWidth();
            resource.height = ((TVKVideoInfo) info).getHeight();
        }
        return resource;
    }

    /** A logo server's answer: {"groups": [{..., "scenes": [{..., "logos": [logo, ...]}]}]}. */
    public static LogoSceneGroups parse(String json) throws JSONException {
        // The groups, each group's scenes and each scene's logos are required and throw
        // JSONException when missing; the other fields fall back to 0.
        JSONArray groups = new JSONObject(json).getJSONArray("groups");
        LogoSceneGroups result = new LogoSceneGroups();
        result.groups = new LogoSceneGroup[groups.length()];
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            LogoSceneGroup group = new LogoSceneGroup();
            group.startTimeSec = g.optLong("startTimeSec");
            group.durationSec = g.optLong("durationSec");
            group.scale = g.optInt("scale");
            group.repeat = g.optInt("repeat");
            group.runMode = g.optInt("runMode");
            group.type = g.optInt("type");
            // logoUrls is optional: when it is absent the group gets an empty array, not null, and
            // the loop below does not run.
            JSONArray urls = g.optJSONArray("logoUrls");
            group.logoUrls = new String[urls == null ? 0 : urls.length()];
            for (int u = 0; u < group.logoUrls.length; u++) {
                group.logoUrls[u] = urls.getString(u);
            }
            JSONArray scenes = g.getJSONArray("scenes");
            group.scenes = new LogoScene[scenes.length()];
            for (int s = 0; s < scenes.length(); s++) {
                JSONObject sc = scenes.getJSONObject(s);
                LogoScene scene = new LogoScene();
                scene.startTime = sc.optLong("startTime");
                scene.endTime = sc.optLong("endTime");
                scene.inTimeSec = sc.optLong("inTimeSec");
                scene.outTimeSec = sc.optLong("outTimeSec");
                scene.logos = logos(sc.getJSONArray("logos")).toArray(new TVKLogoInfo[0]);
                group.scenes[s] = scene;
            }
            result.groups[i] = group;
        }
        return result;
    }

    /** A dynamic logo's config: {"startTime", "endTime", "state", "width", "height", "slots": [...]}. */
    public static LogoSlotGroup parseLogoConfig(String json) throws JSONException {
        // The slots and each slot's logo object are required; the number fields default to 0 when
        // absent.
        JSONObject config = new JSONObject(json);
        LogoSlotGroup group = new LogoSlotGroup();
        group.startTime = config.optLong("startTime");
        group.endTime = config.optLong("endTime");
        group.state = config.optInt("state");
        group.width = config.optInt("width");
        group.height = config.optInt("height");
        JSONArray slots = config.getJSONArray("slots");
        for (int i = 0; i < slots.length(); i++) {
            JSONObject s = slots.getJSONObject(i);
            LogoItem item = new LogoItem();
            item.offsetSec = s.optLong("offsetSec");
            item.durationSec = s.optLong("durationSec");
            item.startTimeSec = s.optLong("startTimeSec");
            item.endTimeSec = s.optLong("endTimeSec");
            item.logoInfo = logo(s.getJSONObject("logo"));
            group.slots.add(item);
        }
        return group;
    }

    /** One logo: {"id", "url", "md5", "name", "ver", "x", "y", "w", "h", "a"}. */
    public static TVKLogoInfo logo(JSONObject json) {
        // Missing strings become empty, ver becomes 0, and missing x, y, w or h become NaN from
        // optDouble; a missing alpha becomes 100, fully opaque.
        return new TVKLogoInfo(json.optString("id"), json.optString("url"), json.optString("md5"),
                json.optString("name"), json.optInt("ver"), (float) json.optDouble("x"), (float) json.optDouble("y"),
                (float) json.optDouble("w"), (float) json.optDouble("h"), json.optInt("a", 100));
    }

    /**
     * A null array gives an empty list, not null; an entry that is not an object throws
     * JSONException.
     */
    public static List<TVKLogoInfo> logos(JSONArray json) throws JSONException {
        List<TVKLogoInfo> logos = new ArrayList<>();
        for (int i = 0; json != null && i < json.length(); i++) {
            logos.add(logo(json.getJSONObject(i)));
        }
        return logos;
    }

    /** The logos made for this picture size; null when no set is. */
    public static ArrayList<LogoBinding> selectLogoBindings(HashMap<String, LogoSet> sets, int videoWidth, int videoHeight) {
        // A null map is walked as an empty list, so the method returns null. If two sets share a
        // size, the first one in HashMap iteration order wins.
        for (LogoSet set : sets == null ? new ArrayList<LogoSet>() : sets.values()) {
            if (set.width == videoWidth && set.height == videoHeight) {
                return set.bindings;
            }
        }
        return null;
    }

    /**
     * Where the video picture lies in the container. For example, a 1920x1200 container and a
     * 1920x1080 video give scale min(1.0, 1.11) = 1 and a 1920x1080 picture. Its left is 0 and its
     * top is (1200 - 1080) / 2 = 60, so bars of 60 pixels sit above and below.
     */
    private static RectF picture(int containerWidth, int containerHeight, int videoWidth, int videoHeight, int scaleMode) {
        if (scaleMode == SCALE_MODE_FILL) {
            return new RectF(0, 0, containerWidth, containerHeight);
        }
        // The smaller ratio keeps the whole picture inside the container; the other side gets
        // equal bars at both ends.
        float scale = Math.min(containerWidth / (float) videoWidth, containerHeight / (float) videoHeight);
        float width = videoWidth * scale;
        float height = videoHeight * scale;
        float left = (containerWidth - width) / 2;
        float top = (containerHeight - height) / 2;
        return new RectF(left, top, left + width, top + height);
    }

    /** The logo placed for a picture of baseWidth pixels across; null when a size is unknown. */
    public static LogoPosition computePosition(TVKLogoInfo info, int scaleMode, int containerWidth, int containerHeight,
                                               int videoWidth, int videoHeight, int baseWidth) {
        // Zero or negative sizes would make picture() divide by zero or give an empty rectangle,
        // so they give null.
        if (info == null || containerWidth <= 0 || containerHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return null;
        }
        RectF picture = picture(containerWidth, containerHeight, videoWidth, videoHeight, scaleMode);
        // Logo coordinates are in pixels of a picture baseWidth wide; with no base width, the
        // video width is used. Only the width sets the scale, so in fill mode a stretched height
        // does not stretch the logo.
        float scale = picture.width() / (baseWidth > 0 ? baseWidth : videoWidth);
        LogoPosition position = new LogoPosition();
        position.width = info.getWidth() * scale;
        position.height = info.getHeight() * scale;
        // x is the margin from the picture's right edge to the logo's right side. With the picture
        // above, scale 1 and a logo with x 20, y 30, w 100 and h 40, left = 1920 - (20 + 100) =
        // 1800 and top = 60 + 30 = 90.
        position.left = picture.right - (info.getX() + info.getWidth()) * scale;
        position.top = picture.top + info.getY() * scale;
        position.alpha = info.getAlpha();
        return position;
    }

    /** Each bound logo placed with its view; null when there is nothing to place. */
    public static ArrayList<LogoPosition> computeLogoPositions(int containerWidth, int containerHeight, int videoWidth,
                                                               int videoHeight, int scaleMode, ArrayList<LogoBinding> bindings) {
        // Null or empty bindings give null, not an empty list.
        if (bindings == null || bindings.isEmpty()) {
            return null;
        }
        ArrayList<LogoPosition> positions = new ArrayList<>();
        for (LogoBinding binding : bindings) {
            // The base width is the video width, so logo coordinates here are taken in the video's
            // own pixels.
            LogoPosition position = computePosition(binding.logoInfo, scaleMode, containerWidth, containerHeight,
                    videoWidth, videoHeight, videoWidth);
            if (position != null) {
                position.view = binding.imageView;
                positions.add(position);
            }
        }
        // If no binding could be placed, the result is null, the same as with no bindings.
        return positions.isEmpty() ? null : positions;
    }

    /** Puts each logo's view in the container at its place; on the main thread. */
    public static boolean addLogoViews(ArrayList<LogoPosition> positions, ViewGroup container) {
        // Returns false without touching the container when there is nothing to add or nowhere to
        // add it.
        if (positions == null || container == null) {
            return false;
        }
        addImageViews(positions, container);
        return true;
    }

    /**
     * Expects a non-null list whose views are all set; each view is placed at its absolute pixel
     * position through margins from the top left.
     */
    public static void addImageViews(ArrayList<LogoPosition> positions, ViewGroup container) {
        for (LogoPosition position : positions) {
            // A view can have only one parent, and addView throws when it already has one, so it
            // is first taken out of any container it is in, this one included.
            if (position.view.getParent() != null) {
                ((ViewGroup) position.view.getParent()).removeView(position.view);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) position.width, (int) position.height);
            params.gravity = Gravity.TOP | Gravity.START;
            params.leftMargin = (int) position.left;
            params.topMargin = (int) position.top;
            // Alpha from 0 to 100 maps to view alpha from 0 to 1; for example, 50 gives 0.5.
            position.view.setAlpha(position.alpha / 100f);
            container.addView(position.view, params);
        }
    }

    /** Draws the logos whose bitmaps have come onto the canvas, which it clears first. */
    public static boolean drawLogos(Canvas canvas, int width, int height, ArrayList<LogoPosition> positions) {
        // The canvas is cleared before the null check, so a null list still wipes earlier logos
        // before the method returns false.
        clearCanvas(canvas);
        if (positions == null) {
            return false;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (LogoPosition position : positions) {
            // Only LogoImageView logos whose bitmap is loaded are drawn; the others are skipped on
            // this pass and can appear on a later one.
            if (position.view instanceof LogoImageView && ((LogoImageView) position.view).getBitmap() != null) {
                // Maps 0 to 100 onto Paint's 0 to 255 with integer division, so 50 gives 127.
                paint.setAlpha(position.alpha * 255 / 100);
                // A null source rect draws the whole bitmap, scaled into the logo's rectangle; the
                // filter flag smooths that scaling.
                canvas.drawBitmap(((LogoImageView) position.view).getBitmap(), null,
                        new RectF(position.left, position.top, position.left + position.width, position.top + position.height), paint);
            }
        }
        return true;
    }

    public static void clearCanvas(Canvas canvas) {
        // CLEAR mode sets every pixel to transparent; drawing a transparent colour in the default
        // mode would leave the old pixels showing.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
}

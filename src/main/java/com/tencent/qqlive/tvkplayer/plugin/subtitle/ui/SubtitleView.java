/*
 * Shows subtitles as two stroked text lines laid over a video container, and scales their font
 * size and margins to the visible video. Incoming text goes through dispatchSubtitleText. It
 * unwraps ASS Dialogue lines and clears both lines for positioned or styled text. Otherwise it
 * hands the text to renderSubtitleLines, which splits and wraps it. View creation, text updates
 * and relayout run as tasks posted through HandlerThreadFactory. init has to run so createViews
 * builds the views; until then refreshLayout and the surface listener return early. Video size
 * changes, surface changes and view creation call refreshLayout. It only lays out once both the
 * container and video sizes are positive. The container is cast to TVKPlayerVideoView and
 * ITVKVideoViewBase, so it must implement both.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.subtitle.config.SubtitleConfig;
import com.tencent.qqlive.tvkplayer.plugin.subtitle.config.SubtitleConfigLoader;
import com.tencent.qqlive.tvkplayer.tools.utils.DeviceInfo2;
import com.tencent.qqlive.tvkplayer.tools.utils.DisplayUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceProvider;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.thumbplayer.api.common.TPSubtitleText;

import java.util.regex.Pattern;

public class SubtitleView {

    private Context context;
    private ViewGroup videoContainer;
    private FrameLayout rootLayout;
    private FrameLayout subtitleContainer;
    private TVKStrokeTextView firstLineText;
    private TVKStrokeTextView secondLineText;
    /**
     * Set by setVideoSize on the caller's thread and read later inside posted tasks. Zero means no
     * size is known yet.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Decides the per-line limits and font size through getLanguageType. An empty or unrecognised
     * value gives type 0.
     */
    private String language = "";
    private TVKNetVideoInfo.SubTitle subTitle;


    /**
     * Built in the constructor. Its screenWidth is replaced by the DisplayUtils screen size when
     * that size is positive.
     */
    private SubtitleConfig config = null;

    /**
     * Only onSurfaceChanged acts. It relayouts the text for the new surface size.
     */
    private RenderSurfaceProvider.RenderCallback surfaceListener = new RenderSurfaceProvider.RenderCallback() {
        @Override
        public void onSurfaceCreated(Object o) {
        }

        @Override
        public void onSurfaceChanged(Object o, int width, int height) {
            if (firstLineText == null || secondLineText == null) {
                return;
            }
            // Both lines stay hidden until the posted task has applied sizes and margins for the
            // new surface, then they are shown again.
            firstLineText.setVisibility(View.INVISIBLE);
            secondLineText.setVisibility(View.INVISIBLE);
            HandlerThreadFactory handlerThreadFactory = HandlerThreadFactory.getInstance();

            handlerThreadFactory.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout();
                            firstLineText.setVisibility(View.VISIBLE);
                            secondLineText.setVisibility(View.VISIBLE);
                        }
                    }
            );
        }

        @Override
        public void onSurfaceDestroy(Object o) {

        }
    };
    /**
     * Written by the layout listener and by the check posted at the end of createViews.
     */
    private boolean isScreenFull = false;
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only layout passes of the video container itself update the flag. The new size comes
            // from its bounds.
            if (v == videoContainer) {
                isScreenFull = isScreenFull(right - left, bottom - top);
            }
        }
    };


    public SubtitleView(Context context, ViewGroup videoContainer) {
        this.context = context;
        this.videoContainer = videoContainer;
        int screenMaxSize = DisplayUtils.getScreenSize(context);

        config = SubtitleConfigLoader.createConfig();

        // A non-positive size keeps the width from SubtitleConfigLoader, which is at least the
        // 1920 fallback.
        if (screenMaxSize > 0) {
            config.screenWidth = screenMaxSize;
        }

        if (null != this.videoContainer) {
            this.videoContainer.addOnLayoutChangeListener(layoutChangeListener);
            ((TVKPlayerVideoView) this.videoContainer).addSurfaceCallBack(surfaceListener);
        }


    }

    /**
     * Detaches on the handler thread and nulls rootLayout. That makes a later init run createViews
     * again, because createViews only returns early while rootLayout is set.
     */
    private void removeRootLayout() {
        HandlerThreadFactory.getInstance().post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (rootLayout != null) {
                            if (rootLayout.getParent() != null) {
                                ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
                            }
                            rootLayout = null;
                        }
                    }
                }
        );
    }


    /**
     * Does nothing before the views exist, before the container is measured, or before
     * setVideoSize has given positive dimensions. For example, a video size of 0x0 skips the
     * layout.
     */
    private void refreshLayout() {
        if (firstLineText == null || secondLineText == null) {
            return;
        }
        if (videoContainer != null) {
            int viewWidth = videoContainer.getWidth();
            int viewHeight = videoContainer.getHeight();
            int vw = videoWidth;
            int vh = videoHeight;
            if (viewWidth > 0 && viewHeight > 0 && vw > 0 && vh > 0) {
                layoutSubtitle(vw, vh, viewWidth, viewHeight);
            }
        }
    }


    private void dispatchSubtitleText(String _subtitleText) {
        if (_subtitleText == null) return;
        String subtitleText = _subtitleText;


        // ASS dialogue lines carry the text in the fifth comma-separated field
        if (_subtitleText.startsWith("Dialogue:")) {

            // The limit of 5 keeps any commas after the fourth one inside the last field. For
            // example, "Dialogue: 0,0:00:01.00,0:00:02.00,Default,Hello, world" gives "Hello,
            // world" as split[4].
            String[] split = subtitleText.split(",", 5);
            // With fewer than five fields, or an empty fifth field, the whole line is kept as the
            // text.
            if (split != null && split.length == 5) {
                if (!TextUtils.isEmpty(split[4])) {
                    subtitleText = split[4];
                }
            }
        }

        // Text that starts with {\an8}, holds any {...} tag, or is empty is not shown. Instead
        // both lines are set to empty text.
        if (subtitleText.startsWith("{\\an8}") || containsStyleTags(subtitleText) || TextUtils.isEmpty(subtitleText)) {
            HandlerThreadFactory.getInstance().post(
                    new Runnable() {
                        @Override
                        public void run() {

                            if (firstLineText != null) {
                                firstLineText.setViewText("");
                            }

                            if (secondLineText != null) {
                                secondLineText.setViewText("");
                            }
                        }
                    }
            );

        } else {
            // Copied into a local the posted Runnable can capture.
            String subtitle = subtitleText;
            HandlerThreadFactory.getInstance().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            renderSubtitleLines(subtitle);
                        }
                    }
            );
        }


    }


    /**
     * Splits the text into a first and second text view and wraps each to its language's character
     * limit. Runs inside a task posted by dispatchSubtitleText.
     */
    private void renderSubtitleLines(String subtitle) {
        if (TextUtils.isEmpty(subtitle)) {
            return;
        }


        // Turns ASS hard line breaks into real newlines before splitting.
        subtitle = subtitle.replace("\\N", "\n");

        String[] subtitles = subtitle.split("\n");
        String line1 = "";
        String line2 = "";
        int type = getLanguageType(language);

        int maxLineLength;
        int maxLineLength2;

        // Limits per type with the loader defaults: 1 (ch) 30/30, 2 (thai) 60/60, 3 (eng) 60/60,
        // and any other type 30 for the first line and 60 for the second.
        switch (type) {
            case 1: {
                maxLineLength = config.firstLineLength;
                maxLineLength2 = maxLineLength;
                break;
            }

            case 2: {
                maxLineLength = config.thaiLineLength;
                maxLineLength2 = maxLineLength;
                break;
            }

            case 3: {
                maxLineLength = config.secondLineLength;
                maxLineLength2 = config.secondLineLength;
                break;
            }
            default: {
                maxLineLength = config.firstLineLength;
                maxLineLength2 = config.secondLineLength;
                break;
            }
        }


        // With three or more parts, the first two are HTML-stripped and joined into line1. line2
        // is the rest of the original text, found by skipping both parts and their two newlines.
        // For example, "a\nb\nc\nd" gives line1 "a\nb" and line2 from index 4, which is "c\nd".
        if (subtitles.length > 2) {
            line1 = stripHtml(subtitles[0]) + "\n" + stripHtml(subtitles[1]);
            line2 = (String) subtitle.subSequence(subtitles[0].length() + subtitles[1].length() + 2, subtitle.length());
        } else if (subtitles.length > 1) {
            line1 = subtitles[0];
            line2 = subtitles[1];
        } else {
            // A single part goes to the second view. The first view then gets empty text and is
            // hidden.
            line2 = subtitles[0];
        }
        if (firstLineText != null) {
            if (TextUtils.isEmpty(line1)) {
                firstLineText.setVisibility(View.INVISIBLE);
            } else if (line1.length() > maxLineLength) {
                // A newline is inserted after the first maxLineLength characters, so no character
                // is lost.
                line1 = line1.substring(0, maxLineLength) + "\n" + line1.substring(maxLineLength);
                firstLineText.setLines(2);
                firstLineText.setVisibility(View.VISIBLE);
            } else {
                // Two lines are used when line1 came from the three-part case and already holds a
                // newline.
                firstLineText.setLines(line1.contains("\n") ? 2 : 1);
                firstLineText.setVisibility(View.VISIBLE);
            }

            firstLineText.setViewText(line1);
        }


        if (secondLineText != null) {
            if (!TextUtils.isEmpty(line2)) {
                // For example, with the eng limit of 60, a 75-character line becomes 60
                // characters, a newline, then 15 characters, shown on two lines.
                if (line2.length() > maxLineLength2) {
                    line2 = line2.substring(0, maxLineLength2) + "\n" + line2.substring(maxLineLength2);
                    secondLineText.setLines(2);
                } else {
                    secondLineText.setLines(1);
                }

            } else {
                // Empty text is still set below, so the previous subtitle is cleared.
                secondLineText.setLines(1);
            }
            secondLineText.setViewText(line2);
        }
    }

    /**
     * The sizes are stored at once, and the relayout that uses them runs later on the handler
     * thread.
     */
    public void setVideoSize(final int width, final int height) {
        videoWidth = width;
        videoHeight = height;

        HandlerThreadFactory.getInstance().post(
                new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout();
                    }
                }
        );
    }

    /**
     * No relayout is triggered. The new language only affects the next render and the next
     * layoutSubtitle.
     */
    public void setLanguage(String lang) {
        this.language = lang;
    }

    /**
     * The root layout is detached and the listeners registered on the container are removed.
     */
    public void release() {
        if (null != this.videoContainer) {
            this.videoContainer.removeOnLayoutChangeListener(layoutChangeListener);
            ((TVKPlayerVideoView) this.videoContainer).removeSurfaceCallBack(surfaceListener);
        }
        removeRootLayout();
    }


    /**
     * Maps "ch" to 1, "thai" to 2, "eng" to 3 and "ch_eng" to 4, ignoring case. Anything else,
     * including null or empty, gives 0.
     */
    private int getLanguageType(String language) {
        int type = 0;
        if (!TextUtils.isEmpty(language)) {
            if ("ch".equalsIgnoreCase(language)) {
                type = 1;
            } else if ("eng".equalsIgnoreCase(language)) {
                type = 3;
            } else if ("thai".equalsIgnoreCase(language)) {
                type = 2;
            } else if ("ch_eng".equalsIgnoreCase(language)) {
                type = 4;
            }
        }


        return type;

    }


    /**
     * Compares the long sides and the short sides separately, so orientation does not matter. The
     * view counts as full screen when each side is at most 10% shorter than the screen's. For
     * example, a 2340x1080 screen and a 2200x1080 view give 140/2340 ≈ 0.06 and 0, so the result
     * is true. A view larger than the screen on either side returns false.
     */
    boolean isScreenFull(int viewWidth, int viewHeight) {
        int screenHeight = DeviceInfo2.getScreenHeight(context);
        int screenWidth = DeviceInfo2.getScreenWidth(context);

        TVKLogger.info("MediaPlayerMgr[TVKSubtitle.java]", "caluIsScreenFull, viewW:" + viewWidth + ", viewH:" + viewHeight + ", screenH:" + screenHeight + ","
                + " screenW:" + screenWidth);

        // 取长边，横屏时宽大于高，竖屏时高大于宽
        final int viewWidthHeightRatio = viewWidth > viewHeight ? viewWidth : viewHeight;
        // Shorter side of the view.
        int viewWidthHeightRatio2 = viewWidth > viewHeight ? viewHeight : viewWidth;
        // 取长边，横屏时宽大于高，竖屏时高大于宽
        final int screenWidthHeightRatio = screenWidth > screenHeight ? screenWidth : screenHeight;
        // Shorter side of the screen.
        int screenWidthHeightRatio2 = screenWidth > screenHeight ? screenHeight : screenWidth;

        int w = screenWidthHeightRatio - viewWidthHeightRatio;
        int h = screenWidthHeightRatio2 - viewWidthHeightRatio2;
        if (w >= 0 && h >= 0) {
            return (float) w / screenWidthHeightRatio <= 0.1f && (float) h / screenWidthHeightRatio2 <= 0.1f;
        } else {
            TVKLogger.info("MediaPlayerMgr[TVKSubtitle.java]", "what happened");
            return false;
        }
    }


    /**
     * Removes HTML tags and decodes entities. API 24 and above passes the legacy mode flag; older
     * versions use the one-argument call.
     */
    public String stripHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }

    }

    /**
     * Views are built in a posted task. Calling this again after they exist does nothing, because
     * createViews returns early. The listeners that release removed are registered again; adding
     * one that is still registered changes nothing.
     */
    public void init() {
        if (null != this.videoContainer) {
            this.videoContainer.addOnLayoutChangeListener(layoutChangeListener);
            ((TVKPlayerVideoView) this.videoContainer).addSurfaceCallBack(surfaceListener);
        }
        HandlerThreadFactory.getInstance().post(
                new Runnable() {
                    @Override
                    public void run() {
                        createViews(context);
                    }
                }
        );
    }

    /**
     * Moves both listeners from the old container to the new one, then reattaches rootLayout under
     * the new container on the handler thread.
     */
    public void setVideoContainer(ViewGroup videoContainer) {

        if (null != this.videoContainer) {
            this.videoContainer.removeOnLayoutChangeListener(layoutChangeListener);
            ((TVKPlayerVideoView) this.videoContainer).removeSurfaceCallBack(surfaceListener);
        }

        this.videoContainer = videoContainer;
        if (null != this.videoContainer) {
            this.videoContainer.addOnLayoutChangeListener(layoutChangeListener);
            ((TVKPlayerVideoView) this.videoContainer).addSurfaceCallBack(surfaceListener);
        }

        HandlerThreadFactory.getInstance().post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Any exception while reattaching, such as rootLayout still being null
                        // before init, is logged and not thrown.
                        try {
                            if (rootLayout != null) {
                                if (rootLayout.getParent() != null) {
                                    ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
                                }
                            }
                            // Same placement rule as createViews: use the container's mid layout
                            // when it has one, otherwise the container itself.
                            if (((ITVKVideoViewBase) videoContainer).getMidLayout() != null) {
                                ((ITVKVideoViewBase) videoContainer).getMidLayout().addView(rootLayout);
                            } else {
                                videoContainer.addView(rootLayout);
                            }
                        } catch (Exception e) {
                            TVKLogger.error("MediaPlayerMgr[TVKSubtitle.java]", e.toString());
                        }
                    }
                }
        );


    }

    /**
     * Entry point for player subtitle events. Only the text is used.
     */
    public void onSubtitleText(TPSubtitleText subtitleText) {
        dispatchSubtitleText(subtitleText.getText());
    }

    /**
     * Takes the language from the current track, replacing any earlier setLanguage value.
     */
    public void setSubTitle(TVKNetVideoInfo.SubTitle mCurSubTitle) {
        this.language = mCurSubTitle.getmLang();
        this.subTitle = mCurSubTitle;
    }

    /**
     * Builds the view tree: rootLayout, then subtitleContainer, then a vertical LinearLayout
     * holding both text views. Runs as a posted task from init.
     */
    private void createViews(Context context) {
        if (rootLayout != null) return;


        rootLayout = new FrameLayout(context);

        // 创建两行字幕的容器
        subtitleContainer = new FrameLayout(context);
        firstLineText = new TVKStrokeTextView(context);

        firstLineText.setLines(1);
        // Only the first view ellipsizes text past its line count.
        firstLineText.setEllipsize(TextUtils.TruncateAt.END);
        firstLineText.setGravity(Gravity.CENTER);
        firstLineText.setTextColor(Color.WHITE);

        firstLineText.setStroke(5, 1);

        // These sp sizes only hold until layoutSubtitle sets pixel sizes.
        firstLineText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        firstLineText.setViewText("");
        secondLineText = new TVKStrokeTextView(context);

        secondLineText.setLines(1);

        secondLineText.setGravity(Gravity.CENTER);
        secondLineText.setTextColor(Color.WHITE);
        secondLineText.setStroke(5, 1);
        secondLineText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        secondLineText.setViewText("");


        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.addView(firstLineText);
        textLayout.addView(secondLineText);
        subtitleContainer.addView(textLayout);


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Starting margins of 100 density units on each side and 19 at the bottom. layoutSubtitle
        // replaces them.
        layoutParams.setMargins(
                (int) (100 * DisplayUtils.getDensity(context)),
                0,
                (int) (100 * DisplayUtils.getDensity(context)),
                (int) (19 * DisplayUtils.getDensity(context))
        );
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        rootLayout.addView(subtitleContainer, layoutParams);


        if (((ITVKVideoViewBase) videoContainer).getMidLayout() != null) {
            ((ITVKVideoViewBase) videoContainer).getMidLayout().addView(rootLayout);
        } else {
            videoContainer.addView(rootLayout);
        }

        // Sizes may still be zero here. In that case refreshLayout does nothing, and layout waits
        // for a later video size or surface change.
        refreshLayout();

        ViewGroup container = videoContainer;
        // The check runs in a later task, and only when no layout is pending, so getWidth and
        // getHeight report settled values.
        HandlerThreadFactory.getInstance().post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (container == null) {
                            return;
                        }
                        if (!container.isLayoutRequested()) {
                            isScreenFull = isScreenFull(container.getWidth(), container.getHeight());
                        }

                    }
                }
        );

    }

    /**
     * Replaces the single character at index where with what. For example, ("abc", "X", 1) gives
     * "aXc". where must be from 0 to length - 1.
     */
    public String replaceCharAt(String str, String what, int where) {
        return str.substring(0, where) + what + str.substring(where + 1, str.length());
    }


    /**
     * True when the text holds any brace pair. For example, "{\i1}hi" matches. The pattern is
     * compiled on every call.
     */
    private boolean containsStyleTags(String text) {
        try {
            Pattern styleTagPattern = Pattern.compile("\\{[^}]*\\}");
            return styleTagPattern.matcher(text).find();
        } catch (Exception e) {
            TVKLogger.error("MediaPlayerMgr[TVKSubtitle.java]", e.toString());
        }


        return false;
    }


    /**
     * Sets both font sizes in pixels and the container margins from the video and view sizes.
     * baseRatio scales the config font sizes and margins. The branch taken depends on which aspect
     * ratio is wider.
     */
    private void layoutSubtitle(final int videoWidth, final int videoHeight, final int viewWidth, final int viewHeight) {


        int adjustedFontSize;

        int type = getLanguageType(language);
        switch (type) {
            case 1:
                adjustedFontSize = config.fontSizeCh;
                break;
            case 2:
                adjustedFontSize = config.fontSizeThai;
                break;
            case 3:
                adjustedFontSize = config.fontSizeEng;
                break;
            // Type 4 (ch_eng) falls through to the default and uses the Chinese font size.
            case 4:

            default:
                adjustedFontSize = config.fontSizeCh;
        }


        // Compares aspect ratios by cross-multiplying. Here the view is wider than the video, so
        // the video fills the height. For example, with a 4:3 video of 1440x1080 in a 1920x1080
        // view, f3 = 0.75. With screenWidth 1920, baseRatio = 0.75, so the bottom margin is 45,
        // the side margin 75, and the Chinese font 18 before scaleValue.
        if ((viewWidth * videoHeight) > (viewHeight * videoWidth)) {
            float f3 = videoWidth * viewHeight * 1.0f / (videoHeight * viewWidth);

            float baseRatio = viewWidth / (float) config.screenWidth * (f3 * 1.0f);

            float adjustedBottomMargin = config.bottomMargin * baseRatio;
            float adjustedSideMargin = config.sideMargin * baseRatio;
            float f6 = scaleValue(adjustedFontSize * baseRatio);
            // The second line's font is one unit below the first before scaling.
            float f7 = scaleValue((adjustedFontSize - 1) * baseRatio);
            firstLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, f6);
            secondLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, f7);

            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) subtitleContainer.getLayoutParams();
            // The scaled margins are treated as density-independent values and turned into pixels
            // here.
            containerParams.setMargins(
                    (int) (adjustedSideMargin * DisplayUtils.getDensity(context)),
                    0,
                    (int) (adjustedSideMargin * DisplayUtils.getDensity(context)),
                    (int) (adjustedBottomMargin * DisplayUtils.getDensity(context))
            );
            subtitleContainer.setLayoutParams(containerParams);

        } else {
            // Here the video fills the width and f3 is at least 1. For example, a 1920x1080 video
            // in a 1080x1920 view gives f3 ≈ 3.16. With screenWidth 1920, baseRatio = 0.5625 ×
            // 3.16 ≈ 1.78.
            float f3 = videoWidth * viewHeight * 1.0f / (videoHeight * viewWidth);
            // letterbox height below the video, added to the bottom margin
            float screenHeight = (viewHeight - (viewWidth * 1.0f) / videoWidth *
                    videoHeight) / 2.0f;
            float baseRatio = viewWidth / (float) config.screenWidth * (f3 * 1.0f);
            // The letterbox height in pixels is divided by density so that the density
            // multiplication below turns the sum back into pixels. In the example above the
            // letterbox is (1920 - 607.5) / 2 = 656.25 px. At density 3 that gives f4 ≈ 218.75 +
            // 106.7.
            float f4 = ((screenHeight * 1.0f) / DisplayUtils.getDensity(context)) + (config.bottomMargin * baseRatio);

            float f6 = scaleValue(adjustedFontSize * baseRatio);
            float f7 = scaleValue((adjustedFontSize - 1) * baseRatio);
            firstLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, f6);
            secondLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, f7);

            float adjustedSideMargin = config.sideMargin * (baseRatio);;
            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) subtitleContainer.getLayoutParams();
            containerParams.setMargins(
                    (int) (adjustedSideMargin * DisplayUtils.getDensity(context)),
                    0,
                    (int) (adjustedSideMargin * DisplayUtils.getDensity(context)),
                    (int) (f4 * DisplayUtils.getDensity(context))
            );
            subtitleContainer.setLayoutParams(containerParams);


        }
    }


    /**
     * Multiplies by the DisplayUtils screen size, not config.screenWidth, divides by
     * config.scaleDivisor, and truncates to an int.
     */
    public int scaleValue(float value) {
        return (int) (value * DisplayUtils.getScreenSize(context) / config.scaleDivisor);
    }

}

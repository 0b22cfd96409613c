/*
 * Debug overlay that shows a red block of playback details in the top-left corner and an
 * FpsStatsView graph at the right edge. Each setter stores one value, and all of them except
 * setPrefInfo rebuild the whole text through refreshText. setSurfaceFps also hands the same list
 * to the graph. onMeasure sizes the graph to half the panel's width and height, and onSizeChanged
 * scales the text with the panel width.
 */
package com.tencent.qqlive.tvkplayer.plugin.debuginfo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlive.tvkplayer.tools.surfacefps.FrameStatsRecord;
import com.tencent.qqlive.tvkplayer.tools.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * TVKDebugInfoView
 * 调试面板
 *
 */
public class TVKDebugInfoView extends FrameLayout {
    private TextView infoText;
    /**
     * Formats millisecond timestamps passed as long values, since DateFormat.format accepts a
     * Number as epoch milliseconds.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    private long frameTime;
    private float decoderFps;
    private FpsStatsView fpsView;
    private float baseTextSize;

    private String vid;
    private int formatId;
    private String perfInfo;
    private String playerType;

    private List<FrameStatsRecord> surfaceFps;


    public TVKDebugInfoView(Context context) {
        super(context);
        initViews();
    }

    @SuppressLint("DefaultLocale")
    private void refreshText(){
        StringBuilder builder = new StringBuilder();
        builder.append("vid = ")
                .append(vid)
                .append("\nplayerType = ")
                .append(playerType)
                .append("\nformat = ")
                .append(formatId)
                .append("\ndecoderFps = ")
                .append(Math.round(decoderFps))
                .append("( ")
                .append(frameTime > 0 ? timeFormat.format(frameTime) : 0)
                .append(")");
        
        // Only the newest record, the list's last element, is shown: average fps, longest frame
        // interval with its fps, total duration and the record's time.
        if(surfaceFps != null && !surfaceFps.isEmpty()){
            FrameStatsRecord fr = surfaceFps.get(surfaceFps.size()-1);
            builder.append(String.format("\nsurfaceFps = avg:%.0fFps\nmax:%dms(%.0fFps),sum:%dms(%s)",fr.fps,fr.maxFrameIntervalMs,fr.jankFps,fr.durationMs,timeFormat.format(fr.timestampMs)));
        }
        builder.append("\nperf = ")
                .append(perfInfo);
        
        infoText.setText(builder.toString());
        invalidate();
    }
    
    public void setDecodeInfo(long frameTime,float decodeFps){
        this.frameTime = frameTime;
        this.decoderFps = decodeFps;
        refreshText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure first measures the graph with its 0 x 0 layout params. Measuring it
        // again here gives it exactly half the panel's measured width and height, and FrameLayout
        // uses that size when it places the graph.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth()/2,MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() / 2,MeasureSpec.EXACTLY);
        fpsView.measure(width,height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Text size in pixels is 2% of the width but never below density * 10; a 1920 px wide
        // panel at density 3 gets max(38.4, 30) = 38.4 px.
        float textSize = Math.max(w * 0.02f, baseTextSize);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }

    public void setFormatIdInfo(int format){
        this.formatId = format;
        refreshText();
    }
    
    public void setPlayerTypeInfo(String playerType){
        this.playerType = playerType;
        refreshText();
    }

    /**
     * Only stores the value; it shows up the next time another setter calls refreshText.
     */
    public void setPrefInfo(String perf){
        this.perfInfo = perf;
    }

    /**
     * samples must be non-null and non-empty, because FpsStatsView.setSamples reads its last
     * element; the graph and this view hold the same list instance.
     */
    public void setSurfaceFps(List<FrameStatsRecord> samples){
        this.surfaceFps = samples;
        this.fpsView.setSamples(samples);
        refreshText();
    }

    public void setVid(String vid){
        this.vid = vid;
        refreshText();
    }
    
    private void initViews(){
        baseTextSize = DisplayUtils.getDensity(getContext()) * 10;
        infoText = new TextView(getContext());
        infoText.setTextColor(Color.RED);
        infoText.setBackgroundColor(Color.parseColor("#80000000"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT|Gravity.TOP;
        addView(infoText,lp);

        fpsView = new FpsStatsView(getContext());
        // This 0 x 0 size is overridden by the explicit measure in onMeasure.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(0,0);
        lp2.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        addView(fpsView,lp2);
    }
}

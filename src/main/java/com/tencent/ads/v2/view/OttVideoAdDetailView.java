/*
 * Shows an app-download ad's app name as white text on a translucent dark strip, and adds the
 * download state in lower case whenever that state is not NORMAL. updateAdItem swaps the item and
 * resets the state. setState changes only the state. Both re-render the one text view through
 * refresh. The processing flag is only stored for callers and never affects the text.
 */
package com.tencent.ads.v2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.DownloadItem;

/**
 * The detail strip of an app-download video ad: the app's name and where its download stands.
 */
public class OttVideoAdDetailView extends LinearLayout {

    /** Where the app's download stands. */
    public enum State {
        NORMAL, DOWNLOADING, BACKGROUD_DOWNLOADING, INSTALLED
    }

    private final String requestId;
    private final TextView text;
    private AdItem adItem;
    private State state = State.NORMAL;
    private boolean processing;

    public OttVideoAdDetailView(Context context, String requestId) {
        super(context);
        this.requestId = requestId;
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x88000000);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        addView(text);
    }

    /** Shows this ad's app; false when the item is the one already shown or has no app. */
    public boolean updateAdItem(AdItem item) {
        // Passing the item already shown changes nothing, so its current state is kept rather than
        // reset to NORMAL.
        if (item == adItem) {
            return false;
        }
        adItem = item;
        state = State.NORMAL;
        refresh();
        // The new item is shown even when the result is false; an item without a download item
        // leaves the text empty and returns false.
        return item != null && item.getDownloadItem() != null;
    }

    public void refresh() {
        DownloadItem download = adItem == null ? null : adItem.getDownloadItem();
        // For a download named App in state DOWNLOADING the text reads "App downloading", in
        // NORMAL it is just "App", and with no item or no download item it is empty.
        text.setText(download == null ? "" : download.appName + (state == State.NORMAL ? "" : " " + state.name().toLowerCase()));
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        refresh();
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public void setFullScreen(boolean fullScreen) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fullScreen ? 18 : 12);
    }

    public void release() {
        adItem = null;
        removeAllViews();
    }
}

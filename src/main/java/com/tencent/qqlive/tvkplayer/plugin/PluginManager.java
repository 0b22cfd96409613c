/*
 * Broadcasts player events to registered PluginListener objects and logs each dispatch. Logs for
 * frequent download and position events are thinned by counters. logContext rebuilds the log tag
 * from the player's log context. Listeners sit in a CopyOnWriteArrayList, so dispatchEvent walks a
 * snapshot while addListener or clearListeners run.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerCallback;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.util.concurrent.CopyOnWriteArrayList;

public class PluginManager implements PlayerCallback {
    private String logTag = "TVKPlayer[TVKPluginManager.java]";
    /**
     * Counts download events since the last logged one. Download-status and download-progress
     * events share this counter.
     */
    private int progressCounter = 0;
    private int positionCounter = 0;
    private final CopyOnWriteArrayList<PluginListener> listeners= new CopyOnWriteArrayList<>();

    @Override
    public void logContext(LogContext context) {
        logTag = LogContext.buildTag(context.getPrefix(), context.getPlayerId(), context.getSequence(), "TVKPluginManager");
    }

    private void logEvent(int eventId, int arg1, int arg2, String extra, Object payload) {
        if (eventId == TVKEventId.PLAYER_STATE_DOWN_LOAD_STATUS_CHANGED || eventId == TVKEventId.PLAYER_STATE_DOWNLOAD_PROGRESS_UPDATE) {
            // Logs when the counter is a multiple of the configured frequency, then resets it.
            // With a frequency of 5, the 1st, 6th and 11th events are logged. The reset keeps the
            // counter small.
            if (progressCounter % TVKMediaPlayerConfig.PlayerConfig.progress_log_print_frequence.getValue() == 0) {
                TVKLogger.info(logTag, "EventId:" + TVKEventId.stringDefine(eventId) + ", arg1:" + arg1 + ", arg2:" + arg2 + ", " + payload);
                progressCounter = 0;
            }
            progressCounter ++;
        } else if (eventId == TVKEventId.PLAYER_STATE_POSITION_UPDATE) {
            // Same thinning as for download events, with its own counter and frequency. The
            // payload is printed as the position.
            if (positionCounter % TVKMediaPlayerConfig.PlayerConfig.update_position_log_print_frequence.getValue() == 0) {
                TVKLogger.info(logTag, "EventId:" + TVKEventId.stringDefine(eventId) + ", position:" + payload);
                positionCounter = 0;
            }
            positionCounter ++;
        } else {
            TVKLogger.info(logTag, "EventId:" + TVKEventId.stringDefine(eventId) + ", arg1:" + arg1 + ", arg2:" + arg2);
        }

    }

    public void addListener(PluginListener listener) {
		if (listener == null) {
			return;
		}
        // The lock makes the contains check and the add one step between concurrent addListener
        // calls. Without it, two threads could both add the same listener. Duplicates are found
        // through equals.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
	}

    public void dispatchEvent(int event, int arg1, int arg2, String extra, Object payload) {
        // With no listeners, nothing is logged either.
        if(listeners.isEmpty()) {
            return;
        }
        logEvent(event, arg1, arg2, extra, payload);
        // Iterates a snapshot, so listeners added or cleared during a callback do not affect this
        // pass.
        for (PluginListener listener : listeners) {
            if (listener != null) {
                listener.onEvent(event, arg1, arg2, extra, payload);
            }
        }
    }
	
    public void clearListeners() {
		listeners.clear();
	}
}

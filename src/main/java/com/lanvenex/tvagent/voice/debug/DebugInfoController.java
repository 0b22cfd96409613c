package com.lanvenex.tvagent.voice.debug;

import android.content.Context;

import com.lanvenex.tvagent.prefs.VoiceAgentPrefs;
import com.lanvenex.tvagent.voice.view.VoiceWindowManager;

/**
 * 语音调试信息管理器
 */
public class DebugInfoController implements VoiceWindowManager.StateListener {

    private DebugInfoWindow debugWindow;
    /**
     * 1 (the default) is off, 2 shows and hides with the voice window, and 3 is always shown. 0
     * means not yet read from prefs.
     */
    private int showMode;
    private Context context;

    public static DebugInfoController getInstance(Context context) {
        if (instance == null) {
            synchronized (DebugInfoController.class) {
                if (instance == null) {
                    instance = new DebugInfoController(context);
                }
            }
        }
        return instance;
    }

    private DebugInfoController(Context context) {
        this.context = context.getApplicationContext();
    }

    private static volatile DebugInfoController instance;

    private void hideDebugWindow() {
        if (debugWindow != null) {
            debugWindow.hide();
        }
    }

    @Override
    public void onWindowHidden() {
        hideDebugWindow();
    }

    @Override
    public void onWindowShown() {
        showDebugWindow();

    }

    public int getShowMode() {
        // A stored 0 is read from prefs again on every call.
        if (showMode == 0) {
            showMode = VoiceAgentPrefs.getInstance(context).getIntOrDefault("voice_debug_info_show_mode", 1);
        }
        return showMode;
    }

    /**
     * Mode 2 only subscribes here; the window appears on the next voice-window show.
     */
    public void applyShowMode() {
        int mode = getShowMode();
        if (mode == 2) {
            VoiceWindowManager.getInstance().addStateListener(this);
        } else if (mode == 3){
            showDebugWindow();
        }
    }

    public boolean isDebugInfoEnabled() {
        return getShowMode() > 1;
    }


    public void ensureDebugWindow() {
        if (debugWindow == null) {
            debugWindow = new DebugInfoWindow(context);
        }
    }


    /**
     * Lines are dropped while disabled. The window is created but not shown, so appended lines are
     * there when it appears.
     */
    public void showDebugInfo(CharSequence log) {
        if (!isDebugInfoEnabled()) {
            return;
        }
        ensureDebugWindow();
        DebugInfoWindow window = debugWindow;
        if (window != null) {
            window.appendLog(log);
        }
    }

    public void setShowMode(int mode) {
        showMode = mode;
        VoiceAgentPrefs.getInstance(context).putInt("voice_debug_info_show_mode", mode);

        if (showMode == 2) {
            // Hides now unless the voice window is already visible; the listener handles later
            // changes.
            if (!VoiceWindowManager.getInstance().isShowing()) {
                hideDebugWindow();
            }
            VoiceWindowManager.getInstance().addStateListener(this);
        } else if (showMode == 3) {
            VoiceWindowManager.getInstance().removeStateListener(this);
            showDebugWindow();
        } else {
            VoiceWindowManager.getInstance().removeStateListener(this);
            // The window and its log are discarded, so enabling again creates a fresh, empty
            // window.
            if (debugWindow != null) {
                debugWindow.hide();
                debugWindow = null;
            }
        }
    }


    public void showDebugWindow() {
        if (!isDebugInfoEnabled()) {
            return;
        }
        ensureDebugWindow();
        if (debugWindow != null) {
            debugWindow.show();
        }
    }
}

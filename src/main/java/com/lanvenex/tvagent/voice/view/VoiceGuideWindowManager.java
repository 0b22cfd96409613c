/*
 * Process-wide singleton that tracks one guide window at a time. show hides the main voice window,
 * dismisses the current guide and opens a new one. tryShow opens the guide on the first voice
 * button tap in certain modes. checkCountAndShow opens it on every frequency-th call, using a
 * counter stored in VoiceAgentPrefs.
 */
package com.lanvenex.tvagent.voice.view;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.ui.window.FloatingWindow;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.prefs.VoiceAgentPrefs;

public class VoiceGuideWindowManager {
    /**
     * Volatile so that the double-checked creation in getInstance gives other threads a fully
     * built instance.
     */
    private static volatile VoiceGuideWindowManager instance;

    private VoiceGuideWindow voiceGuideWindow;


    public static VoiceGuideWindowManager getInstance() {
        if (instance == null) {
            synchronized (VoiceGuideWindowManager.class) {
                if (instance == null) {
                    instance = new VoiceGuideWindowManager();
                }
            }
        }

        return instance;
    }

    /**
     * Sets the stored counter used by checkCountAndShow back to 0.
     */
    public void resetCount() {
        VoiceAgentPrefs.getInstance(AppContextHolder.getAppContext())
                .setShowNoVoiceTimes(0);
    }

    public void dismiss() {
        if (voiceGuideWindow != null) {
            voiceGuideWindow.hide();
        }
        voiceGuideWindow = null;
    }

    public void show() {
        VoiceWindowManager.getInstance().hide();
        dismiss();

        final VoiceGuideWindow window = new VoiceGuideWindow(AppContextHolder.getAppContext());
        voiceGuideWindow = window;

        voiceGuideWindow.setListener(new FloatingWindow.Listener() {
            @Override
            public void onShown() {

            }

            // Clears the field only if it still points to this window, so a late callback from an
            // older window cannot drop a newer one.
            @Override
            public void onHidden() {
                if (voiceGuideWindow == window) {
                    voiceGuideWindow = null;
                }
            }
        });

        voiceGuideWindow.show();
    }

    /**
     * Shows the guide only when the current mode is 3, 5 or 7, the default mode is 0 or 1, the
     * config is enabled and the first-tap flag is still set. The flag is cleared before showing,
     * so this path shows the guide at most once. Returns whether it showed the guide.
     */
    public boolean tryShow() {
        if (VoiceAgentMode.getCurrentMode() == 3
                || VoiceAgentMode.getCurrentMode() == 5
                || VoiceAgentMode.getCurrentMode() == 7) {
            if (VoiceAgentMode.getDefaultMode() == 0
                    || VoiceAgentMode.getDefaultMode() == 1) {
                if (VoiceGuideAnimationConfig.isEnabled()) {
                    if (VoiceAgentPrefs.getInstance(AppContextHolder.getAppContext()).isFirstTapVoiceButton()) {
                        VoiceAgentPrefs.getInstance(AppContextHolder.getAppContext())
                                .setFirstTapVoiceButton(false);

                        VoiceGuideWindowManager.getInstance()
                                .show();

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The counter is incremented on each call in default mode 0 or 1 while the config is enabled.
     * For example, with a limit of 2 and a stored 1, count becomes 2, equals the limit, the guide
     * shows and 0 is stored; the next call stores 1 without showing.
     */
    public boolean checkCountAndShow() {
        if (VoiceAgentMode.getDefaultMode() == 0
                || VoiceAgentMode.getDefaultMode() == 1) {
            boolean enable = VoiceGuideAnimationConfig.isEnabled();
            int limit = VoiceGuideAnimationConfig.getFrequency();
            Logger2.info("VoiceGuideWindowManager", "VOICE_GUIDE_ANIMATION_CONFIG: enable=" + enable + ",countLimit:" + limit);

            if (enable) {
                long count = VoiceAgentPrefs.getInstance(AppContextHolder.getAppContext())
                        .getShowNoVoiceTimes() + 1;

                boolean show = (count == limit);

                if (show) {
                    show();
                }

                // Wrapping with the limit keeps the stored counter below the limit, so the next
                // match comes after another full run of calls.
                count = count % limit;
                VoiceAgentPrefs.getInstance(AppContextHolder.getAppContext())
                        .setShowNoVoiceTimes(count);

                return show;
            }
        }

        return false;
    }
}

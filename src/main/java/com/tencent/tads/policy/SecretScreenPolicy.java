package com.tencent.tads.policy;

import android.view.KeyEvent;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.strategy.KeyStrategy;
import com.tencent.tads.policy.view.PolicyViewParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches the keys a player ad receives against the key strategies of the ad: when the latest
 * released keys end with a strategy's sequence, its action goes to the listener.
 */
public class SecretScreenPolicy {

    /** Hears the action of a matched strategy. */
    public interface ActionListener {
        void onAction(AdStrategyManager.Action action);
    }

    private static final int MAX_KEYS = 16;

    private final ActionListener listener;
    private final List<Integer> keys = new ArrayList<>();

    public SecretScreenPolicy(PolicyViewParams viewParams, ActionListener listener) {
        this.listener = listener;
    }

    /** The touch-screen strategies of an ad type; a TV screen has none. */
    public static List<KeyStrategy> getTouchStrategies(int adType) {
        return new ArrayList<>();
    }

    public boolean handleKey(int keyCode, int action, List<KeyStrategy> strategies) {
        if (action != KeyEvent.ACTION_UP) {
            return false;
        }
        keys.add(keyCode);
        if (keys.size() > MAX_KEYS) {
            keys.remove(0);
        }
        for (KeyStrategy strategy : strategies) {
            int[] seq = strategy.getKeys();
            if (seq != null && seq.length > 0 && seq.length <= keys.size() && endsWith(seq)) {
                keys.clear();
                if (listener != null) {
                    listener.onAction(strategy.getAction());
                }
                return true;
            }
        }
        return false;
    }

    private boolean endsWith(int[] seq) {
        int from = keys.size() - seq.length;
        for (int i = 0; i < seq.length; i++) {
            if (keys.get(from + i) != seq[i]) {
                return false;
            }
        }
        return true;
    }

    private String adId = "";
    private String adName = "";

    /** The ad now showing, which the secret screen reports on. */
    public void updateAdInfo(String adId, String adName) {
        this.adId = adId;
        this.adName = adName;
    }

    public void onSecretScreenHidden() {
        keys.clear();
    }
}

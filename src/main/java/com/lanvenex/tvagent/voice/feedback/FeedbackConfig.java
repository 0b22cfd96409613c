/*
 * Resolves voice feedback text from a remote JSON config and falls back to app string resources. A
 * selected profile overrides the entries of the config's "default" profile. State loads lazily:
 * getCurrentKey and getFeedbackText call initConfig, which reads the saved key and selector from
 * VoiceAgentPrefs. When that key differs from the loaded one, loadConfig reads the
 * "voice_agent_feedback_config" entry of ConfigManager2. A successful load swaps the shared static
 * key and map together, then posts a change notice to registered listeners. Entries are stored
 * under a voice_feedback_ prefix so they match resource entry names.
 */
package com.lanvenex.tvagent.voice.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.config.ConfigManager2;
import com.lanvenex.tvagent.prefs.VoiceAgentPrefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackConfig {

    /**
     * Receives the old and new profile key after a load changes the current key; it is called from
     * a task posted through ThreadUtils.
     */
    public interface FeedbackListener {
        void onFeedbackChanged(String oldKey, String newKey);
    }

    /**
     * Guarded by synchronizing on the list itself; the lock is also held while listeners are
     * notified.
     */
    private static final List<FeedbackListener> listeners = new LinkedList<>();

    /**
     * Calls getCurrentKey, so it may trigger the first config load; on JSONException the object is
     * left without the field and the error is only logged.
     */
    public static void addConfigKey(JSONObject json){
        try {
            json.put("feedback_cfg_key", getCurrentKey());
        } catch (JSONException e) {
            Logger2.debug("FeedbackConfig","addToVoiceScene JSONException ="+e.getMessage());
        }
    }

    private static String initKey;
    /**
     * Stays null until a load succeeds, which is what makes initConfig retry the load on each
     * later access.
     */
    private static String currentKey;
    private static int selectedBy; // 0 表示使用配置中的 _init 项
    private static String tipsRole;
    /**
     * Maps prefixed resource entry names to text; it is replaced as a whole by loadConfig and
     * never edited in place.
     */
    private static HashMap<String,String> currentMap;

    /**
     * Copies every key under the voice_feedback_ prefix, e.g. {"wake":"Hi"} becomes
     * voice_feedback_wake -> Hi. The argument must not be null, and a key whose value fails to
     * read is skipped.
     */
    private static HashMap<String,String> toFeedbackMap(JSONObject cfg){
        HashMap<String,String> map = new HashMap<>();
        final Iterator<String> it = cfg.keys();
        while (it.hasNext()){
            final String k = it.next();
            if (k != null){
                try {
                    final String v = cfg.getString(k);
                    map.put("voice_feedback_" + k, v);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return  map;
    }

    public static String getCurrentKey(){
        initConfig();
        return currentKey;
    }

    public static String getFeedbackText(Context context, int resId) {
        initConfig();
        String text = null;
        // An empty or missing map goes straight to the string resource and skips the name lookup.
        if (currentMap != null && currentMap.size() > 0){
            try {
                final String resName = ResourceNameResolver.getResourceEntryName(context, resId);
                // The lookup key is the resource entry name, so a config entry "wake" overrides
                // the string resource named voice_feedback_wake.
                text = currentMap.get(resName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (text == null){
            try {
                text = context.getString(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Never returns null: if both lookups fail the result is an empty string.
        return text == null ? "" : text;
    }

    /**
     * Entries in the selected object win over the default object, and the default only fills keys
     * the selection lacks. Example: default {a:1,b:2} and selected {b:3} give voice_feedback_a=1
     * and voice_feedback_b=3. Returns null only when both are null.
     */
    private static HashMap<String,String> mergeConfig(JSONObject config, JSONObject map){
        if (config == null && map == null){
            return null;
        }
        if (config != null && map == null){
            return toFeedbackMap(config);
        }
        if (config == null){
            return toFeedbackMap(map);
        }
        final HashMap<String,String> dest = toFeedbackMap(map);
        final Iterator<String> it = config.keys();
        while (it.hasNext()) {
            final String k = it.next();
            // Checks has() on the raw selected object, not the prefixed dest map, so keys it
            // overrides are skipped before prefixing.
            if (k != null && !map.has(k)){
                try {
                    final String v = config.getString(k);
                    final String key = "voice_feedback_" + k;
                    dest.put(key, v);
                    Logger2.debug("FeedbackConfig", "mergeToObject src->dest: k=" + k + " v=" + v);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return dest;
    }

    private static void initConfig(){
        // After a successful load this returns at once, so later preference changes are not
        // re-read here.
        if (currentKey == null) {
            final VoiceAgentPrefs prefs = VoiceAgentPrefs.getInstance(AppContextHolder.getAppContext());
            final String preKey = prefs.getVoiceFeedbackTtsKey();
            int selectedBy = prefs.getFeedbackTtsByWho();
            Logger2.info("FeedbackConfig","initConfig key="+preKey+" byWho="+selectedBy);
            selectFeedbackInternal(preKey, selectedBy,null);
        }
    }

    private static void loadConfig(String key, int selectedBy, FeedbackListener skipListener) {
        final long start = System.currentTimeMillis();
        try {
            // An empty or missing config leaves all state unchanged.
            final String config = ConfigManager2.getInstance().getConfig("voice_agent_feedback_config");
            if (!TextUtils.isEmpty(config)){
                final JSONObject json = new JSONObject(config);
                initKey = json.optString("_init", "default");
                tipsRole = json.optString("tips_role", AppContextHolder.getAppContext()
                        .getString(AppResources.tipsRoleDefault));
                // Selector 0 ignores the requested key and uses the config's _init entry, which
                // itself defaults to "default".
                if (selectedBy == 0){
                    key = initKey;
                }
                final JSONObject dft = json.optJSONObject("default");
                final HashMap<String,String> map;
                // Key "default" uses the default object alone, and any other key is merged over
                // it. A key absent from the config merges with null, so the current key takes that
                // name while the texts are exactly the defaults.
                if ("default".equals(key)){
                    map = toFeedbackMap(dft);
                }else {
                    final JSONObject tmp = json.optJSONObject(key);
                    map = mergeConfig(dft,tmp);
                }
                // Key, selector and map are assigned only together. A null map, or an exception
                // such as a missing default object reaching toFeedbackMap, keeps the previous
                // state.
                if (map != null){
                    final String preKey = currentKey;
                    FeedbackConfig.selectedBy = selectedBy;
                    currentKey = key;
                    currentMap = map;
                    notifyListeners(preKey, key, skipListener);
                }
            }
        } catch (Exception e) {
            Logger2.error("FeedbackConfig", "loadFeedbackConfig error: " + e.getMessage());
        }
        Logger2.info("FeedbackConfig", "loadFeedbackConfig [" + (System.currentTimeMillis() - start)
                + "ms] currentKey=" + currentKey + " currentMap=" + currentMap);
    }

    private static void notifyListeners(String oldKey, final String newKey, FeedbackListener skipListener) {
        // No notice is sent when the key is unchanged, e.g. when the same profile is reloaded.
        if (TextUtils.equals(oldKey, newKey)) {
            return;
        }
        // The list is iterated under its lock without a copy, so a listener that registers or
        // unregisters inside onFeedbackChanged may cause ConcurrentModificationException.
        // skipListener is matched by reference and left out of this round.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (FeedbackListener listener : listeners) {
                        if (skipListener == listener) continue;
                        listener.onFeedbackChanged(oldKey, newKey);
                    }
                }
            }
        });
    }

    private static void selectFeedbackInternal(String feedbackKey, int selectedBy, FeedbackListener skipListener) {
        Logger2.debug("FeedbackConfig", "selectCurrentFeedbackInternal feedbackKey=" + feedbackKey + " selectByWho="+selectedBy);
        // An empty key falls back to selector 0, so loadConfig will use the config's _init entry
        // rather than the literal "default".
        if (TextUtils.isEmpty(feedbackKey)) {
            selectedBy = 0;
            Logger2.debug("FeedbackConfig", "selectCurrentFeedbackInternal default");
            feedbackKey = "default";
        }
        // Skips the load when the key already matches; with selector 0 the compared key is
        // "default", even though loadConfig may store the _init name instead.
        if (!TextUtils.equals(feedbackKey, currentKey)) {
            loadConfig(feedbackKey, selectedBy,skipListener);
        }
    }

    /**
     * Null and already registered listeners are ignored, so each listener is notified at most once
     * per change.
     */
    public static void registerFeedbackListener(FeedbackListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void unregisterFeedbackListener(FeedbackListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

}

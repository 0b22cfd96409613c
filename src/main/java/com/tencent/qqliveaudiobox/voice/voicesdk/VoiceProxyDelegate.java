/*
 * Forwards ProxyService calls to a vendor proxy created by reflection and adds many alias methods
 * on top of them. Scene setters turn the content into a string and store it through putCache,
 * scene removers go through removeValue, and every map getter returns getAll. When no delegate was
 * obtained, each forwarded call does nothing and the getters return new empty containers, so
 * callers need no null checks. VoiceSdk uses the shared getInstance, but the public constructor
 * can make other instances, each with its own delegate.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk;

import android.app.Application;

import com.lanvenex.aiagent.base.utils.ReflectUtils;
import com.tencent.qqliveaudiobox.proxy.ProxyMarker;
import com.tencent.qqliveaudiobox.proxy.ProxyService;

import java.util.HashMap;

import org.json.JSONArray;

public class VoiceProxyDelegate<T> implements ProxyService<T> {

    /**
     * Marked volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile VoiceProxyDelegate instance;
    /**
     * Fixed at construction; a null here turns every forwarded call into a no-op.
     */
    private final ProxyService delegate;

    public static VoiceProxyDelegate<?> getInstance() {
        // The first check skips the lock once the instance exists, and the second check, under the
        // lock, stops two racing threads from each building one.
        if (instance == null) {
            synchronized (VoiceProxyDelegate.class) {
                if (instance == null) {
                    instance = new VoiceProxyDelegate();
                }
            }
        }
        return instance;
    }

    public VoiceProxyDelegate() {
        // The vendor class is loaded by its name, and whatever ReflectUtils returns is kept as the
        // delegate.
        delegate = (ProxyService) ReflectUtils.newInstance("com.vendor.voice.VendorVoiceSDKProxy");
    }

    @Override
    public void putCache(String text, String sceneDirective) {
        if (delegate != null) {
            delegate.putCache(text, sceneDirective);
        }
    }
    @Override
    public void init(Application app) {
        if (delegate != null) {
            delegate.init(app);
        }
    }

    @Override
    public void putValue(String key, String value) {
        if (delegate != null) {
            delegate.putValue(key, value);
        }
    }
    @Override
    public void removeValue(String key) {
        if (delegate != null) {
            delegate.removeValue(key);
        }
    }
    @Override
    public void getValue(String key) {
        // Any value found stays inside the delegate, because this method returns nothing.
        if (delegate != null) {
            delegate.getValue(key);
        }
    }
    @Override
    public HashMap<String, String> getAll() {
        if (delegate != null) {
            return delegate.getAll();
        }
        // A new map on each call, so writes to it are not seen by later callers.
        return new HashMap<>();
    }
    @Override
    public void setData(T o) {
        if (delegate != null) {
            delegate.setData(o);
        }
    }
    @Override
    public JSONArray mergeArray(String route, JSONArray info) {
        if (delegate !=  null) {
            return delegate.mergeArray(route, info);
        }
        // Likewise a new empty array, not the info that was passed in.
        return new JSONArray();
    }

    @Override
    public void bind(T caller, ProxyMarker marker) {
        if (delegate != null) {
            delegate.bind(caller, marker);
        }
    }
    @Override
    public void release() {
        if (delegate != null) {
            delegate.release();
        }
    }


    /**
     * Pages hand the vendor proxy their voice scenes under many names. Each setter form keeps the
     * scene's content under the scene's name, and each remover form drops it.
     */
    public void registerScene(String scene, Object content) {
        // String.valueOf turns a null content into the text "null", which is then cached as the
        // scene's content.
        putCache(scene, String.valueOf(content));
    }

    /**
     * Each form from here through putCommandArray has exactly the effect of registerScene.
     */
    public void updateScene(String scene, Object content) { registerScene(scene, content); }

    public void enterScene(String scene, Object content) { registerScene(scene, content); }

    public void setScene(String scene, Object content) { registerScene(scene, content); }

    public void setSceneContent(String scene, Object content) { registerScene(scene, content); }

    public void sendScene(String scene, Object content) { registerScene(scene, content); }

    public void sendSceneContent(String scene, Object content) { registerScene(scene, content); }

    public void sendSceneData(String scene, Object content) { registerScene(scene, content); }

    public void updateSceneContent(String scene, Object content) { registerScene(scene, content); }

    public void registerSceneContent(String scene, Object content) { registerScene(scene, content); }

    public void register(String scene, Object content) { registerScene(scene, content); }

    public void sendJson(String scene, Object content) { registerScene(scene, content); }

    public void setSceneCommand(String scene, Object content) { registerScene(scene, content); }

    public void addSceneArray(String scene, Object content) { registerScene(scene, content); }

    public void pushArray(String scene, Object content) { registerScene(scene, content); }

    public void putCommandArray(String scene, Object content) { registerScene(scene, content); }

    public void unregisterScene(String scene) {
        // Every remover alias below, including onPagePause with a page name as the key, ends in
        // this removeValue call.
        removeValue(scene);
    }

    public void removeScene(String scene) { unregisterScene(scene); }

    public void unregister(String scene) { unregisterScene(scene); }

    public void releaseScene(String scene) { unregisterScene(scene); }

    public void clearScene(String scene) { unregisterScene(scene); }

    public void unregisterSceneContent(String scene) { unregisterScene(scene); }

    public void removeSpeechText(String scene) { unregisterScene(scene); }

    public void exitScene(String scene) { unregisterScene(scene); }

    public void endScene(String scene) { unregisterScene(scene); }

    public void onPagePause(String page) { unregisterScene(page); }

    /** The page now in front; the vendor proxy keeps it under "page". */
    public void attachPage(String page) {
        // Goes to the delegate's putValue, not to putCache as the scene setters do.
        putValue("page", page);
    }

    /** Speaks through the app's own voice SDK. */
    public void speak(String text) {
        // Ignores the delegate and calls the static VoiceSdk.speak, so it behaves the same whether
        // or not a vendor proxy was loaded.
        VoiceSdk.speak(text);
    }

    /** Voice descriptions of on-screen texts, as the vendor proxy holds them. */
    public HashMap<String, String> getContentDescriptionMap() { return getAll(); }

    /**
     * This getter and the ones below return the same getAll result and differ only in name.
     */
    public HashMap<String, String> getContentDescriptions() { return getAll(); }

    public HashMap<String, String> getChannelVoiceMap() { return getAll(); }

    public HashMap<String, String> getDescriptionMap() { return getAll(); }

    public HashMap<String, String> getSceneDescriptionMap() { return getAll(); }

    public HashMap<String, String> getSceneMap() { return getAll(); }

    public HashMap<String, String> getSceneTexts() { return getAll(); }

    public HashMap<String, String> getSpeedDescriptions() { return getAll(); }

    public HashMap<String, String> getTextMap() { return getAll(); }

}

/*
 * Keeps voice command listeners in a WeakHashSet and passes voice commands and scene maps out to
 * them. Listeners are held weakly, so a caller must keep its own reference, or its listener drops
 * out after garbage collection.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceCommandListener;

import java.util.HashMap;
import java.util.Iterator;

public class VoiceControl {
    /**
     * Stays null until the first addListener, and dispatch and collectScenes treat null like
     * empty.
     */
    private static WeakHashSet listeners;
    public static boolean dispatch(String command, String value) {
        // An empty command yields false; a null command reaches isEmpty only when listeners exist,
        // and then it throws NullPointerException.
        if (listeners != null && !listeners.isEmpty() && !command.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
                VoiceCommandListener listener = (VoiceCommandListener)iterator.next();
                // The first listener that claims the command wins and later ones are not asked;
                // the order follows the set's hash order, not registration order.
                if (listener != null && listener.matchCommand(command, value)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void collectScenes(HashMap<String, String[]> sceneMap) {
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
                VoiceCommandListener listener = (VoiceCommandListener)iterator.next();
                // A null entry comes from a listener collected after the set's last expunge.
                if (listener != null) {
                    listener.onSceneMapLoaded(sceneMap);
                }
            }
        }

    }

    public static synchronized void addListener(VoiceCommandListener listener) {
        if (listeners == null) {
            listeners = new WeakHashSet();
        }

        TvLog.debug("VoiceControl", "add = " + listener);
        listeners.add(listener);
    }

    public static synchronized void removeListener(VoiceCommandListener listener) {
        if (listeners != null && !listeners.isEmpty()) {
            boolean removed = listeners.remove(listener);
            TvLog.debug("VoiceControl", "isRemove = " + listener + "，" + removed);
        }

    }

    public VoiceControl() {
    }
}

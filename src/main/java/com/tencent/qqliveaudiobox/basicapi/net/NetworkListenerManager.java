/*
 * Holds the process-wide set of NetworkChangeListener objects and fans connectivity events out to
 * them. NetworkUtils.refreshNetwork, in the same package, decides which of the three protected
 * notify methods fits a transition and calls it. Each notify method wraps the matching listener
 * method in a callback that WeakListenerList.notifyListeners applies to the registered listeners.
 */
package com.tencent.qqliveaudiobox.basicapi.net;

import com.tencent.qqlive.utils.WeakListenerList;

public class NetworkListenerManager {
    /**
     * Created lazily on the first getInstance call and never reset afterwards.
     */
    private static NetworkListenerManager instance = null;
    private WeakListenerList<NetworkChangeListener> listeners = new WeakListenerList<>();

    public interface NetworkChangeListener {
        /**
         * When called from refreshNetwork, neither argument is NO_NETWORK, and both are WIFI when
         * only the Wi-Fi SSID changed.
         */
        void onApnChanged(APN oldApn, APN newApn);

        void onConnected(APN apn);

        void onDisconnected(APN apn);
    }

    protected NetworkListenerManager() {
    }

    public static synchronized NetworkListenerManager getInstance() {
        NetworkListenerManager networkListenerManager;
        synchronized (NetworkListenerManager.class) {
            if (instance == null) {
                instance = new NetworkListenerManager();
            }
            networkListenerManager = instance;
        }
        return networkListenerManager;
    }

    protected void notifyApnChanged(final APN oldApn, final APN newApn) {
        this.listeners.notifyListeners(new WeakListenerList.ListenerCallback<NetworkChangeListener>() {
            @Override // com.tencent.qqlive.utils.WeakListenerList.ListenerCallback
            public void onNotify(NetworkChangeListener listener) {
                listener.onApnChanged(oldApn, newApn);
            }
        });
    }

    /**
     * When called from refreshNetwork, apn is the newly detected state and the previous one was
     * NO_NETWORK.
     */
    protected void notifyConnected(final APN apn) {
        this.listeners.notifyListeners(new WeakListenerList.ListenerCallback<NetworkChangeListener>() {
            @Override // com.tencent.qqlive.utils.WeakListenerList.ListenerCallback
            public void onNotify(NetworkChangeListener listener) {
                listener.onConnected(apn);
            }
        });
    }

    /**
     * When called from refreshNetwork, apn is the state in effect before the loss, since the new
     * state is NO_NETWORK.
     */
    protected void notifyDisconnected(final APN apn) {
        this.listeners.notifyListeners(new WeakListenerList.ListenerCallback<NetworkChangeListener>() {
            @Override // com.tencent.qqlive.utils.WeakListenerList.ListenerCallback
            public void onNotify(NetworkChangeListener listener) {
                listener.onDisconnected(apn);
            }
        });
    }

    public void addListener(NetworkChangeListener listener) {
        this.listeners.addListener(listener);
    }
}

package com.tencent.qqlivetv.base.tvid.tvqimei;

/**
 * Holder for pluggable Qimei provider.
 */
public class QimeiRegistry {
    /**
     * Until a provider is set, fetches return null and listener registrations are dropped, not
     * queued.
     */
    public static QimeiProvider provider;

    /**
     * Return the current Qimei36 value from provider.
     *
     * @return the Qimei36 string or {@code null} if no provider set.
     */
    public static String fetchQimei36() {
        return provider != null ? provider.getQimei36() : null;
    }

    /**
     * Register or update Qimei server callback.
     *
     * @param listener callback to register.
     */
    public static void addListener(ServerQimeiListener listener) {
        // A listener added before a provider exists is lost; the manager's init does not retry it.
        if (provider != null) {
            provider.registerListener(listener);
        }
    }

    /**
     * Set the provider responsible for Qimei calls.
     *
     * @param instance provider implementation.
     */
    public static void setProvider(QimeiProvider instance) {
        provider = instance;
    }
}

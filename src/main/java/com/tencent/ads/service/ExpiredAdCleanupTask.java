/*
 * Runnable queued by PlayedAdStore on a low-priority executor; it removes played entries older
 * than a day and swallows any Exception.
 */
package com.tencent.ads.service;

class ExpiredAdCleanupTask implements Runnable {
    final PlayedAdStore store;

    ExpiredAdCleanupTask(PlayedAdStore playedAdStore) {
        store = playedAdStore;
    }

    @Override
    public void run() {
        try {
            store.removeExpiredEntries();
        } catch (Exception e) {
        }
    }

}

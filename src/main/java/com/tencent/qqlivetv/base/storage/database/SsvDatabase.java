/*
 * Keeps one database handler for the whole app, created on first getInstance, whose open passes
 * the name "ssv.db" and the number 5 to the inherited open.
 */
package com.tencent.qqlivetv.base.storage.database;

import com.tencent.qqlivetv.base.database.DatabaseHandler;

public class SsvDatabase extends DatabaseHandler {

    public static SsvDatabase getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so creation is lazy and
     * happens once without explicit locking.
     */
    private static class SingletonHolder {
        static SsvDatabase INSTANCE = new SsvDatabase();
    }

    public synchronized void open() {
        super.open("ssv.db", 5);
    }
}

/* Stand-in for the router library runtime (a renamed copy of a public Android router) that the app
 * uses but the first commit does not hold. Written from its callers; route tables load by name. */
package com.evvira.rogers.vrouter.facade;

import android.content.Context;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.evvira.rogers.vrouter.model.ProxyState;

/** A route being built: its path, the extras or arguments it hands on, flags and start options. */
public class Postcard extends ProxyState {
    private final Bundle extras = new Bundle();
    private int flags;
    private Bundle optionsBundle;

    public Postcard(String path, String group) {
        setPath(path);
        setGroup(group);
    }

    public Bundle getExtras() { return extras; }

    public int getFlags() { return flags; }

    public Bundle getOptionsBundle() { return optionsBundle; }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withOptionsCompat(ActivityOptionsCompat compat) {
        optionsBundle = compat == null ? null : compat.toBundle();
        return this;
    }

    public Postcard addFlags(int flag) {
        flags |= flag;
        return this;
    }

    /** Starts the activity (returns null), or returns the new fragment or the provider. */
    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return VRouter.getInstance().navigation(context, this);
    }
}

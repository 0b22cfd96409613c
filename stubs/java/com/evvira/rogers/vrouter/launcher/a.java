/* Stand-in for the router library runtime (a renamed copy of a public Android router) that the app
 * uses but the first commit does not hold. Written from its callers; route tables load by name. */
package com.evvira.rogers.vrouter.launcher;

import android.app.Application;

import com.evvira.rogers.vrouter.facade.Postcard;

/** The router under its short names: c() instance, i() log, h() debug, d() init, a() build, e() inject, g() service. */
public class a {
    private static final a INSTANCE = new a();

    public static a c() {
        return INSTANCE;
    }

    public static void i() {
        VRouter.openLog();
    }

    public static void h() {
        VRouter.openDebug();
    }

    public static void d(Application application) {
        VRouter.init(application);
    }

    public Postcard a(String path) {
        return VRouter.getInstance().build(path);
    }

    public void e(Object target) {
        VRouter.getInstance().inject(target);
    }

    public <T> T g(Class<? extends T> service) {
        return VRouter.getInstance().navigation(service);
    }
}

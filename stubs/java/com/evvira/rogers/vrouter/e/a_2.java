/* Stand-in for the router library runtime (a renamed copy of a public Android router) that the app
 * uses but the first commit does not hold. Written from its callers; route tables load by name. */
package com.evvira.rogers.vrouter.e;

import com.evvira.rogers.vrouter.launcher.VRouter;

/** The router under its short names: a() instance, a(target) inject, a(Class) service. */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Object target) {
        VRouter.getInstance().inject(target);
    }

    public <T> T a(Class<? extends T> service) {
        return VRouter.getInstance().navigation(service);
    }
}

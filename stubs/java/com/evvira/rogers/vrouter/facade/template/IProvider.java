/* Stand-in for the router library runtime (a renamed copy of a public Android router) that the app
 * uses but the first commit does not hold. Written from its callers; route tables load by name. */
package com.evvira.rogers.vrouter.facade.template;

import android.content.Context;

/** A service the router creates once and hands out by its interface. */
public interface IProvider {
    void init(Context context);
}

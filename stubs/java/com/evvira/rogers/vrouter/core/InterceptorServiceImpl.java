/* Stand-in for the router library runtime (a renamed copy of a public Android router) that the app
 * uses but the first commit does not hold. Written from its callers; route tables load by name. */
package com.evvira.rogers.vrouter.core;

import android.content.Context;

import com.evvira.rogers.vrouter.facade.service.InterceptorService;

/** The app registers no interceptors, so every route passes. */
public class InterceptorServiceImpl implements InterceptorService {
    @Override
    public void init(Context context) {
    }
}

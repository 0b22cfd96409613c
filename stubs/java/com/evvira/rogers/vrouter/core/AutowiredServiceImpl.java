/* Stand-in for the router library runtime (a renamed copy of a public Android router) that the app
 * uses but the first commit does not hold. Written from its callers; route tables load by name. */
package com.evvira.rogers.vrouter.core;

import android.content.Context;

import com.evvira.rogers.vrouter.facade.service.AutowiredService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;

/**
 * Runs the generated <Class>$$VRouter$$Autowired of the instance's class and of each of its
 * superclasses outside the framework, so fields declared in a base page are filled too.
 */
public class AutowiredServiceImpl implements AutowiredService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void autowire(Object instance) {
        for (Class<?> clazz = instance.getClass(); clazz != null && !clazz.getName().startsWith("android");
             clazz = clazz.getSuperclass()) {
            try {
                ((ISyringe) Class.forName(clazz.getName() + "$$VRouter$$Autowired").newInstance()).inject(instance);
            } catch (ClassNotFoundException e) {
                // this class declares no routed fields
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

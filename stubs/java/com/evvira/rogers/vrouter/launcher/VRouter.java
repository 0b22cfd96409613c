/* Stand-in for the router library runtime (a renamed copy of a public Android router) that the app
 * uses but the first commit does not hold. Written from its callers; route tables load by name. */
package com.evvira.rogers.vrouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evvira.rogers.vrouter.facade.Postcard;
import com.evvira.rogers.vrouter.facade.service.AutowiredService;
import com.evvira.rogers.vrouter.facade.template.IProvider;
import com.evvira.rogers.vrouter.facade.template.IProviderGroup;
import com.evvira.rogers.vrouter.facade.template.IRouteGroup;
import com.evvira.rogers.vrouter.facade.template.IRouteRoot;
import com.evvira.rogers.vrouter.model.ProxyState;

import java.util.HashMap;
import java.util.Map;

/**
 * The router. init loads each module's root and provider tables from vrouter.routes by name
 * (VRouter$$Root$$<module>, VRouter$$Providers$$<module>); a group's routes load on its first use.
 */
public class VRouter {
    private static final String TAG = "VRouter";
    private static final String ROUTES = "com.evvira.rogers.vrouter.routes.VRouter$$";
    /** The modules whose tables the app holds; a module whose tables are absent is skipped. */
    private static final String[] MODULES = {"vrouterapi", "app", "debug", "home", "personalcenter", "search",
            "uicomponent", "videodetail"};
    private static final VRouter INSTANCE = new VRouter();
    private static Application application;
    private static boolean logging;

    private final Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
    private final Map<String, ProxyState> routes = new HashMap<>();
    private final Map<String, ProxyState> providersIndex = new HashMap<>();
    private final Map<Class<?>, IProvider> providers = new HashMap<>();

    protected VRouter() {
    }

    /**
     * Returns the instance even before init has run, whereas the public router's getInstance
     * throws until init has been called.
     */
    public static VRouter getInstance() {
        return INSTANCE;
    }

    public static void openLog() {
        logging = true;
    }

    public static void openDebug() {
        // This only turns logging on, the same as openLog, whereas the public router's openDebug
        // sets a separate debug mode.
        logging = true;
    }

    public static synchronized void init(Application app) {
        application = app;
        // Tables are looked up by name for this fixed module list only, whereas the public router
        // finds every generated table class by scanning the app's packages.
        for (String module : MODULES) {
            try {
                ((IRouteRoot) Class.forName(ROUTES + "Root$$" + module).newInstance()).loadInto(INSTANCE.groups);
            } catch (ClassNotFoundException e) {
                log("no root table for " + module);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            try {
                ((IProviderGroup) Class.forName(ROUTES + "Providers$$" + module).newInstance())
                        .loadInto(INSTANCE.providersIndex);
            } catch (ClassNotFoundException e) {
                log("no provider table for " + module);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Postcard build(String path) {
        int end = path == null ? -1 : path.indexOf('/', 1);
        // A null path, or one with no group between its first two slashes, gives a postcard with a
        // null group that find cannot load; the public router throws for an empty path or group
        // instead.
        return new Postcard(path, path != null && path.startsWith("/") && end > 1 ? path.substring(1, end) : null);
    }

    public void inject(Object target) {
        AutowiredService service = navigation(AutowiredService.class);
        if (service != null) {
            service.autowire(target);
        }
    }

    public void autowired(Object target) {
        inject(target);
    }

    public <T> T getService(Class<? extends T> service) {
        return navigation(service);
    }

    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        ProxyState meta = providersIndex.get(service.getName());
        if (meta == null) {
            log("no provider for " + service.getName());
            return null;
        }
        return (T) navigation(null, new Postcard(meta.getPath(), meta.getGroup()));
    }

    /** Looks the route up and acts on it; an unknown path is logged and gives null. */
    public synchronized Object navigation(Context context, Postcard postcard) {
        ProxyState meta = find(postcard.getPath(), postcard.getGroup());
        // A missing route is only logged and gives null, whereas the public router also calls the
        // navigation callback's onLost or a degrade service.
        if (meta == null) {
            Log.w(TAG, "no route for " + postcard.getPath());
            return null;
        }
        postcard.setType(meta.getType());
        postcard.setDestination(meta.getDestination());
        log("route " + postcard.getPath() + " -> " + meta.getDestination().getName());
        Context from = context != null ? context : application;
        try {
            switch (meta.getType()) {
                case ACTIVITY:
                    Intent intent = new Intent(from, meta.getDestination());
                    intent.putExtras(postcard.getExtras());
                    intent.addFlags(postcard.getFlags());
                    if (!(from instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    runOnMain(() -> from.startActivity(intent, postcard.getOptionsBundle()));
                    return null;
                case FRAGMENT:
                    Object fragment = meta.getDestination().getConstructor().newInstance();
                    if (fragment instanceof androidx.fragment.app.Fragment) {
                        ((androidx.fragment.app.Fragment) fragment).setArguments(postcard.getExtras());
                    } else if (fragment instanceof android.app.Fragment) {
                        ((android.app.Fragment) fragment).setArguments(postcard.getExtras());
                    }
                    return fragment;
                case PROVIDER:
                    IProvider provider = providers.get(meta.getDestination());
                    if (provider == null) {
                        provider = (IProvider) meta.getDestination().getConstructor().newInstance();
                        provider.init(from);
                        providers.put(meta.getDestination(), provider);
                    }
                    return provider;
                default:
                    return null;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + meta.getDestination(), e);
        }
    }

    private ProxyState find(String path, String group) {
        ProxyState meta = routes.get(path);
        if (meta == null && group != null) {
            Class<? extends IRouteGroup> groupClass = groups.remove(group);
            if (groupClass != null) {
                try {
                    groupClass.newInstance().loadInto(routes);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                meta = routes.get(path);
            }
        }
        return meta;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }
}

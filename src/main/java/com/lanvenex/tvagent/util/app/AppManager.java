/*
 * Keeps one process-wide cache of package details keyed by package name. It is filled by a full
 * scan on the first getLauncherApps call, by single lookups in getInstalledAppInfo, and by updates
 * from PackageStateReceiver broadcasts. A shared placeholder entry marks a package known to be
 * absent. Fake apps added before the scan are held aside and merged when it finishes. A blacklist
 * hides packages from launcher listing and availability checks, and listeners hear of adds and
 * replaces on the UI thread.
 */
package com.lanvenex.tvagent.util.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppManager{
    /**
     * Guarded by synchronizing on the list itself, both when adding listeners and while notifying
     * them.
     */
    private final List<AppChangeListener> receivers = new LinkedList<>();
    /**
     * Used as a set: each key maps to itself.
     */
    private final Map<String, String> blackList = new ConcurrentHashMap<>();

    private Context context;

    /**
     * volatile because purgeHiddenApps swaps in a whole new map, and readers must see the new
     * reference.
     */
    private volatile Map<String, AppInfo2> installedApps;//已安装应用
    /**
     * Fake apps waiting for the first full scan. They are merged after the real packages, so a
     * fake entry overwrites a real one with the same name.
     */
    private Map<String, AppInfo2> fakeApps;//假包

    public static class AppInfo2 {
        public String packageName;
        public String versionName;
        public int versionCode;
        public String label;
        public boolean launchable;
        public boolean hidden;
    }

    /**
     * Sentinel compared by identity. It marks a package that was looked up and not found, and
     * public getters return null in its place.
     */
    private static final AppInfo2 placeholder = new AppInfo2();

    private static volatile AppManager instance;

    /**
     * Double-checked locking on the volatile field. The application context is kept, and the
     * context passed on later calls is ignored.
     */
    public static AppManager getInstance(Context context) {
        if(instance == null) {
            synchronized (AppManager.class){
                if(instance == null){
                    instance = new AppManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The receiver is registered at construction, so broadcasts start updating the cache before
     * the first full scan.
     */
    private AppManager(Context context) {
        this.context = context;

        installedApps = new ConcurrentHashMap<>();
        fakeApps = new ConcurrentHashMap<>();
        registerPackageReceiver();
    }

    /**
     * Set only after a scan succeeds. If getInstalledPackages throws, it stays false and the next
     * call scans again.
     */
    private boolean initialized = false;
    private void loadInstalledApps(){
        if(initialized){
            return;
        }

        Logger2.info("AppManager", "initAllInstalledAppInfos start");
        long start = System.currentTimeMillis();
        List<PackageInfo> packageInfos;
        try{
            packageInfos = InstalledAppListMonitor.getInstalledPackages(context.getPackageManager(), 0);
        }catch (Exception e){
            return;
        }

        // Each package needs a label load and a launcher lookup, so the scan's cost grows with the
        // number of installed packages.
        for (PackageInfo pi : packageInfos) {
            AppInfo2 appInfo = buildAppInfo(pi);
            installedApps.put(appInfo.packageName, appInfo);

            Logger2.info("AppManager", "add installed app: " + appInfo.packageName);
        }
        installedApps.putAll(fakeApps);
        Logger2.info("AppManager", "initAllInstalledAppInfos done, take millis: "
                + (System.currentTimeMillis() - start));
        initialized = true;
    }

    /**
     * A package counts as launchable if it has a normal launcher intent or, on API 21 and up, a
     * leanback launcher intent. Any exception counts as not launchable.
     */
    private boolean hasLauncher(String packageName){
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = InstalledAppListMonitor.getLaunchIntentForPackage(packageManager, packageName);
            if (launchIntent != null) {
                return true;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent tvIntent = packageManager.getLeanbackLaunchIntentForPackage(packageName);
                if (tvIntent != null) {

                    return true;
                }
            }
        }catch (Exception e) {
            Logger2.error("AppManager", "hasLauncher error:" + e.getMessage());
        }
        return false;
    }

    /**
     * 通知所有监听者包发生变化
     * @param packageName 变化的包名
     */
    private void notifyPackageChanged(String packageName){
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (receivers){
                    for(AppChangeListener receiver: receivers){
                        receiver.onAppChanged(packageName);
                    }
                }
            }
        });
    }

    private AppInfo2 buildAppInfo(PackageInfo pi) {
        AppInfo2 appInfo = new AppInfo2();
        appInfo.packageName = pi.packageName;
        appInfo.versionName = pi.versionName;
        appInfo.versionCode = pi.versionCode;
        // The label falls back to an empty string when the package has no application info.
        appInfo.label = pi.applicationInfo != null
                ? String.valueOf(pi.applicationInfo.loadLabel(context.getPackageManager())) : "";
        appInfo.launchable = hasLauncher(pi.packageName);

        // Entries built here are never hidden. Only objects given to addFakeApp can carry
        // hidden=true, and those are what purgeHiddenApps drops.
        appInfo.hidden = false;
        return appInfo;
    }

    /**
     * 注册包变更广播，以保持软件列表是最新的。
     */
    private void registerPackageReceiver(){
        try{
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addDataScheme("package");
            // The package data scheme makes each broadcast's data URI carry the package name. If
            // registration fails it is only logged, and the cache then stops following package
            // changes.
            context.registerReceiver(new PackageStateReceiver(), intentFilter);
        }catch (Exception e){
            Logger2.error("AppManager", "registerPackageReceiver Exception =" + e.getMessage());
        }
    }

    /**
     * 加入黑名单
     */
    public void addBlackListPackage(String packageName){
        Logger2.info("AppManager", "addBlackListPackage : " + packageName);
        if(TextUtils.isEmpty(packageName)){
            return;
        }
        blackList.put(packageName, packageName);
    }

    /**
     * 清空黑名单
     */
    public void clearBlackList(){
        blackList.clear();
    }

    /**
     * 清除所有隐藏应用
     */
    public void purgeHiddenApps(){
        // Builds a filtered copy and swaps it in instead of removing entries in place.
        // Placeholders survive because their hidden flag is false. Pending fake apps are discarded
        // too.
        fakeApps.clear();
        final Map<String, AppInfo2> apps = new ConcurrentHashMap<>();
        for(Map.Entry<String, AppInfo2> entry: installedApps.entrySet()){
            AppInfo2 appInfo = entry.getValue();
            if(appInfo != null && !appInfo.hidden){
                apps.put(entry.getKey(), appInfo);
            }
        }
        installedApps = apps;
    }

    /**
     * The first call runs the full scan. The result lists launchable, non-placeholder,
     * non-blacklisted entries in map iteration order, not sorted.
     */
    public List<AppInfo2> getLauncherApps() {
        long t1 = System.currentTimeMillis();
        loadInstalledApps();
        List<AppInfo2> packageInfos = new ArrayList<>();
        for(AppInfo2 info: installedApps.values()){
            if(info == null || info == placeholder){
                continue;
            }
            if(info.launchable){
                if(blackList.size() > 0 && !TextUtils.isEmpty(info.packageName)
                        && blackList.containsKey(info.packageName)){
                    Logger2.info("AppManager", "find blacklist app: " + info.packageName);
                    continue;
                }
                packageInfos.add(info);
            }
        }
        Logger2.info("AppManager", "getAllLauncherAppInfos done, take millis: "
                + (System.currentTimeMillis() - t1));
        return packageInfos;
    }

    /**
     * A cache miss asks the package manager. A missing package is cached as the placeholder, so
     * later calls return null without asking again until a broadcast updates it.
     */
    public AppInfo2 getInstalledAppInfo(String packageName) {
        if(TextUtils.isEmpty(packageName)){
            return null;
        }
        AppInfo2 pi = installedApps.get(packageName);
        if(pi == null){
            PackageInfo info = AppUtils.getPackageInfo(context, packageName);
            if(info == null) {
                installedApps.put(packageName, placeholder);
                Logger2.info("AppManager", "add uninstalled app: " + packageName);
                pi = null;
            }else{
                pi = buildAppInfo(info);
                installedApps.put(packageName, pi);
                Logger2.info("AppManager", "add installed app: " + packageName);
            }
        } else if(pi == placeholder){
            pi = null;
        }

        Logger2.info("AppManager", "getInstalledAppInfo packageName" + packageName + " appInfo=" + pi);
        return pi;
    }

    /**
     * APP信息是否加载完毕
     */
    public boolean isAllInstalledLoaded() {
        return initialized;
    }

    /**
     * 是否准备就绪
     */
    public boolean isReady(){
        return isAllInstalledLoaded();
    }

    /**
     * A package is available when the cache or the package manager knows it, its name is non-empty
     * and it is not blacklisted. Fake apps count as available.
     */
    public boolean isPackageAvailable(String packageName) {
        AppInfo2 info = getInstalledAppInfo(packageName);
        //如果在黑名单内，返回不可用
        return !(info == null || TextUtils.isEmpty(info.packageName)
                        || blackList.containsKey(info.packageName));
    }

    /**
     * 添加假包，信息未加载完时先暂存
     */
    public void addFakeApp(AppInfo2 app){
        if(app == null){
            return;
        }
        Logger2.info("AppManager", "addFakePackage: " + app.packageName);
        // After the scan, the fake entry replaces any cached one at once. Before the scan, it
        // waits in fakeApps.
        if(initialized){
            AppInfo2 pi = installedApps.get(app.packageName);
            if(pi != null) {
                Logger2.info("AppManager", "but has been installed");
                installedApps.remove(app.packageName);
            }
            installedApps.put(app.packageName, app);
            Logger2.info("AppManager", "add fake app");
        } else {
            Logger2.info("AppManager", "hasAllInstalledAppInfos is false");
            fakeApps.put(app.packageName, app);
        }
    }

    /**
     * Handles a fresh install. An existing entry, including the placeholder, goes to
     * replacePackage to be refreshed instead.
     */
    void addPackage(String packageName) {
        Logger2.info("AppManager", "addPackage: " + packageName);
        AppInfo2 pi = installedApps.get(packageName);
        if(pi != null) {
            Logger2.info("AppManager", "but has been installed");
            replacePackage(packageName);
            return;
        }

        PackageInfo info = AppUtils.getPackageInfo(context, packageName);
        if(info != null) {
            pi = buildAppInfo(info);
            installedApps.put(packageName, pi);
            notifyPackageChanged(packageName);
            Logger2.info("AppManager", "add as installed app");
        } else {
            // Caches absence when the package manager does not know the package. Listeners are
            // notified only when the package was found.
            installedApps.put(packageName, placeholder);
            Logger2.info("AppManager", "add as uninstalled app");
        }
    }

    /**
     * Marks the package absent with the placeholder instead of deleting it, so lookups return null
     * without querying. Packages not yet cached are left alone, and no listener is notified.
     */
    void removePackage(String packageName){
        Logger2.info("AppManager", "removePackage: " + packageName);
        AppInfo2 pi = installedApps.get(packageName);
        if(pi != null) {
            installedApps.put(packageName, placeholder);
            Logger2.info("AppManager", "remove from list");
        }
    }

    void replacePackage(String packageName){
        Logger2.info("AppManager", "replacePackage: " + packageName);
        //显示保持原样，但是信息更新一下

        AppInfo2 pi = installedApps.get(packageName);
        if(pi == null) {
            //如果包不存在，则通过添加处理
            Logger2.info("AppManager", "but is not installed");
            addPackage(packageName);
            return;
        }

        PackageInfo info = AppUtils.getPackageInfo(context, packageName);
        // Listeners are notified even when the package turns out to be missing now.
        notifyPackageChanged(packageName);

        if(info != null) {
            pi = buildAppInfo(info);
            installedApps.put(packageName, pi);
            Logger2.info("AppManager", "replace as installed app");
        } else {
            installedApps.put(packageName, placeholder);
            Logger2.info("AppManager", "replace as uninstalled app");
        }
    }

    /**
     * 确保监听者始终只出现一次
     * @param appChangeListener 要添加的监听者
     */
    public void addListener(AppChangeListener appChangeListener){
        if(appChangeListener == null){
            return;
        }
        synchronized (receivers){
            if(!receivers.contains(appChangeListener)){
                receivers.add(appChangeListener);
            }
        }
    }
}

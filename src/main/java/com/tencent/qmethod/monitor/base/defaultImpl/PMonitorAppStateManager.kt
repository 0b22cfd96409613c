/*
 * Tracks whether the app is in the foreground by counting started and stopped activities, and
 * passes each state change on to registered AppStateCallback listeners. init starts the inner
 * AppStateLifecycleCallback once, using the application from PMonitor.Holder. That object seeds
 * the state from the process importance and then registers itself for activity and component
 * events. Every real state change in updateAppState runs the foreground or background lambda, and
 * both lambdas loop over the listeners under the class monitor that registerCallback also takes.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.tencent.qmethod.monitor.PMonitor
import com.tencent.qmethod.pandoraex.api.ActivityEventCallback
import com.tencent.qmethod.pandoraex.api.AppStateProvider
import com.tencent.qmethod.pandoraex.core.PLog
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object PMonitorAppStateManager : AppStateProvider, AppStateRegistry {
    private val initialized = AtomicBoolean()

    /**
     * Every access here is synchronized on the PMonitorAppStateManager class, so a registration
     * cannot modify the list while a notification loop is iterating it.
     */
    private val callbacks = ArrayList<AppStateCallback>()
    private val lifecycleCallback = AppStateLifecycleCallback(
        {
            synchronized(PMonitorAppStateManager::class.java) {
                for (callback in callbacks) {
                    callback.onForeground()
                }
            }
        },
        {
            synchronized(PMonitorAppStateManager::class.java) {
                for (callback in callbacks) {
                    callback.onBackground()
                }
            }
        }
    )

    var foreground = false
        private set

    private var foregroundActivity: WeakReference<Activity>? = null

    /**
     * compareAndSet lets only the first caller start tracking, and later calls do nothing.
     * Listeners registered before this call receive the initial notification fired inside init3;
     * later ones only see subsequent changes.
     */
    override fun init() {
        if (initialized.compareAndSet(false, true)) {
            lifecycleCallback.init3(PMonitor.Holder.get().application)
        }
    }

    /**
     * Reads the inner state rather than the foreground property, so an unknown state counts as not
     * foreground.
     */
    override fun isAppForeground(): Boolean {
        return lifecycleCallback.isForeground
    }

    /**
     * Skips an instance already in the list, as judged by equals, so registering it twice does not
     * cause double notifications.
     */
    override fun registerCallback(appStateCallback: AppStateCallback) {
        synchronized(PMonitorAppStateManager::class.java) {
            if (!callbacks.contains(appStateCallback)) {
                callbacks.add(appStateCallback)
            }
        }
    }

    /**
     * Derives a three-valued app state from activity lifecycle, component and
     * ActivityEventCallback events, and calls foregroundAction or backgroundAction only when that
     * state changes.
     */
    private class AppStateLifecycleCallback(
        private val foregroundAction: (() -> Unit)?,
        private val backgroundAction: (() -> Unit)?
    ) : Application.ActivityLifecycleCallbacks, ComponentCallbacks2, ActivityEventCallback {
        companion object {
            private const val TAG = "LifecycleCallback"
            private const val STATE_UNKNOWN = 0
            private const val STATE_FOREGROUND = 1
            private const val STATE_BACKGROUND = 2
            /**
             * Indexed by the STATE_ constants for logging, so any new state needs a name at the
             * index equal to its value.
             */
            private val APP_STATE_NAMES = arrayListOf(
                "unknown",
                "foreground",
                "background"
            )
        }

        private var appState = STATE_UNKNOWN
        /**
         * True from init3 until the first activity start or stop. It lets that first stop keep the
         * foreground state if the process still reports foreground importance.
         */
        private var justInitialized = false

        /**
         * Started minus stopped activities, seeded to 1 at init when the process is already
         * foreground, otherwise to 0.
         */
        private var foregroundCount = AtomicInteger(0)

        val isForeground: Boolean
            get() = appState == STATE_FOREGROUND

        fun init3(application: Application) {
            // A second call is refused, because the first call moves appState away from
            // STATE_UNKNOWN.
            if (appState != STATE_UNKNOWN) {
                PLog.e(TAG, "init error when lastAppState is not unknown.")
                return
            }

            var nextState = STATE_BACKGROUND

            if (isForegroundProcess(application)) {
                nextState = STATE_FOREGROUND
                foregroundCount.set(1)
            } else {
                foregroundCount.set(0)
            }

            justInitialized = true
            // Runs before registering for events. Since the state always changes from unknown
            // here, this fires the foreground or background action exactly once.
            updateAppState(nextState)
            PLog.d(TAG, "realInit, appState: ${APP_STATE_NAMES[nextState]}, foregroundCount: ${foregroundCount.get()}")

            application.registerActivityLifecycleCallbacks(this)
            application.registerComponentCallbacks(this)

            MethodMonitor.registerImplClass(this)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {
            // update foreground activity
            updateForegroundActivity(activity)

            // update foreground count and determine app state
            foregroundCount.incrementAndGet()
            // Clamp: if stops outnumbered starts, for example count -2, the increment gives -1 and
            // the count is reset to 0. The check below then treats this start as entering the
            // foreground.
            if (foregroundCount.get() < 0) {
                foregroundCount.set(0)
            }
            PLog.d(TAG, "onActivityStarted, foregroundCount: ${foregroundCount.get()}")
            // Example from background: count 0, the first start makes it 1, so the state turns
            // foreground and listeners fire. A second activity makes it 2 and changes nothing.
            if (foregroundCount.get() <= 1) {
                updateAppState(STATE_FOREGROUND)
            }

            if (justInitialized) {
                justInitialized = false
            }
        }

        /**
         * Activity results and new intents force the foreground state regardless of the count.
         */
        override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, intent: Intent?) {
            updateAppState(STATE_FOREGROUND)
        }

        override fun onNewIntent(activity: Activity?, intent: Intent?) {
            updateAppState(STATE_FOREGROUND)
        }

        /**
         * Where the platform delivers this callback, it arrives before onActivityStarted, so the
         * state can turn foreground before the count is updated.
         */
        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            // onActivityPreCreated在onActivityStarted之前调用
            updateForegroundActivity(activity)
            updateAppState(STATE_FOREGROUND)
        }

        override fun onActivityResumed(activity: Activity) {
            updateForegroundActivity(activity)
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            // update foreground count and determine app state
            foregroundCount.decrementAndGet()
            PLog.d(TAG, "onActivityStopped, foregroundCount: ${foregroundCount.get()}")
            // Example: the only started activity stops, the count goes from 1 to 0, and the state
            // turns background. The exception is the first event after init while the process
            // still reports foreground importance; then the state stays foreground. Either way the
            // count is reset to 0.
            if (foregroundCount.get() <= 0) {
                // real background with foreground count <= 0
                val nextState = if (justInitialized && isForegroundProcess(activity.applicationContext)) {
                    STATE_FOREGROUND
                } else {
                    STATE_BACKGROUND
                }
                if (nextState == STATE_FOREGROUND) {
                    // just for init
                    foregroundCount.set(0)
                } else {
                    foregroundCount.set(0)
                }
                updateAppState(nextState)
            }

            if (justInitialized) {
                justInitialized = false
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}

        override fun onConfigurationChanged(newConfig: Configuration) {}

        override fun onLowMemory() {}

        override fun onTrimMemory(level: Int) {}

        /**
         * Finds this process's pid in runningAppProcesses and returns true only for
         * IMPORTANCE_FOREGROUND with reason code 0. A null context, a null list, a missing entry
         * or any thrown error yields false, and if several entries match, the last one decides.
         */
        private fun isForegroundProcess(context: Context?): Boolean {
            var result = false
            context?.let {
                try {
                    val pid = android.os.Process.myPid()
                    val am = it.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val list = am.runningAppProcesses
                    list?.filterNotNull()
                        ?.filter { item -> item.pid == pid }
                        ?.forEach { item ->
                            result = (item.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                    && item.importanceReasonCode == 0)
                        }
                } catch (e: Throwable) {
                    // ignore this error
                }
            }
            return result
        }

        /**
         * Repeating the current state only logs. On a change the new value is stored first, so
         * isForeground then selects which action to run.
         */
        private fun updateAppState(newState: Int) {
            val preAppState = appState
            val preForeCount = foregroundCount.get()
            if (newState != appState) {
                // app state changed
                appState = newState
                if (isForeground) {
                    foregroundAction?.invoke()
                } else {
                    backgroundAction?.invoke()
                }
            }
            PLog.d(
                TAG, "updateAppState, preAppState: ${APP_STATE_NAMES[preAppState]}, " +
                        "curAppState: ${APP_STATE_NAMES[appState]}, preForeCount: $preForeCount, " +
                        "curForeCount: ${foregroundCount.get()}"
            )
        }

        /**
         * Holds the activity only weakly so it can still be garbage collected, and stores nothing
         * while PMonitorAppStateManager.foreground is false.
         */
        private fun updateForegroundActivity(activity: Activity) {
            if (PMonitorAppStateManager.foreground) {
                PMonitorAppStateManager.foregroundActivity = WeakReference(activity)
            }
        }
    }
}

/*
 * Logs focus changes and window attach and detach events when the debug log is on. watchFocus or
 * watchWindowFocus registers a static focus listener on a window's decor view observer, plus one
 * shared WindowAttachListener on newer API levels. Those listeners call onGlobalFocusChanged,
 * logWindowAttached and logWindowDetached. Each logger prints the caller's stack or the focused
 * view, then walks up the parent chain. describeView prints each view's class, id name, window
 * position, layout state and focus state. Id names come from BaseHelper's static int fields,
 * loaded into idNames on first use.
 */
package com.lanvenex.aiagent.base.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.lanvenex.aiagent.base.BaseHelper;
import com.lanvenex.aiagent.base.log.Logger2;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 提供 Debug 相关能力
 */
@SuppressWarnings("CatchMayIgnoreException")
public class DebugHelper {

    /**
     * Scratch buffer for getLocationInWindow, reused by every describeView call.
     */
    private static final int[] tmpLocation = new int[2];
    /**
     * Maps a view id to its R.id name; it is filled the first time an id is looked up.
     */
    private static final SparseArray<String> idNames = new SparseArray<>();
    /**
     * Every logging and watching entry point returns at once while this is false. It takes the
     * agent log's debug switch when the class loads, the switch BaseActivity checks before it
     * watches focus.
     */
    private static boolean debugEnabled = Logger2.isDebug();


    public static String describeView(View view) {
        if (view == null) {
            return "null";
        }

        // Focusables for all six directions are gathered into one list that is never cleared
        // between calls, and the set drops the repeats. The logged count is therefore the number
        // of distinct focusable views in the subtree.
        HashSet<View> tmpSet = new HashSet<>();
        ArrayList<View> tmpViews = new ArrayList<>();

        view.addFocusables(tmpViews, View.FOCUS_DOWN, 0);
        tmpSet.addAll(tmpViews);

        view.addFocusables(tmpViews, View.FOCUS_FORWARD, 0);
        tmpSet.addAll(tmpViews);

        view.addFocusables(tmpViews, View.FOCUS_BACKWARD, 0);
        tmpSet.addAll(tmpViews);

        view.addFocusables(tmpViews, View.FOCUS_LEFT, 0);
        tmpSet.addAll(tmpViews);

        view.addFocusables(tmpViews, View.FOCUS_RIGHT, 0);
        tmpSet.addAll(tmpViews);

        view.addFocusables(tmpViews, View.FOCUS_UP, 0);
        tmpSet.addAll(tmpViews);

        view.getLocationInWindow(tmpLocation);
        return "name = [" + view.getClass().getSimpleName() + "_" + view.hashCode() + "]" +
                ", id = [" + getIdName(view.getId()) + "]" +
                ", (x, y) = (" + tmpLocation[0] + ", " + tmpLocation[1] + ")" +
                ", isLayoutRequested = [" + view.isLayoutRequested() + "]" +
                ", focusable = [" + view.isFocusable() + "]" +
                ", focusables = [" + tmpSet.size() + "]" +
                ", content = [" + view.getContentDescription() + "]";
    }

    private static String describeParent(ViewParent parent) {
        // A parent that is a View gets the full description; other parents, such as the root, get
        // only their class name.
        if (parent instanceof View) {
            return describeView((View) parent);
        }
        if (parent == null) {
            return "null";
        }
        return "name = [" + parent.getClass().getSimpleName() + "]";
    }

    private static String getIdName(int id) {
        if (idNames.size() == 0) {
            // Each declared field is read as a static int and named R.id plus its field name.
            // Fields that are not ints or cannot be accessed are logged and skipped. If none
            // succeed, the scan repeats on the next lookup.
            for (Field field : BaseHelper.class.getDeclaredFields()) {
                try {
                    int value = field.getInt(BaseHelper.class);
                    idNames.put(value, "R.id." + field.getName());
                } catch (IllegalAccessException e) {
                    Logger2.errorWithThrowable("DebugHelper", "getIdNames: " + e.getMessage(), e);
                } catch (IllegalArgumentException ex) {
                    Logger2.errorWithThrowable("DebugHelper", "getIdNames ex: " + ex.getMessage(), ex);
                }
            }
        }

        // An id with no known name is printed as its decimal value, for example -1 for a view
        // without an id.
        return idNames.get(id, Integer.toString(id));
    }

    /**
     * One shared instance, so removing it before adding keeps each observer from holding it twice.
     */
    private final static ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = DebugHelper::onGlobalFocusChanged;


    private static void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (!debugEnabled) {
            return;
        }
        Logger2.info("DebugHelper", "onGlobalFocusChanged() called");

        // The stack trace of a new exception records which code path triggered the focus change.
        StackTraceElement[] elements = new Exception().getStackTrace();
        for (StackTraceElement t : elements) {
            Logger2.info("DebugHelper", "onGlobalFocusChanged: " + "\t\t" + t);
        }

        Logger2.info("DebugHelper", "onGlobalFocusChanged");
        StringBuilder sb = new StringBuilder();
        // The prefix grows by one arrow per ancestor, so the chain prints as a staircase: the
        // focused view's line carries one arrow, its parent's two, and so on up to the root.
        sb.append("onGlobalFocusChanged: " + "oldFocus" + " -> ");
        Logger2.info("DebugHelper", sb + describeView(oldFocus));
        if (oldFocus != null) {
            ViewParent parent = oldFocus.getParent();
            while (parent != null) {
                sb.append("-> ");
                Logger2.info("DebugHelper", sb + describeParent(parent));
                parent = parent.getParent();
            }
        }

        // The prefix is emptied before the new focus chain is logged, so its arrows start again
        // from one.
        sb.delete(0, sb.length());
        sb.append("onGlobalFocusChanged: " + "newFocus" + " -> ");
        Logger2.info("DebugHelper", sb + describeView(newFocus));
        if (newFocus != null) {
            ViewParent parent = newFocus.getParent();
            while (parent != null) {
                sb.append("-> ");
                Logger2.info("DebugHelper", sb + describeParent(parent));
                parent = parent.getParent();
            }
        }
        Logger2.info("DebugHelper", "onGlobalFocusChanged");
    }

    private static void logWindowAttached(Activity activity) {
        if (!debugEnabled) {
            return;
        }
        Logger2.info("DebugHelper", "onWindowAttached() called");
        // findFocus returns null when nothing in the decor view has focus, and describeView prints
        // that as null.
        View focusedView = activity.getWindow().getDecorView().findFocus();
        StringBuilder sb = new StringBuilder();
        sb.append("onWindowAttached: " + "currentFocus" + " -> ");
        Logger2.info("DebugHelper", sb + describeView(focusedView));
        if (focusedView != null) {
            ViewParent parent = focusedView.getParent();
            while (parent != null) {
                sb.append("-> ");
                Logger2.info("DebugHelper", sb + describeParent(parent));
                parent = parent.getParent();
            }
        }
    }

    private static void logWindowDetached(Activity activity) {
        if (!debugEnabled) {
            return;
        }
        Logger2.info("DebugHelper", "onWindowDetached() called");
        View focusedView = activity.getWindow().getDecorView().findFocus();
        StringBuilder sb = new StringBuilder();
        sb.append("onWindowDetached: " + "currentFocus" + " -> ");
        Logger2.info("DebugHelper", sb + describeView(focusedView));
        if (focusedView != null) {
            ViewParent parent = focusedView.getParent();
            while (parent != null) {
                sb.append("-> ");
                Logger2.info("DebugHelper", sb + describeParent(parent));
                parent = parent.getParent();
            }
        }
    }

    /**
     * A single listener shared by every watched window; its activityRef points at the activity
     * from the most recent watchWindowFocus call that had an Activity context.
     */
    private static ViewTreeObserver.OnWindowAttachListener windowAttachListener;

    @TargetApi(18)
    private static class WindowAttachListener implements ViewTreeObserver.OnWindowAttachListener {

        /**
         * Held weakly so logging does not keep a finished activity alive; events are ignored once
         * it is collected.
         */
        WeakReference<Activity> activityRef;

        @Override
        public void onWindowAttached() {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    DebugHelper.logWindowAttached(activity);
                }
            }
        }

        @Override
        public void onWindowDetached() {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    DebugHelper.logWindowDetached(activity);
                }
            }
        }
    }

    public static void watchFocus(Activity activity) {
        if (!debugEnabled) {
            return;
        }
        Logger2.info("DebugHelper", "watchFocus() called with: activity = [" + activity + "]");
        Logger2.info("DebugHelper", "watchFocus: " + "API" + " = [" + Build.VERSION.SDK_INT + "]");
        Window window = activity.getWindow();
        DebugHelper.watchWindowFocus(window);
    }

    public static void watchWindowFocus(Window window) {
        if (!debugEnabled) {
            return;
        }
        if (window != null) {
            ViewTreeObserver observer = window.getDecorView().getViewTreeObserver();
            // The attach listener is only registered above API 18; the focus listener below is
            // registered on every level.
            if (Build.VERSION.SDK_INT > 18) {
                if (windowAttachListener == null) {
                    windowAttachListener = new WindowAttachListener();
                }
                // A window whose context is not an Activity leaves the previous activityRef in
                // place.
                if (window.getContext() instanceof Activity) {
                    ((WindowAttachListener) windowAttachListener).activityRef =
                            new WeakReference<>((Activity) window.getContext());
                }
                // Removing before adding makes repeated watch calls on the same window register
                // each listener only once.
                observer.removeOnWindowAttachListener(windowAttachListener);
                observer.addOnWindowAttachListener(windowAttachListener);
            }

            observer.removeOnGlobalFocusChangeListener(focusChangeListener);
            observer.addOnGlobalFocusChangeListener(focusChangeListener);
        }
    }
}

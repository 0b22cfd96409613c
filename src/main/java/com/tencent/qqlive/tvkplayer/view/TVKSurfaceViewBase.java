/*
 * Adds diagnostics to a SurfaceView. Every constructor registers the view as its own SurfaceHolder
 * callback, and attach, detach and each surface event are logged under a per-instance tag together
 * with the current parent. On detach the view reads the window's pre-draw listeners by reflection.
 * For listeners whose class name contains SurfaceView, it uses OuterFieldResolver to log the
 * enclosing object of each one.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * 用于监听surface的生命周期
 */
public class TVKSurfaceViewBase extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Finds the enclosing instance of an inner-class object by reading the field the Java compiler
     * generates for that reference, named this$0.
     */
    public static final class OuterFieldResolver {

        /**
         * 通过匿名内部类的实例，解析外部类的实例。
         *
         * @param innerClassInstance 匿名内部类的实例
         *
         * @return 该实例所属匿名内部类所在的外部类的实例
         *
         * @throws NoSuchFieldException 如果找不到指向外部类的字段，则抛出该异常
         */
        public static Object getOuterInstance(Object innerClassInstance) throws NoSuchFieldException {
            return findOuterField(innerClassInstance, null, null);
        }

        /**
         * Looks only at the instance's own class, not its superclasses. If this$0 exists but is
         * not both synthetic and final, a declared field has that name, so the search retries with
         * a trailing $ (this$0$, this$0$$, and so on). A name that is absent ends the search with
         * NoSuchFieldException from getDeclaredField.
         */
        private static Object findOuterField(Object innerClassInstance, String outerFieldName, Class innerClass)
                throws NoSuchFieldException {
            if (innerClass == null) {
                innerClass = innerClassInstance.getClass();
            }
            if (outerFieldName == null || outerFieldName.isEmpty()) {
                outerFieldName = "this$0";
            }
            Field outerField = innerClass.getDeclaredField(outerFieldName);
            // setAccessible is needed because the generated field is not public.
            outerField.setAccessible(true);
            if (isSyntheticFinal(outerField.getModifiers())) {
                try {
                    return outerField.get(innerClassInstance);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            } else {
                return findOuterField(innerClassInstance, outerFieldName + "$", innerClass);
            }
        }

        private static boolean isSyntheticFinal(int modifiers) {
            // Both flags must be present; a field that is only final or only synthetic does not
            // match.
            return (modifiers & (Modifier.FINAL | 0x00001000 /* Modifier.SYNTHETIC */)) == (Modifier.FINAL | 0x00001000);
        }

    }

    /**
     * The hex identity hash lets log lines from several views be told apart.
     */
    private final String mTag = "TVKSurfaceViewBase_" + Integer.toHexString(System.identityHashCode(this));

    /**
     * Gives "null" while detached, otherwise the parent's simple class name and hex identity hash.
     */
    private String getParentName() {
        String parentName = "null";
        ViewParent parent = getParent();
        if (parent != null) {
            parentName = parent.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(parent));
        }
        return parentName;
    }

    public TVKSurfaceViewBase(Context context) {
        super(context);
        // The view listens to its own holder, so surface events are logged for every instance
        // whichever constructor is used.
        getHolder().addCallback(this);
    }

    public TVKSurfaceViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public TVKSurfaceViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public TVKSurfaceViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getHolder().addCallback(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TVKLogger.info(mTag, "attached by parent=" + getParentName());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TVKLogger.info(mTag, "detached by parent=" + getParentName());

        // Reads ViewTreeObserver's private mOnPreDrawListeners wrapper and then its backing
        // ArrayList mData. If a name is absent or access fails, the error is logged and the list
        // stays null, so the method returns below.
        ArrayList<ViewTreeObserver.OnPreDrawListener> mOnPreDrawListeners = null;
        ViewTreeObserver observer = getViewTreeObserver();
        try {
            Class clazz = Class.forName("android.view.ViewTreeObserver");
            Field field = clazz.getDeclaredField("mOnPreDrawListeners");
            field.setAccessible(true);
            Object mOnPreDrawListeners_CopyOnWriteArray = field.get(observer);
            clazz = Class.forName("android.view.ViewTreeObserver$CopyOnWriteArray");
            field = clazz.getDeclaredField("mData");
            field.setAccessible(true);
            mOnPreDrawListeners = (ArrayList<ViewTreeObserver.OnPreDrawListener>) field.get(mOnPreDrawListeners_CopyOnWriteArray);
        } catch (Exception e) {
            TVKLogger.error(mTag, "onDetachedFromWindow exception " + e.getMessage());
            e.printStackTrace();
        }
        if (mOnPreDrawListeners == null || mOnPreDrawListeners.isEmpty()) {
            return;
        }
        // Iterates the observer's live list. The loop returns at the first listener whose class
        // name lacks "SurfaceView", so only the leading run of matching listeners is logged.
        for (ViewTreeObserver.OnPreDrawListener onPreDrawListener : mOnPreDrawListeners) {
            final String onPreDrawListenerClassName = onPreDrawListener.getClass().getName();
            if (!onPreDrawListenerClassName.contains("SurfaceView")) {
                return;
            }
            try {
                // For an anonymous listener the resolved outer instance is the object that created
                // it, so the log names which object still has a pre-draw listener after this view
                // detached.
                String msg = "onDetachedFromWindow 执行完后还有onPreDrawListener：" + OuterFieldResolver.getOuterInstance(onPreDrawListener);
                TVKLogger.error(mTag, msg);
            } catch (NoSuchFieldException e) {
                // Thrown when the listener's class has no this$0 field, as with a top-level or
                // static nested class.
                TVKLogger.error(mTag, "not a anonymous inner class " + onPreDrawListenerClassName);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        TVKLogger.info(mTag, "changed(" + width + ", " + height + ") by parent=" + getParentName());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        TVKLogger.info(mTag, "created by parent=" + getParentName());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        TVKLogger.info(mTag, "destroyed by parent=" + getParentName());
    }

}

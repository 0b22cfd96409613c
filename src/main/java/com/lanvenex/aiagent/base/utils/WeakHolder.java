/*
 * Holds at most one object weakly so the holder never keeps it alive, doing every read and write
 * under the holder's own lock. Each setter clears the previous reference first, and a null
 * argument just leaves the holder empty.
 */
package com.lanvenex.aiagent.base.utils;

import java.lang.ref.WeakReference;

/**
 * 弱引用的工具类
 */
public class WeakHolder<T> {

    /**
     * Null whenever the holder is empty; a non-null ref can still yield null once its object is
     * collected.
     */
    private volatile WeakReference<T> ref;

    /**
     * 清理弱引用
     */
    public void clearRef() {
        synchronized (this) {
            if (ref != null) {
                ref.clear();
                ref = null;
            }
        }
    }

    /**
     * 获取引用的对象，注意可能已经被回收
     */
    public T getRef() {
        synchronized (this) {
            return ref != null ? ref.get() : null;
        }
    }

    /**
     * 获取引用的对象，同时清理弱引用，注意可能获取对象的过程中已被回收但也会被置空
     */
    public T takeRef() {
        synchronized (this) {
            if (ref != null) {
                T ret = ref.get();
                ref.clear();
                ref = null;
                return ret;
            }
            return null;
        }
    }

    /**
     * 设置弱引用
     */
    public void setRef(T ref) {
        synchronized (this) {
            if (this.ref != null) {
                this.ref.clear();
                this.ref = null;
            }
            if (ref != null) {
                this.ref = new WeakReference<>(ref);
            }
        }
    }

    /**
     * 替换弱引用
     */
    public T replaceRef(T ref) {
        synchronized (this) {
            if (this.ref != null) {
                this.ref.clear();
                this.ref = null;
            }
            if (ref != null) {
                this.ref = new WeakReference<>(ref);
            }
        }
        // Returns the argument just stored, not the object it replaced.
        return ref;
    }

    /**
     * 如果源对象匹配或为空，则清理弱引用
     */
    public void clearIfMatches(Object src) {
        synchronized (this) {
            if (ref != null) {
                T ret = ref.get();
                // Also clears when the referent is already collected, so an empty reference does
                // not linger.
                if (ret == src || ret == null) {
                    ref.clear();
                    ref = null;
                }
            }
        }
    }
}

/*
 * Sets up shared object pools for common graphics and collection types in a static block. It
 * exposes static wrappers over PoolRegistry for obtaining, recycling and registering pooled
 * objects. The registrations, per-type limits and global limit run once, at class initialisation,
 * before any of its static methods run. Pooling is switched on only when AppLog reports a debug
 * build.
 */
package com.tencent.qqlivetv.lang.recycle;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.lanvenex.utils.log.AppLog;
import com.tencent.qqlivetv.recycler.ObjectPool;
import com.tencent.qqlivetv.recycler.size.SizeLimit;
import com.tencent.qqlivetv.recycler.string.StringPoolBuilder;
import com.tencent.qqlivetv.recycler.utils.PoolRegistry;

import java.util.ArrayList;

/**
 * @see PoolRegistry
 */
public class RecyclePools {

    static {
        // Each type gets a factory for new instances, a resetter applied before reuse, and a
        // SizeLimit capacity policy with its number, e.g. 16 for Rect.
        registerWithPool(Rect.class, Rect::new, Rect::setEmpty, new SizeLimit<>(16));
        registerWithPool(RectF.class, RectF::new, RectF::setEmpty, new SizeLimit<>(16));
        registerWithPool(ArrayList.class, ArrayList::new, ArrayList::clear, new SizeLimit<>(40));
        registerWithPool(Matrix.class, Matrix::new, Matrix::reset, new SizeLimit<>(64));
        // Pooled TextPaint instances are created with ANTI_ALIAS_FLAG, unlike the pooled Paint
        // below.
        registerWithPool(TextPaint.class, () -> new TextPaint(TextPaint.ANTI_ALIAS_FLAG), Paint::reset, new SizeLimit<>(104));
        //default paint has no anti-alias flag
        registerWithPool(Paint.class, Paint::new, Paint::reset, new SizeLimit<>(104));

        registerWithPool(Path.class, Path::new, Path::reset, new SizeLimit<>(28));
        registerWithPool(SparseArray.class, SparseArray::new, SparseArray::clear, new SizeLimit<>(40));
        registerWithPool(SparseBooleanArray.class, SparseBooleanArray::new, SparseBooleanArray::clear, new SizeLimit<>(40));
        registerWithPool(SparseIntArray.class, SparseIntArray::new, SparseIntArray::clear, new SizeLimit<>(40));
        // Global limit of 1024 * 1024 = 1048576 across all pools.
        setPoolLimit(1024 * 1024);

        //StringPool
        setCapacity(StringPoolBuilder.class, 200);

        // The registrations above happen whatever this flag is; only enabling depends on it.
        PoolRegistry.setEnabled(AppLog.isDebugBuild());
    }

    public static <T> T obtain(Class<T> poolName) {
        return PoolRegistry.obtain(poolName);
    }

    public static <T> void register(Class<T> poolName, ObjectPool.Factory<T> factory, ObjectPool.Resetter<T> resetter) {
        // Passes no filter and no capacity policy.
        registerWithFactory(poolName, factory, resetter, null, null);
    }

    /**
     * 委托给{@link PoolRegistry#registerWithFilter}
     */
    public static <T> void registerWithFactory(Class<T> poolName, ObjectPool.Factory<T> factory, ObjectPool.Resetter<T> resetter, ObjectPool.Filter<T> filter, ObjectPool.CapacityPolicy<T> capacityPolicy) {
        PoolRegistry.registerWithFilter(poolName, factory, resetter, filter, capacityPolicy);
    }

    public static <T> void registerWithPool(Class<T> poolName, ObjectPool.Factory<T> factory, ObjectPool.Resetter<T> resetter, ObjectPool.CapacityPolicy<T> capacityPolicy) {
        // Same as registerWithFactory with a null filter.
        registerWithFactory(poolName, factory, resetter, null, capacityPolicy);
    }

    public static <T> void recycle(T obj) {
        PoolRegistry.recycle(obj);
    }

    public static void setCapacity(Class<?> poolName, int capacity) {
        PoolRegistry.setMaxSize(poolName, capacity);
    }

    /**
     * @param totalCapacity 多级缓存池的全局上限
     */
    public static void setPoolLimit(int totalCapacity) {
        PoolRegistry.setMaxTotalSize(totalCapacity);
    }

}

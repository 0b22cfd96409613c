/*
 * Keeps up to maxSize released objects in a fixed array used as a stack, so acquire hands back the
 * most recently released one. release rejects an object already stored under the same reference,
 * and it returns false when the pool is full. acquire returns null when the pool is empty. count
 * marks how many leading slots are in use.
 */
package com.tencent.qqlive.modules.baseinjector.struct;

/**
 * 对象池，提供获取和释放对象的方法
 * 避免因频繁创建和销毁对象而造成的性能和内存的消耗
 * 对象池节约资源，但是也不能保持过多的对象
 * @param <T> 对象的类型，如String、Integer等
 */
public class ObjectPool<T> {

    private final Object[] items;
    /**
     * Number of filled slots: items[0..count-1] hold pooled objects, and every slot at or past
     * count is null.
     */
    private int count;

    public ObjectPool(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        items = new Object[maxSize];
    }

    /**
     * 检查集合是否包含对象
     * @param item 需要检查的对象
     * @return 返回是否包含此对象
     */
    private boolean contains(T item) {
        for (int i = 0; i < count; i++)
            if (items[i] == item)
                return true;
        return false;
    }

    /**
     * 获取对象，如果池中没有对象，返回null，否则弹出最后放入的对象
     * @return 返回获取的对象
     */
    @SuppressWarnings("unchecked")
    public T acquire() {
        if (count > 0) {
            final int lastItem = count - 1;
            final T instance = (T) items[lastItem];
            items[lastItem] = null;
            count--;
            return instance;
        }
        return null;
    }

    /**
     * 推入下面的对象
     * @param item 对象
     * @return 返回是否添加到此容器中
     */
    public boolean release(T item) {
        if (contains(item)) {
            throw new IllegalStateException("Already in the pool!");
        }
        if (count < items.length) {
            items[count] = item;
            count++;
            return true;
        }
        return false;
    }

}

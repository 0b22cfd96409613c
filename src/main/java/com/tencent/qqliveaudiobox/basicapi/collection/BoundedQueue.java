/*
 * Wraps a LinkedList as a Queue whose offer keeps at most maxSize elements by evicting from the
 * head, so it behaves as a sliding window of the most recent entries. Every other Queue and
 * Collection method forwards unchanged to the inner list, so add and addAll append without the
 * size check.
 */
package com.tencent.qqliveaudiobox.basicapi.collection;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class BoundedQueue<E> implements Queue<E> {
    /**
     * Insertion order runs head to tail, so the head is the oldest element and is the one offer
     * evicts.
     */
    Queue<E> queue = new LinkedList<>();
    /**
     * Not validated: with maxSize 0 each offer polls the possibly empty queue first and then
     * inserts, so the queue still ends up holding one element.
     */
    private int maxSize;

    public BoundedQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override // java.util.Queue
    public boolean add(E e) {
        return this.queue.add(e);
    }

    @Override // java.util.Collection
    public boolean addAll(Collection<? extends E> collection) {
        return this.queue.addAll(collection);
    }

    @Override // java.util.Collection
    public void clear() {
        this.queue.clear();
    }

    @Override // java.util.Collection
    public boolean contains(Object obj) {
        return this.queue.contains(obj);
    }

    @Override // java.util.Collection
    public boolean containsAll(Collection<?> collection) {
        return this.queue.containsAll(collection);
    }

    @Override // java.util.Queue
    public E element() {
        return this.queue.element();
    }

    @Override // java.util.Collection
    public boolean isEmpty() {
        return this.queue.size() == 0;
    }

    public Iterator<E> iterator() {
        return this.queue.iterator();
    }

    // Drops the oldest element once the queue has reached its maximum size.
    public boolean offer(E e) {
        // Example: with maxSize 3 holding [a, b, c], offer(d) polls a and leaves [b, c, d].
        if (this.queue.size() >= this.maxSize) {
            this.queue.poll();
        }
        return this.queue.offer(e);
    }

    public E peek() {
        return this.queue.peek();
    }

    public E poll() {
        return this.queue.poll();
    }

    public E remove() {
        return this.queue.remove();
    }

    public boolean removeAll(Collection<?> collection) {
        return this.queue.removeAll(collection);
    }

    public boolean retainAll(Collection<?> collection) {
        return this.queue.retainAll(collection);
    }

    public int size() {
        return this.queue.size();
    }

    public Object[] toArray() {
        return this.queue.toArray();
    }

    @Override // java.util.Collection
    public boolean remove(Object obj) {
        return this.queue.remove(obj);
    }

    @Override // java.util.Collection
    public <T> T[] toArray(T[] tArr) {
        return this.queue.toArray(tArr);
    }
}

/*
 * Presents a window of a fixed array as a list whose indices wrap around the array end. Reads and
 * set go through to the shared array, and subList returns another view over that same array. Size
 * is fixed at construction, since the add and remove methods overridden here do nothing.
 */
package com.tencent.qqliveaudiobox.monitor;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public class CircularList<E> extends AbstractList<E> implements RandomAccess {
        private final E[] elements;
        private final int capacity;
        private final int offset;
        int size;

        /**
         * toIndex may exceed the array length because indices wrap: capacity 5, offset 3, toIndex
         * 7 gives size 4 over slots 3, 4, 0, 1. An empty array is rejected because its length is
         * the modulus in toPhysicalIndex.
         */
        public CircularList(E[] elements, int offset, int toIndex) {
            if (elements.length == 0) {
                throw new IllegalArgumentException("Size of SubList's parent cannot be zero!");
            }
            this.capacity = elements.length;
            this.elements = elements;
            this.offset = offset;
            this.size = toIndex - offset;
        }

        private int toPhysicalIndex(int logicalIndex) {
            return (logicalIndex + offset) % capacity;
        }

        @Override
        public E get(int location) {
            return elements[toPhysicalIndex(location)];
        }

        @Override
        public Iterator<E> iterator() {
            return listIterator();
        }

        @Override
        public ListIterator<E> listIterator(final int location) {
            return new ListIterator<E>() {
                // i is the cursor between elements and last the index most recently returned,
                // which set writes to; it stays -1 until next or previous is called.
                int i = location, last = -1;

                @Override
                public void add(E object) {
                    // Sub lists can't have things added
                }

                @Override
                public boolean hasNext() {
                    return i != size;
                }

                @Override
                public boolean hasPrevious() {
                    return i != 0;
                }

                @Override
                public E next() {
                    last = i++;
                    return get(last);
                }

                @Override
                public int nextIndex() {
                    return i;
                }

                @Override
                public E previous() {
                    last = --i;
                    return get(last);
                }

                @Override
                public int previousIndex() {
                    return i - 1;
                }

                @Override
                public void remove() {
                    // Sub lists can't have things removed
                }

                @Override
                public void set(E object) {
                    CircularList.this.set(last, object);
                }
            };
        }

        @Override
        public E remove(int location) {
            return null;
        }

        /**
         * Writes into the shared array, so the change is visible to every view over it, including
         * the list this one was taken from.
         */
        @Override
        public E set(int location, E object) {
            E result = elements[toPhysicalIndex(location)];
            elements[toPhysicalIndex(location)] = object;
            return result;
        }

        @Override
        public int size() {
            return size;
        }

        /**
         * Converts start to a physical slot and keeps the length: from the view above, subList(1,
         * 3) starts at slot 4 with toIndex 6, size 2, covering slots 4 and 0.
         */
        @Override
        public List<E> subList(int start, int end) {
            int offset = toPhysicalIndex(start);
            return new CircularList<E>(elements, offset, offset + end - start);
        }

        @Override
        public void add(int location, E object) {

        }

        @Override
        public boolean addAll(int location, Collection<? extends E> collection) {
            return false;
        }

        @Override
        public boolean addAll(Collection<? extends E> collection) {
            return false;
        }

        @Override
        protected void removeRange(int start, int end) {
        }

    }

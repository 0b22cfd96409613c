/*
 * Keeps a HashSet of weakly held elements, each wrapped in a WeakElement, so the set does not keep
 * them alive. Wrappers made by add are tied to the reference queue, and expunge drains that queue
 * to drop wrappers whose referents were collected; add, iterator and remove call expunge, but
 * contains does not. Lookups wrap the argument in a fresh WeakElement, which matches a stored one
 * through the cached hash and the referents' equals.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

public class WeakHashSet extends HashSet {
    ReferenceQueue queue;

    static Object deref(WeakReference ref) {
        return ref == null ? null : ref.get();
    }

    private final void expunge() {
        while(true) {
            WeakElement element = (WeakElement)this.queue.poll();
            if (element == null) {
                return;
            }

            super.remove(element);
        }
    }

    public boolean add(Object o) {
        this.expunge();
        // Adding null stores a null entry, since wrapWithQueue returns null for it.
        return super.add(WeakHashSet.WeakElement.wrapWithQueue(o, this.queue));
    }

    public boolean contains(Object o) {
        return super.contains(WeakHashSet.WeakElement.wrap(o));
    }

    public Iterator iterator() {
        this.expunge();
        final Iterator superIt = super.iterator();
        return new Iterator() {
            public boolean hasNext() {
                return superIt.hasNext();
            }

            public Object next() {
                // Can return null for a stored null, or when a referent was collected after the
                // expunge at the start of iterator.
                return WeakHashSet.deref((WeakReference)superIt.next());
            }

            public void remove() {
                superIt.remove();
            }
        };
    }

    public boolean remove(Object o) {
        boolean removed = super.remove(WeakElement.wrap(o));
        this.expunge();
        return removed;
    }
    public WeakHashSet() {
        this.queue = new ReferenceQueue();
    }

    private static class WeakElement extends WeakReference {
        /**
         * Taken from the referent at construction, so hashCode stays stable and HashSet can still
         * find and remove the wrapper after the referent is cleared.
         */
        private int hash;

        private WeakElement(Object referent) {
            super(referent);
            this.hash = referent.hashCode();
        }

        private static WeakElement wrap(Object o) {
            return o == null ? null : new WeakElement(o);
        }

        private static WeakElement wrapWithQueue(Object o, ReferenceQueue rq) {
            return o == null ? null : new WeakElement(o, rq);
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (!(obj instanceof WeakElement)) {
                return false;
            } else {
                Object thisObj = this.get();
                Object anotherObj = ((WeakElement)obj).get();
                // Two cleared wrappers both give null here, so they count as equal.
                if (thisObj == anotherObj) {
                    return true;
                } else {
                    return thisObj != null && anotherObj != null ? thisObj.equals(anotherObj) : false;
                }
            }
        }

        public int hashCode() {
            return this.hash;
        }

        private WeakElement(Object referent, ReferenceQueue q) {
            super(referent, q);
            this.hash = referent.hashCode();
        }
    }
}

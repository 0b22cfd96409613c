/*
 * Keeps recycled byte arrays for reuse, capped by the total of their lengths. Each pooled buffer
 * sits in two lists kept in step: one in put order for eviction, one sorted by array length for
 * lookup. get takes the smallest fitting array out of both lists. put adds a buffer to both lists,
 * then evicts the oldest buffers until the total fits again.
 */
package com.lanvenex.aiagent.base.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {

    protected static final Comparator<ReusableBuffer> SIZE_COMPARATOR = new Comparator<ReusableBuffer>() {
        @Override
        public int compare(ReusableBuffer a1, ReusableBuffer a2) {
            return a1.getLength() - a2.getLength();
        }
    };

    /**
     * Put order, oldest first; trimToSize evicts from the head.
     */
    private final List<ReusableBuffer> lruList = new LinkedList<>();

    /**
     * Ascending by array length, so the first fitting entry found is also the smallest one.
     */
    private final List<ReusableBuffer> sizeSortedList = new ArrayList<>(64);

    /**
     * Sum of the array lengths now held, kept within maxSize by trimToSize.
     */
    private int currentSize = 0;

    private final int maxSize;

    private final boolean copyOnGet;

    public ByteArrayPool(int maxSize) {
        this(maxSize, false);
    }

    public ByteArrayPool(int maxSize, boolean copyByGet) {
        this.maxSize = maxSize;
        this.copyOnGet = copyByGet;
    }

    public synchronized ReusableBuffer get(int size) {
        for (int i = 0; i < sizeSortedList.size(); i++) {
            ReusableBuffer ai = sizeSortedList.get(i);
            int arraySize = ai.bytes.length;
            // First fit in ascending order: with arrays of 512, 1024 and 4096 pooled, get(1000)
            // takes the 1024 array and sets its limit to 1000.
            if (arraySize >= size) {
                currentSize -= arraySize;
                sizeSortedList.remove(i);
                lruList.remove(ai);
                // With copyOnGet a fresh handle wraps the array, so the recycled handle keeps its
                // raised use count and rejects further reads.
                if(copyOnGet){
                    ai = new ReusableBuffer(this, ai.bytes, size, copyOnGet);
                }else{
                    ai.limit = size;
                }
                return ai;
            }
        }
        // On a miss the new array is exactly size long and is not added to the pool until put.
        return new ReusableBuffer(this, new byte[size], size, copyOnGet);
    }

    public synchronized void put(ReusableBuffer buf) {
        // A single array larger than the whole budget is never kept.
        if (buf == null || buf.getLength() > maxSize) {
            return;
        }
        lruList.add(buf);
        // A negative result encodes the insertion point as -(point) - 1; inserting at the decoded
        // point keeps the list sorted.
        int pos = Collections.binarySearch(sizeSortedList, buf, SIZE_COMPARATOR);
        if (pos < 0) {
            pos = - pos - 1;
        }
        sizeSortedList.add(pos, buf);
        currentSize += buf.getLength();

        trimToSize();
    }

    private void trimToSize() {
        while (currentSize > maxSize) {
            ReusableBuffer buf = lruList.remove(0);
            sizeSortedList.remove(buf);
            currentSize -= buf.getLength();
        }
    }
}

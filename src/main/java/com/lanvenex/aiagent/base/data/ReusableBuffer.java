/*
 * Wraps a byte array handed out by a ByteArrayPool, with a limit for how many bytes the caller
 * asked for. When built with the copy flag, each accessor throws once recycle has run, so a stale
 * handle cannot read an array the pool may already have given out again.
 */
package com.lanvenex.aiagent.base.data;

public class ReusableBuffer {
    final ByteArrayPool pool;
    final byte []bytes;
    int limit;
    final boolean pooled;
    int useCount;

    ReusableBuffer(ByteArrayPool pool, byte[] buf, int receiverLen, boolean createByCopy){
        if(pool == null || buf == null){
            throw new NullPointerException();
        }
        // The limit must fit in the array; zero is allowed.
        if(receiverLen > buf.length){
            throw new IllegalArgumentException("limit exceed buf.length " + buf.length);
        }
        this.pool = pool;
        this.bytes = buf;
        this.limit = receiverLen;
        this.pooled = createByCopy;
    }

    public byte[] getBytes() {
        if(pooled && useCount > 0){
            throw new IllegalStateException("array has been reused!");
        }
        return bytes;
    }

    public int getLength() {
        if(pooled && useCount > 0){
            throw new IllegalStateException("array has been reused!");
        }
        // Returns the array capacity, which can exceed the limit.
        return bytes.length;
    }

    public int getLimit(){
        if(pooled && useCount > 0){
            throw new IllegalStateException("array has been reused!");
        }
        return limit;
    }

    public void recycle(){
        if(this.pool != null){
            // put runs before the count rises, so the length checks inside put still pass.
            this.pool.put(this);
            this.useCount++;
        }
    }
}

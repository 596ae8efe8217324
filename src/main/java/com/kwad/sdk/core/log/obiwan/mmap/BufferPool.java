/*
 * Recycles fixed-size byte chunks so drained log data can be passed to the flushing thread without
 * allocating a new array each time. obtain and recycle both lock the same list, so they can be
 * called from different threads.
 */
package com.kwad.sdk.core.log.obiwan.mmap;

import java.util.LinkedList;

public class BufferPool {
    public static class PooledChunk {

        public byte[] data;
        public int length;
    }

    private final int size;
    private final LinkedList<PooledChunk> pool = new LinkedList<>();

    public BufferPool(int size) {
        this.size = size;
    }

    private PooledChunk createChunk(int capacity) {
        PooledChunk chunk = new PooledChunk();
        chunk.data = new byte[capacity];
        chunk.length = 0;
        return chunk;
    }



    public PooledChunk obtain() {

        PooledChunk chunk;
        synchronized (this.pool) {
            if (this.pool.isEmpty()) {
                // A new chunk always has the pool's size, so a caller can copy up to size bytes
                // into data.
                chunk = createChunk(size);
            } else {
                chunk = this.pool.pop();
            }
        }

         return chunk;
    }

    public void recycle(PooledChunk chunk) {

        synchronized (this.pool) {
            // At most 10 chunks are kept; any chunk recycled beyond that is dropped and left to
            // the garbage collector.
            if (this.pool.size() >= 10) {
                return;
            }
            this.pool.add(chunk);
        }
    }
}

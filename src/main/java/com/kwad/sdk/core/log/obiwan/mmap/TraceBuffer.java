/*
 * Collects encoded log entries in a fixed-capacity buffer. When possible this is a read-write
 * mapping of a file whose first 4 bytes record how many data bytes follow, so buffered data can be
 * salvaged at the next start. If the file cannot be created or mapped, or enabled is false, a
 * direct buffer without that header is used and the failure is reported. When an entry does not
 * fit, the buffer is drained into a pooled chunk and reset, and the chunk goes to the listener
 * with a span of start, duration and count. An entry larger than the emptied buffer goes to the
 * listener as raw bytes.
 */
package com.kwad.sdk.core.log.obiwan.mmap;

import android.util.Log;

import com.kwad.sdk.core.log.obiwan.LogEntry;
import com.kwad.sdk.core.log.obiwan.stats.TraceStats;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class TraceBuffer {
    private LogEncoder encoder;
    private File file;
    /**
     * Payload bytes held, not counting the header. It is volatile so drainIfData can test it
     * without the lock.
     */
    private volatile int dataSize;
    private final int capacity;
    private volatile boolean mmapValid = true;
    private ByteBuffer buffer;
    /**
     * Timestamp of the first entry since the last reset; 0 means no entry yet.
     */
    private long firstTimestamp = 0;
    private long entryCount = 0;

    /**
     * Read only when a buffer is built. False makes later buffers use memory instead of a file.
     */
    public static boolean enabled = true;

    interface BufferListener {
        void onChunkReady(TraceSpan traceSpan, BufferPool.PooledChunk chunk);
        void onRawBytes(byte[] data);

    }

    private final BufferListener listener;
    private final BufferPool pool;

    public TraceBuffer(int size, String mmapFilePath, BufferListener listener, boolean sync){
        this.capacity = size;
        openFile(mmapFilePath);
        mapFile();
        this.listener = listener;
        if (!sync) {
            this.encoder = new LogEncoder();
        }
        // Chunks are as large as the whole buffer, so any drain fits in one chunk.
        this.pool = new BufferPool(capacity);
    }

    /**
     * Adds delta to dataSize and, when mapped, rewrites the header without moving the write
     * position. advance(0) only writes the current size.
     */
    private void advance(int delta) {
        dataSize += delta;
        if (!mmapValid) {
            return;
        }
        // the first 4 bytes of the mapped file hold the data length
        int pos = buffer.position();
        ((Buffer) buffer).position(0);
        buffer.putInt(dataSize);
        ((Buffer) buffer).position(pos);
    }

    /**
     * This fallback keeps data only in memory, so nothing is left to salvage after a crash.
     */
    private void allocateBuffer(int capacity, String message) {
        buffer = ByteBuffer.allocateDirect(capacity);
        TraceStats.getInstance().reportMmapFailure(message);
    }


    /**
     * Sends the chunk drained just before, with no span, then the entry that still did not fit.
     * The listener receives them in that order.
     */
    private void dispatchFull(BufferPool.PooledChunk chunk, byte[] rawEntry) {
        if (listener != null) {
            listener.onChunkReady(null, chunk);
            listener.onRawBytes(rawEntry);
        }
    }

    private void openFile(String path) {
        if (file == null) {
            file = new File(path);

            // A file of the wrong size, or one that can't be read or written, is deleted and
            // recreated, and any data left in it is lost.
            if ((file.exists() && file.length() != capacity) || !file.canWrite() || !file.canRead()) {
                file.delete();
            }

            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    // A null file makes mapFile fall back to the in-memory buffer.
                    file = null;
                    Log.e("ObiwanTraceBuffer", "Create MMAP File A fail: ", e);
                }
            }
        }
    }

    /**
     * Worked case for a 160 KB mapping: 163,840 bytes minus the 4-byte header leaves 163,836. With
     * 163,800 used, remaining is 36, so a 100-byte entry drains the buffer into a chunk and then
     * goes into the emptied buffer. Listener calls happen after the lock is released.
     */
    private void appendBytes(byte[] data, int len, long timestamp){
        long chunkStart;
        long duration;
        long count;
        BufferPool.PooledChunk chunk = null;
        boolean full = false;
        synchronized (TraceBuffer.this) {
            // The span's count and duration both include the entry that triggered the drain.
            count = ++this.entryCount;
            chunkStart = this.firstTimestamp;
            if (this.firstTimestamp == 0) {
                this.firstTimestamp = timestamp;
                chunkStart = timestamp;
            }
            if (buffer.remaining() < len) {
                duration = timestamp - this.firstTimestamp;
                chunk = drainBuffer();
            } else {
                duration = -1;
            }
            if (buffer.remaining() < len) {
                full = true;
            } else {
                buffer.put(data, 0, len);
                advance(len);
                // After a drain this entry begins the emptied buffer, so it starts the next span.
                if (chunk != null) {
                    this.firstTimestamp = timestamp;
                }
            }
        }



        if (full) {
            dispatchFull(chunk, data);
        }else {
            if (listener != null && chunk != null) {

                TraceSpan traceSpan = new TraceSpan();
                traceSpan.start = chunkStart;
                traceSpan.duration = duration;
                traceSpan.count = count;
                listener.onChunkReady(traceSpan, chunk);
            }
        }
    }

    private void mapFile() {
        if (file == null || !enabled) {
            mmapValid = false;
            allocateBuffer(capacity, "Create MMAP File failed");
            return;
        }

        FileChannel channel = null;
        try {
            channel = new RandomAccessFile(file, "rw").getChannel();
        } catch (IOException e) {
            mmapValid = false;
            allocateBuffer(capacity, e.getMessage());
            Log.e("ObiwanTraceBuffer", "create accessFile Failed", e);
            return;
        }


        try {

            // Mapping grows the file to capacity if it is shorter. Setting dataSize to 0 clears
            // the header, and the write position skips the 4 header bytes.
            buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, capacity);
            dataSize = 0;
            advance(0);
            ((Buffer) buffer).position(dataSize + 4);

        } catch (IOException e) {
            mmapValid = false;
            allocateBuffer(capacity, e.getMessage());
            Log.e("ObiwanTraceBuffer", "map Failed", e);
        } finally {
            // The mapping stays valid after its channel (and so the file) is closed.
            try {
                channel.close();
            } catch (IOException ignored) {
            }
        }


    }


    /**
     * Position returns to 4 in a mapping and to 0 in memory, and the span fields start over.
     */
    private void resetBuffer() {
        ((Buffer) buffer).clear();
        dataSize = 0;
        if (mmapValid) {
            buffer.putInt(0);
            ((Buffer) buffer).position(4);
        }
        firstTimestamp = 0;
        entryCount = 0;
    }



    /**
     * The caller must hold the instance lock. flip limits reading to what was written. For
     * example, position 1,004 in a mapping gives 1,004 remaining, minus the 4 header bytes, so
     * 1,000 payload bytes are copied from offset 4.
     */
    private BufferPool.PooledChunk drainBuffer() {
        // 这里保证没有并发问题
        ((Buffer) buffer).flip();
        BufferPool.PooledChunk chunk = this.pool.obtain();
        chunk.length = buffer.remaining();
        if (mmapValid) {
            ((Buffer) buffer).position(4);
            chunk.length -= 4;
        }

        buffer.get(chunk.data, 0, chunk.length);
        resetBuffer();
        return chunk;


    }

    /**
     * Tests the volatile size before locking so empty buffers are skipped cheaply. An append that
     * races with this test is drained by a later call.
     */
    BufferPool.PooledChunk drainIfData() {
        if (dataSize <= 0) {
            return null;
        }
        synchronized (TraceBuffer.this) {
            return drainBuffer();
        }
    }

    public BufferPool getPool() {
        return pool;
    }

    /**
     * Uses the instance encoder, which exists only when the buffer was built with sync false.
     * writeDirect uses the shared encoder from EncoderHolder instead.
     */
    public void writeEncoded(LogEntry entry){
        byte[] result  = this.encoder.encode(entry);
        appendBytes(result, result.length, entry.timestamp);
    }


    public void writeDirect(LogEntry entry) {
        byte[] data = EncoderHolder.getInstance().getEncoder().encode(entry);
        appendBytes(data, data.length, entry.timestamp);

    }


}

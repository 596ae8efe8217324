/*
 * Moves log entries into a TraceBuffer and from there into the module's log file. In sync mode
 * each entry is encoded on the caller's thread. Otherwise entries collect in lists of 100 under a
 * lock, and a FlushThread encodes them into the buffer. When the buffer fills, it passes back a
 * drained chunk, and sometimes a raw entry, through the listener methods. Those methods post them
 * to a HandlerThread, which appends them to the file in the order they were posted and then
 * recycles each chunk. The same thread also drains any buffered data after 15 seconds without a
 * flush.
 */
package com.kwad.sdk.core.log.obiwan.mmap;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.kwad.sdk.core.log.obiwan.LogEntry;
import com.kwad.sdk.core.log.obiwan.stats.TraceStats;
import com.kwad.sdk.crash.utils.StreamUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MmapTracer extends BaseLogger
        implements Handler.Callback, TraceBuffer.BufferListener {
    private HandlerThread thread;
    private Handler handler;
    private LogModule module;

    private final TraceBuffer buffer;
    private FlushThread flushThread;


    /**
     * Guards pendingList, which both write and FlushThread swap for a fresh list.
     */
    private final Object lock = new Object();
    private LinkedList<LogEntry> pendingList;
    /**
     * Full batches waiting for FlushThread. The queue has no explicit bound, so offer does not
     * fail below Integer.MAX_VALUE batches.
     */
    private final BlockingQueue<LinkedList<LogEntry>> pendingQueue = new LinkedBlockingQueue<>();
    private TraceConfig config;


    private boolean quit = false;

    /**
     * Elapsed-realtime of the last flush. It is set at construction and by each full-buffer chunk,
     * and read by the 15 s timeout check.
     */
    private long lastFlushTime;
    private boolean firstWrite = true;

    public MmapTracer(TraceConfig config, LogModule logModule, String path, int capacity) {
        super(config.levelMask);
        this.config = config;
        this.module = logModule;
        this.buffer = new TraceBuffer(capacity, path, this, this.config.sync);

        this.thread = new HandlerThread("ObiwanMMAPTracer");
        this.thread.start();
        // If the thread is not alive, handler stays null, and every later post and timeout is
        // logged and dropped.
        if (this.thread.isAlive()) {
            this.handler = new Handler(this.thread.getLooper(), this);
        }
        this.lastFlushTime = SystemClock.elapsedRealtime();
        scheduleTimeout();

        if (!this.config.sync) {
            this.flushThread = new FlushThread();
            this.pendingList = ListPool.getInstance().obtain();
            this.flushThread.start();
        }


    }

    /**
     * Reports only when postChunk attached a valid span. Chunks from a full-entry dispatch carry
     * no bundle and are skipped. The first value is the average time per entry: for example, a
     * duration of 3000 over 600 entries reports 5.
     */
    private void reportStats(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle == null || bundle.isEmpty() || msg.obj == null) {
            return;
        }

        Object durationObj = bundle.get("duration");
        Object countObj = bundle.get("count");
        Object startObj = bundle.get("start");

        if (durationObj == null || countObj == null || startObj == null) {
            return;
        }

        long duration = (long) durationObj;
        long count = (long) countObj;
        long start = (long) startObj;
        if (duration <= 0 || count <= 0 || start <= 0) {
            return;
        }

        if (msg.obj instanceof BufferPool.PooledChunk) {
            TraceStats.getInstance().reportFlush(duration / count, count, lastFlushTime,
                    ((BufferPool.PooledChunk) msg.obj).length, start);
        }

    }


    /**
     * Null or empty chunks are ignored and not recycled. Other chunks return to the pool after the
     * write, whether or not the write succeeded.
     */
    private void flushChunk(BufferPool.PooledChunk chunk) {
        if (chunk == null || chunk.data == null || chunk.length == 0) {
            return;
        }
        writeToFile(chunk.data, chunk.length);

        buffer.getPool().recycle(chunk);
    }

    /**
     * Opens the module's log file in append mode for each chunk and closes it afterwards. The
     * protected writeChunk lets a subclass change how the bytes are written.
     */
    private void writeToFile(byte[] data, int length) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(module.getLogFile(), true);
            writeChunk(fos, data, length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(fos);
        }
    }

    /**
     * Because each full-buffer chunk resets lastFlushTime, steady logging postpones the timed
     * drain.
     */
    private boolean shouldFlush() {
        return SystemClock.elapsedRealtime() - lastFlushTime >= 15 * 1000;
    }

    private void scheduleTimeout() {
        if (handler == null) {
            Log.e("ObiwanMMAPTracer", "MMAPTracer is quit");
            return;
        }
        // handleMessage reposts this after each timeout, so the check repeats about every 15 s for
        // as long as the thread runs.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 15 * 1000);
    }

    private void postChunk(TraceSpan traceSpan, BufferPool.PooledChunk chunk) {
        if (handler == null) {
            Log.e("ObiwanMMAPTracer", "MMAPTracer is quit");
            return;
        }
        Message msg = Message.obtain(handler, MSG_DATA_READY, chunk);
        if (traceSpan != null && traceSpan.isValid()) {
            Bundle bundle = new Bundle();
            bundle.putLong("start", traceSpan.start);
            bundle.putLong("duration", traceSpan.duration);
            bundle.putLong("count", traceSpan.count);
            msg.setData(bundle);
        }
        handler.sendMessage(msg);
    }

    private void writeBytes(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        writeToFile(data, data.length);
    }

    /**
     * Called on the thread that appended to the buffer, inside appendBytes. This hands the chunk
     * over so the file write happens on the handler thread.
     */
    @Override
    public void onChunkReady(TraceSpan traceSpan, BufferPool.PooledChunk chunk) {
        if (chunk == null || chunk.length == 0) {
            return;
        }

        postChunk(traceSpan, chunk);

    }




    private static final int MSG_DATA_READY = 10;
    private static final int MSG_TIMEOUT = 11;
    private static final int MSG_RAW_BYTES = 12;

    @Override
    protected void write(LogEntry entry) {
        // Sync mode encodes on the caller's thread. The first write also calls module.getLogFile
        // once and ignores its result.
        if (config.sync) {
            buffer.writeDirect(entry);
            if (firstWrite) {
                module.getLogFile();
                firstWrite = false;
            }
        } else {
            synchronized (lock) {
                this.pendingList.add(entry);
                // A list is queued for FlushThread as soon as it reaches 100 entries. A shorter
                // list waits until the thread's 1 s poll times out.
                if (this.pendingList.size() >= 100) {
                    this.pendingQueue.offer(this.pendingList);
                    pendingList = ListPool.getInstance().obtain();
                }
            }
        }
    }




    protected void writeChunk(FileOutputStream out, byte[] data, int length) throws IOException {
        out.write(data, 0, length);
    }

    /**
     * Receives an entry too large for even the emptied buffer and appends it to the file as-is. It
     * is posted right after its drained chunk, so the file keeps both in order.
     */
    @Override
    public void onRawBytes(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        if (handler == null) {
            Log.e("ObiwanMMAPTracer", "MMAPTracer is quit");
            return;
        }
        Message msg = Message.obtain(handler, MSG_RAW_BYTES, data);
        handler.sendMessage(msg);
    }


    /**
     * Waits up to 1 s for a full batch. On a timeout it takes whatever partial list has built up,
     * so queued entries reach the buffer within about a second. It leaves the loop when a poll
     * times out while quit is set, and an interrupt counts as a timeout.
     */
    private class FlushThread extends Thread{
        @Override
        public void run() {
            while (true) {
                LinkedList<LogEntry> list = null;
                try {
                    list = pendingQueue.poll(1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                }
                if (list == null) {
                    synchronized (lock) {
                        if (pendingList != null && pendingList.size() > 0) {
                            list = pendingList;
                            pendingList = ListPool.getInstance().obtain();
                        }
                    }
                    if (quit) {
                        break;
                    }
                }
                if (list == null) {
                    continue;
                }

                if (firstWrite) {
                    module.getLogFile();
                    firstWrite = false;
                }

                for (LogEntry entry : list) {
                    buffer.writeEncoded(entry);
                }
                // The list is emptied before it goes back to ListPool, so nothing stale rides
                // along into a later batch.
                list.clear();
                ListPool.getInstance().recycle(list);

            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DATA_READY:
                // Set before reportStats, which receives this flush's time.
                lastFlushTime = SystemClock.elapsedRealtime();
                // Stats read the chunk's length before flushChunk hands the chunk back to the pool.
                reportStats(msg);
                flushChunk((BufferPool.PooledChunk) msg.obj);
                break;
            case MSG_TIMEOUT:
                if (shouldFlush()) {
                    // drainIfData returns null for an empty buffer, and flushChunk ignores null.
                    BufferPool.PooledChunk chunk = buffer.drainIfData();
                    flushChunk(chunk);

                }
                // Reposted whether or not a drain happened.
                scheduleTimeout();
                break;
            case MSG_RAW_BYTES:
                if (msg.obj instanceof byte[]) {
                    writeBytes((byte[]) msg.obj);
                }
                break;
            default:
                break;
        }

        return true;
    }
}

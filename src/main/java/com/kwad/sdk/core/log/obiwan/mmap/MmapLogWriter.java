/*
 * Sets up a module's memory-mapped log. First it appends the bytes an earlier run left in the
 * module's .mmap file onto the .log file whose name sorts last in the log directory. Then it
 * builds a plain or encrypted tracer over that same mmap file, and it can zip that log file in the
 * background. The mapped size, 160 KB or 500 KB when encrypted, is chosen the same way for the
 * salvage step and the tracer, because a file of any other length is not salvaged. Writes go
 * straight to the tracer, which applies its own level filter.
 */
package com.kwad.sdk.core.log.obiwan.mmap;

import android.util.Log;

import com.kwad.sdk.core.log.obiwan.KwaiLog;
import com.kwad.sdk.core.log.obiwan.LogEntry;
import com.kwad.sdk.core.log.obiwan.ObiwanLogger;
import com.kwad.sdk.core.log.obiwan.archive.LogArchiver;
import com.kwad.sdk.crash.utils.StreamUtils;
import com.kwad.sdk.utils.ExecutorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MmapLogWriter implements ObiwanLogger {
    public MmapTracer tracer;
    private File logFile = null;
    private boolean zipped = false;

    public MmapLogWriter(TraceConfig config, LogModule module) {
        Log.d("ObiwanIO", "ObiwanLoggerImpl:new instance. moduleName:" + module.getModuleInfo().moduleName + ";sync:" + config.sync
                + ";encrypt:" + config.encrypt);
        String path = mmapPath(module.getLogDir(), module.getModuleInfo().moduleName);

        // 163,840 bytes for plain logs and 512,000 bytes for encrypted ones; dumpMmapToLastLog
        // repeats this choice.
        int size = 160 * 1024;
        if (config.encrypt) {
            size = 500 * 1024;
        }

        // Must run before the tracer is built, because the new TraceBuffer writes a zero length
        // into the file's header and the earlier run's data could no longer be found.
        dumpMmapToLastLog(config, module);

        if (config.encrypt) {
            tracer = new EncryptedMmapTracer(config, module, path, size);
        } else {
            tracer = new MmapTracer(config, module, path, size);
        }

        // Zips logFile, the log found by the salvage step.
        if (KwaiLog.autoZipLastLog) {
            zipLastLog();
        }
    }

    /**
     * Returns null when the directory is missing or holds no .log files. Collections.sort orders
     * File objects lexicographically by path, so the result is the file with the greatest name,
     * not the one modified most recently.
     */
    private File findLatestLog(String directory) {
        File dir = new File(directory);
        if (!dir.exists() || !dir.isDirectory()) {
            return null;
        }
        List<File> logs = new ArrayList<File>();
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        for (File f : files) {
            String name = f.getName();
            if (name.endsWith(".log")) {
                logs.add(f);
            }
        }
        if (logs.isEmpty()) {
            return null;
        }
        Collections.sort(logs);
        return logs.get(logs.size() - 1);
    }

    private String mmapPath(String dir, String name) {
        return dir + File.separator + name + ".mmap";
    }

    private void dumpMmapToLastLog(TraceConfig config, LogModule module) {
        logFile = findLatestLog(module.getLogDir());
        if (logFile == null || !logFile.exists() || !logFile.canWrite()) {
            Log.d("ObiwanIO", "ObiwanLoggerImpl:dumpMMapFileLogToLastLaunchLog:lastLaunchLogFile is not existed");
            return;
        }

        String mmapFilePath = mmapPath(module.getLogDir(), module.getModuleInfo().moduleName);
        int mmapSize = 160 * 1024;
        if (config.encrypt) {
            mmapSize = 500 * 1024;
        }
        File mmapLogFile = new File(mmapFilePath);
        // A file of another length is skipped, for example a 160 KB file after encryption is
        // switched on; the tracer later deletes it and creates a new one.
        if (!mmapLogFile.exists() || mmapLogFile.length() != mmapSize) {
            Log.d("ObiwanIO", "ObiwanLoggerImpl:dumpMMapFileLogToLastLaunchLog:mmap file is not existed");
            return;
        }

        byte[] data = readMmapBytes(mmapLogFile);
        if (data == null) {
            return;
        }


        // 把上次运行残留在 mmap 文件中的日志追加到最新的日志文件
        Log.d("ObiwanIO", "ObiwanLoggerImpl:dumpMMapFileLogToLastLaunchLog:write " + data.length + " to " + logFile.getAbsolutePath());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(logFile, true);
            out.write(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * Reads the payload length from the first 4 bytes as a big-endian int, then copies that many
     * bytes starting at offset 4. For example, a header of 1000 returns bytes 4 to 1003.
     * Afterwards it writes 0 into the header so the same bytes are not appended again at the next
     * start. Returns null on an IOException or on a length outside 1 to capacity minus 4.
     */
    private byte[] readMmapBytes(File file) {
        long capacity = file.length();
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(file, "rw");
            ByteBuffer mappedByteBuffer = accessFile.getChannel()
                    .map(FileChannel.MapMode.READ_WRITE, 0, capacity);
            int dataSize = mappedByteBuffer.getInt();
            if (dataSize > capacity - 4 || dataSize <= 0) {
                Log.d("ObiwanIO", "ObiwanLoggerImpl:dumpMMapFileLogToLastLaunchLog:mmap log length is:" + dataSize);
                return null;
            }
            byte[] data = new byte[dataSize];
            mappedByteBuffer.get(data, 0, dataSize);
            ((Buffer) mappedByteBuffer).clear();
            mappedByteBuffer.putInt(0);

            return data;
        } catch (IOException e) {
            return null;
        } finally {
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                }
            }
        }
    }


    /**
     * Runs at most once per instance. The flag is set under the instance lock before the task
     * starts, so later calls do nothing even if the zip fails.
     */
    @Override
    public synchronized void zipLastLog() {
        if (zipped) {
            return;
        }
        zipped = true;
        ExecutorUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (logFile != null && logFile.exists()) {
                    Log.d("ObiwanIO", "ObiwanLoggerImpl:new instance, zip:" + logFile.getAbsolutePath());
                    LogArchiver.zip(logFile);
                }
            }
        });
    }





    @Override

    public void write(LogEntry entry) {
        this.tracer.logIfEnabled(entry);
    }
}

/*
 * Writes log entries through loggers made by KwaiLog.createLogger into per-module folders under
 * the app's files dir and reads the resulting files back. The shared config writes in sync mode
 * and lets through INFO and above, so DEBUG entries are dropped. One test advances the Robolectric
 * clock to make buffered entries reach the file. The others start a second logger on the same
 * folder to show that it writes out entries the first left unflushed, or zips that log when
 * KwaiLog.autoZipLastLog is on.
 */
package com.kwad.sdk.core.log.obiwan.mmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kwad.sdk.core.log.obiwan.KwaiLog;
import com.kwad.sdk.core.log.obiwan.LogEntry;
import com.kwad.sdk.core.log.obiwan.ObiwanLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class MmapLogWriterTest {
    private final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
    private final TraceConfig config = new TraceConfig.Builder().setSync(true)
            .setLevelMask(LevelFilter.INFO | LevelFilter.WARN | LevelFilter.ERROR | LevelFilter.FATAL).build();

    @After
    public void tearDown() {
        // The zip switch is static, so it is reset after every test.
        KwaiLog.autoZipLastLog = false;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, and returns false instead of failing so
     * the caller asserts.
     */
    private static boolean waitFor(File file, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (file.exists() && read(file).contains(text)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Writes one entry through a first writer and returns its (still empty) log file. */
    private File firstRun(String module, String message) {
        ObiwanLogger first = KwaiLog.createLogger(dir, module, config);
        first.write(new LogEntry(LevelFilter.INFO, "Tag", message));
        File[] logs = new File(dir, module).listFiles((d, name) -> name.endsWith(".log"));
        // Exactly one .log file must exist in the module folder after the first write.
        assertEquals(1, logs.length);
        return logs[0];
    }

    @Test
    public void idleFlushWritesEntriesAtOrAboveTheLevel() throws Exception {
        ObiwanLogger log = KwaiLog.createLogger(dir, "flush", config);
        log.write(new LogEntry(LevelFilter.DEBUG, "Tag", "hidden"));
        log.write(new LogEntry(LevelFilter.WARN, "Tag", "kept"));
        File file = new File(dir, "flush").listFiles((d, name) -> name.endsWith(".log"))[0];
        // Moves the system clock 16 seconds ahead so that a time-based flush comes due; the file
        // then gets lines like "W/Tag: kept" followed by a newline.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(16));

        assertTrue(waitFor(file, "W/Tag: kept\n"));
        assertFalse(read(file).contains("hidden"));
    }

    @Test
    public void secondWriterRecoversUnflushedEntries() throws Exception {
        File log = firstRun("recover", "left over");
        // Length 0 shows that the entry is not yet in the file; the check after creating the
        // second logger needs no wait, so that logger writes it out as it is made.
        assertEquals(0, log.length());
        KwaiLog.createLogger(dir, "recover", config);
        assertTrue(read(log).contains("I/Tag: left over\n"));
    }

    @Test
    public void secondWriterZipsTheLastLog() throws Exception {
        File log = firstRun("zip", "archived");
        KwaiLog.autoZipLastLog = true;
        KwaiLog.createLogger(dir, "zip", config);
        // The archive sits next to the log, named as its path plus ".zip", and holds one entry
        // named like the log file.
        File zip = new File(log.getPath() + ".zip");
        for (int i = 0; i < 100 && !zip.exists(); i++) {
            Thread.sleep(50);
        }
        try (ZipFile zipFile = new ZipFile(zip)) {
            String text = new String(zipFile.getInputStream(zipFile.getEntry(log.getName())).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text.contains("I/Tag: archived"));
        }
    }
}

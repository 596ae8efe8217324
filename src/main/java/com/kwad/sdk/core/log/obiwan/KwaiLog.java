package com.kwad.sdk.core.log.obiwan;

import com.kwad.sdk.core.log.obiwan.mmap.LogModule;
import com.kwad.sdk.core.log.obiwan.mmap.MmapLogWriter;
import com.kwad.sdk.core.log.obiwan.mmap.TraceConfig;

import java.io.File;

/**
 * Builds the log writer of a module.
 */
public class KwaiLog {
    /**
     * When true, each new writer zips the previous run's log once it has recovered into it.
     */
    public static boolean autoZipLastLog = false;

    /**
     * The module's logs go to rootDir/moduleName; one writer per module and run.
     */
    public static ObiwanLogger createLogger(File rootDir, String moduleName, TraceConfig config) {
        // Each call makes a new LogModule, which creates rootDir/moduleName when missing.
        return new MmapLogWriter(config, new LogModule(moduleName, new File(rootDir, moduleName)));
    }
}

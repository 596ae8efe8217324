package com.kwad.sdk.core.log.obiwan.mmap;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where one module logs during one run: its folder, and this run's log file, named by its start
 * time so that names sort oldest to newest.
 */
public class LogModule {
    private final ModuleInfo moduleInfo;
    private final File logDir;
    private File logFile;

    public LogModule(String moduleName, File logDir) {
        this.moduleInfo = new ModuleInfo(moduleName);
        this.logDir = logDir;
        // An existing folder is kept as it is.
        logDir.mkdirs();
    }

    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    public String getLogDir() {
        return logDir.getPath();
    }

    /**
     * Creates the file on the first call, e.g. 20260101_093000_250.log.
     */
    public synchronized File getLogFile() {
        if (logFile == null) {
            // The name is fixed at the first call, so one run writes one file; milliseconds keep
            // two runs started in the same second apart.
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
            logFile = new File(logDir, name + ".log");
            try {
                // A failed create is only printed; the File is still kept and returned.
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return logFile;
    }

    public static class ModuleInfo {
        public final String moduleName;

        public ModuleInfo(String moduleName) {
            this.moduleName = moduleName;
        }
    }
}

package com.kwad.sdk.core.log.obiwan.archive;

import android.util.Log;

import com.kwad.sdk.crash.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogArchiver {
    /**
     * Writes log.zip next to the log, holding the log under its own name; the log itself stays.
     * The zip appears only once complete (written to a temp file, then renamed).
     */
    public static void zip(File log) {
        File tmp = new File(log.getPath() + ".zip.tmp");
        InputStream in = null;
        ZipOutputStream out = null;
        try {
            in = new FileInputStream(log);
            out = new ZipOutputStream(new FileOutputStream(tmp));
            out.putNextEntry(new ZipEntry(log.getName()));
            byte[] buf = new byte[8192];
            // read gives -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.closeEntry();
            // Closed and nulled before the rename, so the zip is complete on disk and finally does
            // not close it again.
            out.close();
            out = null;
            // When the rename fails, no zip is left for this run and the temp file is removed.
            if (!tmp.renameTo(new File(log.getPath() + ".zip"))) {
                tmp.delete();
            }
        } catch (IOException e) {
            Log.e("ObiwanIO", "zip failed: " + log, e);
            // A failed zip also removes the partial temp file; the log itself is kept.
            tmp.delete();
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }
}

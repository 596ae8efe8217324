/*
 * The single shared instance holds the listener list. download builds a task, streams the response
 * into the destination file while feeding the same bytes to an MD5 digest, and compares the hex
 * digest with the expected value. On failure it deletes the file, then reports to a snapshot of
 * the listeners. Adding, removing and snapshotting listeners all lock on the instance, but the
 * callbacks run outside that lock on the downloading thread.
 */
package base.core.lib.common.infra.download;

import base.common.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a file over HTTP on the calling thread, checks its md5 and tells every listener the
 * outcome; a file whose md5 does not match is deleted.
 */
public class FileDownloader {
    private static final String TAG = "YSDK_DOWNLOAD";
    private static final FileDownloader INSTANCE = new FileDownloader();
    private final List<DownloadCallback> listeners = new ArrayList<>();

    public interface DownloadCallback {
        void onError(DownloadTask task);

        void onSuccess(DownloadTask task);
    }

    /**
     * One download: its key md5 (the md5 asked for) and filePath, where the file was saved.
     */
    public static class DownloadTask {
        public String md5;
        public String filePath;
    }

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(DownloadCallback callback) {
        listeners.add(callback);
    }

    public synchronized void removeListener(DownloadCallback callback) {
        listeners.remove(callback);
    }

    public void download(URL url, String destPath, String md5) {
        DownloadTask task = new DownloadTask();
        task.md5 = md5;
        task.filePath = destPath;
        File dest = new File(destPath);
        boolean ok = false;
        try {
            // A path with no parent directory makes getParentFile() return null; the exception
            // that follows is caught below and ends as an error callback.
            dest.getParentFile().mkdirs();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                // read returns -1 at end of stream, which ends the loop; each chunk is hashed and
                // written in the same order, so the digest covers exactly the bytes on disk.
                for (int n; (n = in.read(buf)) > 0; ) {
                    digest.update(buf, 0, n);
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            // BigInteger drops leading zero bytes, and "%032x" pads them back, so a digest
            // starting with byte 0x0a still gives "0a..." and exactly 32 digits.
            String fileMd5 = String.format("%032x", new BigInteger(1, digest.digest()));
            // The formatted digest is lower case, so the comparison ignores case to accept an
            // upper-case expected md5; a null md5 never matches.
            ok = fileMd5.equalsIgnoreCase(md5);
            if (!ok) {
                Logger2.error(TAG, "md5 mismatch: " + fileMd5 + " != " + md5);
            }
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
        // Reached both on md5 mismatch and after any exception, so a partly written file is
        // removed too.
        if (!ok) {
            dest.delete();
        }
        List<DownloadCallback> copy;
        // The callbacks iterate over a copy, so a listener may add or remove listeners during a
        // callback without disturbing this loop.
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (DownloadCallback callback : copy) {
            if (ok) {
                callback.onSuccess(task);
            } else {
                callback.onError(task);
            }
        }
    }
}

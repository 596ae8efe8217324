package base.device;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * What the device tells about itself. Each getter gives "" (or 0) when the device does not tell.
 */
public final class DeviceInfo2 {
    /**
     * A hidden directory under the external storage root.
     */
    private static final String SDCARD_ID_FILE = ".ysdk/android_id";

    private DeviceInfo2() {
    }

    /**
     * The QIMEI comes from an outside id provider, which this build does not carry.
     */
    public static String getQimei() {
        return "";
    }

    public static String getQimei36() {
        return "";
    }

    /**
     * The OAID comes from an outside id provider, which this build does not carry.
     */
    public static String getOaid() {
        return "";
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getAndroidId(Context context) {
        try {
            // ANDROID_ID may be null; any failure also gives "".
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The android id kept on the shared storage, so that it outlives a reinstall: it is read from
     * there, or written there the first time. "" when the storage cannot be used.
     */
    public static String getAndroidIdSdcard(Context context) {
        try {
            // Access to external storage can be denied; the resulting exception gives "".
            File file = new File(Environment.getExternalStorageDirectory(), SDCARD_ID_FILE);
            if (file.isFile()) {
                // Sized to the whole file and read in one call.
                byte[] buf = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                int n = in.read(buf);
                in.close();
                // An empty file makes read return -1, which Math.max turns into an empty string;
                // trim drops a trailing newline.
                return new String(buf, 0, Math.max(n, 0), "UTF-8").trim();
            }
            // No stored id yet: the current android id is written for later calls.
            String id = getAndroidId(context);
            // An empty id is not written, so a later call tries again instead of reading an empty
            // file.
            if (id.length() > 0 && (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
                FileOutputStream out = new FileOutputStream(file);
                out.write(id.getBytes("UTF-8"));
                out.close();
            }
            // Returned even when the file could not be written.
            return id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /**
     * Width x height in pixels, such as "1080*2340".
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The device in one line, for the legacy report.
     */
    public static String getDeviceInfo(Context context) {
        // Values are joined as they are, without URL-encoding.
        return "brand=" + getBrand() + "&model=" + getModel() + "&os=" + getOsVersion()
                + "&api=" + Build.VERSION.SDK_INT + "&resolution=" + getResolution(context);
    }

    public static String getDeviceId() {
        Context context = FrameworkEnv.getInstance().getContext();
        // Before the framework has a context this is "".
        return context == null ? "" : getAndroidId(context);
    }

    /**
     * The IMEI, where the device gives it to this app (it needs READ_PHONE_STATE, and Android 10
     * and later give it only to privileged apps).
     */
    public static String getImei() {
        try {
            Context context = FrameworkEnv.getInstance().getContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from Android 8 (API 26); older releases use getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Configuration.ORIENTATION_* of the context, or of the system when the context is null.
     */
    public static int getOrientation(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getConfiguration().orientation;
    }
}

package app.cg.login.init;

/**
 * What the cloud-gaming SDK needs on the Java side: okhttp and okio. checkOkhttp looks for them on
 * the class path; prepareOkhttp loads them, static set-up included, when the cloud init config
 * asks for it (ZennoRioConfig.isDynamicLoadOkhttp) or the debug panel does.
 */
public final class CloudSdkHelper {
    /**
     * These hold the result of the latest check or prepare call.
     */
    public static boolean okhttpExists;
    public static boolean okioExists;

    private CloudSdkHelper() {
    }

    public static void checkOkhttp() {
        okhttpExists = load("okhttp3.OkHttpClient", false);
        okioExists = load("okio.Okio", false);
    }

    public static void prepareOkhttp() {
        okhttpExists = load("okhttp3.OkHttpClient", true);
        okioExists = load("okio.Okio", true);
        LogUtil.debug("prepareOkhttp okhttp=" + okhttpExists + " okio=" + okioExists);
    }

    /**
     * Before the SDK starts.
     */
    public static void prepare() {
        checkOkhttp();
    }

    /**
     * In a cloud environment, with the cloud init config.
     */
    public static void startCloudSession() {
        ZennoRioConfig config = CloudConfigProvider.get();
        LogUtil.debug("startCloudSession " + config);
        if (config != null && config.isDynamicLoadOkhttp()) {
            prepareOkhttp();
        }
    }

    private static boolean load(String className, boolean initialize) {
        try {
            // With initialize false the class is only looked up and its static set-up does not
            // run; with true it runs.
            Class.forName(className, initialize, CloudSdkHelper.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}

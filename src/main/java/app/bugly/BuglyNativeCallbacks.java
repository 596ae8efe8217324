package app.bugly;

/**
 * The game's native crash extras, used when no Java BuglyListener is set; each call throws
 * UnsatisfiedLinkError when the game's library does not provide them.
 */
public class BuglyNativeCallbacks {
    /** The extra data bytes. */
    public static native byte[] a();

    /** The extra message. */
    public static native String b();
}

package app.sandbox;

/**
 * Whether the game runs in the app store's sandbox. The pipe's sandbox event sets the flag.
 */
public final class SandboxChecker {
    /**
     * Volatile, so a flag set on one thread is read by others. False until the pipe sets it.
     */
    private static volatile boolean sandbox;

    private SandboxChecker() {
    }

    public static boolean isSandbox() {
        return sandbox;
    }

    public static void setSandbox(boolean inSandbox) {
        sandbox = inSandbox;
    }
}

package app.pipe;

/**
 * The app store's session of a free login (pipe event 16): its type and id.
 */
public final class SessionStore {
    /**
     * Volatile, so a value set on one thread is seen by others. Each field is set on its own.
     */
    private static volatile String sessionType;
    private static volatile String sessionId;

    private SessionStore() {
    }

    public static void setSessionType(String type) {
        sessionType = type;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }
}

package ad.network;

/**
 * Result of a request. Only the value is kept; the code and message are accepted but not stored.
 */
public final class Result {

    private final Object value;

    public Result(int code, String message, Object value) {
        // Only the value is stored. The code and message are dropped here, so callers can read
        // back nothing but the value.
        this.value = value;
    }

    public final Object getValue() {
        return this.value;
    }
}
